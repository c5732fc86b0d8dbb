package com.lanbelor.releaseinfo.licensing;

import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

/**
 * Each getter returns a private static field, so every instance reports the same values, and
 * nothing in this class reassigns them.
 */
public class AppReleaseInfo extends ReleaseInfo {
	
    
    /** Build date */
    private static Date buildDate = new Date( 1741475965029L );
    /** Build date */
    public Date getBuildDate(){ return AppReleaseInfo.buildDate; } 
    
    /** Name of the subproject */
    private static String project = "Licensing";
    /** Name of the subproject */
    public String getProject(){ return AppReleaseInfo.project; }
    
    /** String containing build timestamp */
    private static String buildTimeStamp = "2025-03-08T23:06:59Z";
    /** String containing build timestamp */
    public String getBuildTimeStamp(){ return AppReleaseInfo.buildTimeStamp; } 
    
    /** Copyright */
    private static String copyright = "Northwind Software GmbH.";
    /** Copyright */
    public String getCopyright(){ return AppReleaseInfo.copyright; }
    
    /** Mail */
    private static String mail = "office@northwind.example";
    /** Mail */
    public String getMail(){ return AppReleaseInfo.mail; }
    
    /** Version */
    private static String version = "TRUNK-SNAPSHOT";
    /** Version */
    public String getVersion(){
	return AppReleaseInfo.version;
    }
    
    /** Company */
    private static String company = "Northwind Software GmbH.";
    /** Company */
    public String getCompany(){ return AppReleaseInfo.company; }
    
    /** IP address of build system */
    private static String buildHost = "build.northwind.example 203.0.113.187";
    /** IP address of build system */
    public String getBuildHost(){ return AppReleaseInfo.buildHost; }
 
    /** Build number */
    private static String buildNumber = "7343";
    /** Build number */
    public String getBuildNumber(){ return AppReleaseInfo.buildNumber; }
    
    /** Home of the application */
    private static String home = "http://www.northwind.example";
    /** Home of the application */
    public String getHome(){ return AppReleaseInfo.home; }
    

    public static void main( String args[] ) throws Exception {
        
	// The length check must come first so that an empty argument list short-circuits instead of
	// throwing on args[0]. Only an exact "-t" as the first argument selects showText; any other
	// first argument, or none, takes showInfo, and later arguments are ignored.
	if( args.length == 0 || !args[0].equals("-t") ){
            JReleaseInfoViewer view = new JReleaseInfoViewer( AppReleaseInfo.class );
            view.showInfo();         
        }else{
            // Same viewer setup as the other branch; only the display call differs.
            JReleaseInfoViewer view = new JReleaseInfoViewer( AppReleaseInfo.class );
            view.showText();                     
        }	
        
    } 
}
