/*
 * Downloads the license files for this host's hardware key and one product from a configured
 * license server into the license directory. The constructor does all the work: it reads the key
 * from HardwareInformation, looks up exactly one active WSE in the LIC code system, and requests a
 * zip archive with HWK and PRODUCT query parameters. Existing files are parsed with LicenseParser
 * first, so files for another key are deleted and files of the same product missing from the new
 * archive are deleted afterwards. Every Exception is caught and logged, so none escapes the
 * constructor, and a failed request leaves the directory untouched.
 */
package com.lanbelor.license;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.define.CodeSystemDef;
import com.lanbelor.codesystem.model.COBIteratorFilter;
import com.lanbelor.codesystem.model.COBIteratorFilterActive;
import com.lanbelor.codesystem.model.COBIteratorFilterClass;
import com.lanbelor.codesystem.model.COBIteratorFilterGroup;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.generalpurpose.stl.Log4jUtils;
import com.lanbelor.generalpurpose.utils.filesystem.FileSystemUtil;
import com.lanbelor.license.values.Product;
import com.lanbelor.susi.core.SUSICfgAccess;
import com.lanbelor.susi.core.SusiCfgImpl;
import com.lanbelor.susi.core.resource.endpoint.WSEWrapped;
import com.lanbelor.susi.soap.connection.URLConnectionSetup;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.msg.STLFac;
import com.lanbelor.translog.log.obj.STLAction;
import com.lanbelor.translog.log.obj.STLActor;
import com.lanbelor.translog.log.obj.STLActorInstance;
import com.lanbelor.translog.log.obj.STLCurrentThreadPolicy;
import com.lanbelor.translog.log.obj.STLDevice;
import com.lanbelor.translog.log.obj.STLType;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LICSyncMan
{
    /**
     * Relative default, replaced by the absolute license directory once the LIC code system is
     * found; the sync itself reads and writes through dir.
     */
    String LICDir = "spiritCfg/config/Licenses"; 
    public LICSyncMan(Product p)
    {
        STL stl = new STLFac(STLType.Backend, STLDevice.SUSI, STLActor.LICManager, new STLActorInstance("LICManager"),
                new STLAction("syncLicenses"), STLCurrentThreadPolicy.DoNotAddToCurrentThread).instantiate();

        String hwk = HardwareInformation.getInstance().getHardwareKey();

        stl.debug("start to init LICSyncMan for HWK :" + hwk + " and product :" + p);
        try {
            if (SUSICfgAccess.csExists(CodeSystemDef.LIC)) {
                stl.debug("found LIC code system - check if a LICServer is configured");
                SusiCfgImpl cfg = new SUSICfgAccess("LIC").cs();
                File dir = new File(cfg.cfgFileCore("Licenses").getAbsolutePath());
                LICDir = dir.getAbsolutePath();

                List<CodeObject> wses = cfg.filter().findObjects(new COBIteratorFilterGroup(
                        new COBIteratorFilter[] {new COBIteratorFilterActive(), new COBIteratorFilterClass(WSE.class)}));

                // More than one active WSE aborts the sync through the catch below, before any
                // file is touched.
                if (wses.size() > 1) {
                    stl.error("found LIC code system but mutliple WSEs found");
                    throw new Exception("found LIC code system but mutliple WSEs found");
                }
                else if (wses.size() > 0) {
                    WSE licServer = (WSE)wses.get(0);

                    stl.info("found LICServer WSE " + licServer.cfgKey() + " - start to sync LICs for HWK :" + hwk
                            + " and product :" + p);

                    HttpURLConnection uc = (HttpURLConnection)new URLConnectionSetup()
                            .setup(
                                    new WSEWrapped(licServer, licServer.url() + "?HWK=" + hwk
                                            + (p == null ? "" : "&PRODUCT=" + p)), stl, null)
                            .openConnection();
                    uc.connect();
                    
                    // Any status other than 200 becomes an exception, so nothing in the directory
                    // changes.
                    if (uc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    	ZipInputStream zin = new ZipInputStream(uc.getInputStream());

                        int licsStored = 0;
                        ArrayList<File> oldFiles = new ArrayList<>();
                        FileSystemUtil.convertDirToList(dir, oldFiles, false);
                        ArrayList<File> oldFilesProduct = new ArrayList<>();
                        LicenseInformation licInfo = null;
                        // Runs before extraction: files that fail to parse or carry another
                        // hardware key are deleted, and files for product p are collected as
                        // candidates for removal. A failed delete is only logged.
                        for(File f : oldFiles){
                        	 licInfo = LicenseParser.getInstance().parse(hwk, f);
                        	 if(licInfo == null || !hwk.equals(licInfo.getHardwareKey())){
                        		 stl.notice("remove wrong HWK '"+ (licInfo != null ? licInfo.getHardwareKey() : null)+ "' LIC :" + f.getAbsolutePath());
                        		 if(!f.delete()){
                        			 stl.notice("unable to remove wrong HWKLIC :" + f.getAbsolutePath());
                        		 }
                        	 }                        	 
                        	 if(licInfo != null && licInfo.getProduct() == p){
                        		 oldFilesProduct.add(f);
                        	 }
                        }
                        
                        // The trailing separator stops a sibling such as "/cfg/Licenses2/x.lic"
                        // from passing a prefix check against "/cfg/Licenses".
                        String dirPath = dir.getCanonicalPath() + File.separator;
                        ZipEntry entry;                        
                        while ((entry = zin.getNextEntry()) != null) {                        	
                            // An entry named "../x.lic" resolves above dir, fails the check below
                            // and is skipped without being written.
                            File lic = new File(dir, entry.getName());                            
                            // entries must not point outside the license directory
                            if (!lic.getCanonicalPath().startsWith(dirPath)) {
                                stl.notice("skip LIC outside of license directory :" + entry.getName());
                                continue;
                            }
                            // Taking the target off the candidate list keeps a freshly written
                            // file from being deleted after the loop; exists only changes the log
                            // text.
                            boolean exists = oldFilesProduct.remove(lic);                            
                            stl.debug((exists ? "overwrite existing" : "add new") + " LIC :" + lic.getAbsolutePath());
                            // Overwrites any file of the same name; reading from zin yields only
                            // the current entry's bytes until getNextEntry moves on.
                            FileSystemUtil.streamToFile(lic, zin);
                            licsStored++;
                        }

                        stl.info("finished sync of " + licsStored + " LICs with WSE " + licServer.cfgKey()
                                + " - for HWK :" + hwk + " and product :" + p);
                        // An empty archive keeps the old product files, so a server with no
                        // licenses for this key does not wipe what is installed; otherwise, with
                        // A.lic and B.lic on disk and only A.lic in the archive, B.lic is deleted.
                        if(licsStored == 0) {
                            stl.notice("NO LICs found for HWK :" + hwk + " and product :" + p + " on LICServer :" + licServer.url());
                        }
                        else {
                            for(File f : oldFilesProduct) {
                                stl.notice("remove OLD LIC for product :" + f.getAbsolutePath());
                                if(!f.delete()){
                                    stl.notice("unable to remove OLD LIC for product :" + f.getAbsolutePath());
                                }
                            }
                        }
                    }
                    else {
                    	throw new Exception("HTTP status :" + uc.getResponseCode() +" / " + uc.getResponseMessage());
                    }

                }
                else {
                    stl.info("NO LICServer configured for HWK :" + hwk + " and product :" + p);
                }

            }
            else {
                stl.info("NO LIC CodeSystem and LICServer configured for HWK :" + hwk + " and product :" + p);
            }
        }
        catch (Exception e) {
            // Every failure, including a bad HTTP status or several WSEs, ends here with the same
            // warning; the cause appears only in the debug entry.
            stl.warn("No configuration 'LIC' found, license synchroninzation not possible, fallback to default!");
            stl.debug(new Object[] {"unable to sync LICs", e});
        }
        finally {
            stl.commitCatched();
        }
    }

    public static void main(String[] args)
    {
        try {
            // Reads log4j.xml from the working directory; failing to read it stops the run before
            // any sync.
            Log4jUtils.configureFile(new File("log4j.xml"));
        }
        catch (IOException e) {
            throw new RuntimeException("Unable to log4j configuration File", e);
        }

        // Syncs for Product.Proxy only; System.exit then ends the JVM even if other threads still
        // run.
        new LICSyncMan(Product.Proxy);

        System.exit(0);
    }

}
