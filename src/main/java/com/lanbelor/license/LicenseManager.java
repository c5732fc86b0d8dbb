/*
 * Keeps one LicenseManager per Product in a static TreeMap, creating each lazily; creation reads
 * the hardware key, builds a LICSyncMan whose LICDir becomes the license directory (created if
 * missing), and scans that directory for license files. Among the parsed licenses for the same
 * product whose hardware key matches the current one, the one with the latest expiration is kept.
 * Every isLicensed overload funnels into the private three-argument form, which repeats the sync
 * and scan once a week has passed and then hands the kept license to the shared LicenseMonitor for
 * validation, optional delay and mail. setNewLicense copies a parsed file into the directory and
 * adopts it when the product matches.
 */
package com.lanbelor.license;

import com.lanbelor.license.enforcement.ComponentLimitCallback;
import com.lanbelor.license.values.Component;
import com.lanbelor.license.values.Product;
import com.lanbelor.license.values.ValidationStatus;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.TreeMap;

public class LicenseManager {

	/**
	 * Static, so it holds the LICDir of whichever LICSyncMan was built most recently, across all
	 * products.
	 */
	static String LICDir = null;


	private static final TreeMap<Product, LicenseManager> instances = new TreeMap<Product, LicenseManager>();

	/**
	 * Returns null for a null product; if construction throws, the stack trace is printed and the
	 * JVM exits with status 1.
	 */
	public static final LicenseManager getInstance(Product p) {
		if (p == null) {
			return null;
		}
		LicenseManager instance = instances.get(p);
		if (instance == null) {
			try {
				instance = new LicenseManager(p);
			} catch (Throwable t) {
				t.printStackTrace();
				System.exit(1);
			}
			instances.put(p, instance);
		}
		return instance;
	}

	private static final long WEEK_IN_MILLIS = 7L * 24L * 60L * 60L * 1000L;
	private static final long LIMIT_CHECK_IN_MILLIS = 60L * 60L * 1000L;

	private File licenseDir = null;
	private String currentHardwareKey;
	private LicenseInformation license = null;
	private LicenseMonitor licenseMonitor;
	private Product product = null;
	/**
	 * The first weekly rescan is due one week after construction.
	 */
	private long refreshDate = System.currentTimeMillis() + WEEK_IN_MILLIS;
	/**
	 * Sleep applied by the monitor to penalized statuses when hasDelay is true; 10000 ms is 10
	 * seconds.
	 */
	private long delayMillis = 10000L;
	private boolean doSendMail = false;

	/**
	 * Per component, the time after which the limit check runs again, paired with the cached
	 * result in latestLimitStatus.
	 */
	private final TreeMap<Component, Long> limitCheckTime = new TreeMap<Component, Long>();
	private final TreeMap<Component, ValidationStatus> latestLimitStatus = new TreeMap<Component, ValidationStatus>();


	LICSyncMan SyncMan = null;

	// Constructor
	private LicenseManager(Product p) throws Throwable {
		this.product = p;
		licenseMonitor = LicenseMonitor.getInstance();
		currentHardwareKey = HardwareInformation.getInstance().getHardwareKey();
		System.out.println("--- LicenseManager.LicenseManager: Product=" + p+ " : Current Hardwarekey=" + currentHardwareKey + " ---");
		initSyncManager();
	}

	private void initSyncManager() {
		SyncMan = new LICSyncMan(product);
		LICDir = SyncMan.LICDir;
		// licenseDir is set only once, so weekly re-syncs keep scanning the directory chosen at
		// first construction.
		if (licenseDir == null) {
			initLicenseDir();
		}
		initLicenses(product);
	}


	private final void initLicenses(Product p) {

		File[] ls = licenseDir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				String name = pathname.getName();
				if (name.equals(".DS_Store"))
					return false;
				// Skips names made of a dot followed only by digits, such as ".42", as well as
				// directories.
				if (name.matches("\\.\\d+"))
					return false;
				return pathname.isFile();
			}
		});
		if (ls != null) {
			for (File f : ls) {
				LicenseInformation li = LicenseParser.getInstance().parse(getHardwareKey(), f);

				// Because license is never reset before a rescan, a rescan only replaces it with a
				// matching license that expires later.
				if (li != null && li.getProduct() == p) {
					if (li.getHardwareKey().equals(currentHardwareKey)) {
						// we have a license that matches the hardware key
						if (license == null) {
							license = li;
						} else {
							if (li.getExpirationTimestamp() > license.getExpirationTimestamp()) {
								license = li;
							}
						}
					}
					
				}
				// Runs inside the loop, so the current choice is logged after every file examined.
				if (license != null) {
					System.out.println("--- LicenseManager.initLicenses: License found!\nLicense:\n" + license.toString());
				} else {
					System.out.println("--- LicenseManager.initLicenses: License is null! Check if License for Product=\"" + p.toString() +"\" and Hardwarekey=\""+currentHardwareKey+"\" is available.");					
				}
			}
		}
	}

	private final void initLicenseDir() {
		// Resolves LICDir to an absolute path; mkdirs creates any missing parents.
		licenseDir = new File(new File(SyncMan.LICDir).getAbsolutePath());
		if (licenseDir.exists()) {
			// License directories already exist
			return;
		}
		licenseDir.mkdirs();
	}

	/**
	 * 
	 * @return the license currently in use, or null if none was found
	 */
	public final LicenseInformation getLicenseInformation() {
		return license;
	}

	public final ValidationStatus isLicensed() {
		return isLicensed(null);
	}

	public final ValidationStatus isLicensed(Component c) {
		return isLicensed(c, true);
	}

	public final ValidationStatus isLicensed(Component c, boolean hasDelay) {
		// Passes Integer.MIN_VALUE as the component value for checks made without a callback.
		return isLicensed(c, Integer.MIN_VALUE, hasDelay);
	}

	/**
	 * The limit check will only be executed in intervals of LIMIT_CHECK_IN_MILLIS and will cache the result until the interval
	 * expires. 
	 * 
	 * @param cl
	 * @param hasDelay
	 * @return
	 */
	public final ValidationStatus isLicensed(ComponentLimitCallback cl, boolean hasDelay) {
		// Example: a first call at time T stores T plus 3,600,000 ms and computes the status;
		// calls before that time return the cached status without calling calculateComponentLimit
		// again.
		if ((limitCheckTime.get(cl.assignedComponent()) == null) || (limitCheckTime.get(cl.assignedComponent()) < System.currentTimeMillis())) {
			limitCheckTime.put(cl.assignedComponent(), System.currentTimeMillis() + LIMIT_CHECK_IN_MILLIS);
			latestLimitStatus.put(cl.assignedComponent(), isLicensed(cl.assignedComponent(), cl.calculateComponentLimit(), hasDelay));
		}
		// the latestLimitStatus could also be null, if isLicensed returns null..
		return (latestLimitStatus.get(cl.assignedComponent())!=null?latestLimitStatus.get(cl.assignedComponent()):ValidationStatus.NO_VALID_PROFILE_PARAMETER);
	}

	/**
	 * 
	 * @param c
	 * @param componentValue
	 * @param hasDelay
	 * @return
	 */
	private final ValidationStatus isLicensed(Component c, int componentValue, boolean hasDelay) {
		if (refreshDate < System.currentTimeMillis()) {
			refreshDate = System.currentTimeMillis() + WEEK_IN_MILLIS;
			initSyncManager();
		}
		LicenseInformation li = getLicenseInformation();
		if (hasDelay) {
			// delayMillis and doSendMail are read at each call, so the setters take effect on the
			// next check.
			return licenseMonitor.check(li, c, componentValue, delayMillis, doSendMail);
		} else {
			return licenseMonitor.check(li, c, componentValue, 0L, doSendMail);
		}
	}

	public final void setNewLicense(File file) {
		LicenseInformation li = LicenseParser.getInstance().parse(getHardwareKey(), file);
		// An unparsable file is neither copied nor adopted.
		if (li == null) {
			return;
		}
		// A successfully parsed file is copied even if it belongs to another product; only the
		// adoption below depends on the product.
		File newLicenseFile = new File(licenseDir, getNewLicenseFileName(file));
		// copy the license file into the license directory
		try {
			FileInputStream fis = new FileInputStream(file);
			byte[] b = new byte[(int) file.length()];

			fis.read(b);

			FileOutputStream fos = new FileOutputStream(newLicenseFile);
			fos.write(b);

			fos.close();
			fis.close();

		} catch (Exception e) {
			// A failed copy is only printed; the parsed license is still adopted below.
			e.printStackTrace();
		}
		
		if (product == li.getProduct()) {
			license = li;
		}
	}

	// prefixes the file name with the current time, zero-padded to 20 digits
	private static final String getNewLicenseFileName(File file) {
		long time = System.currentTimeMillis();
		// Example: time 123456789 yields "00000000000123456789_" plus the original name, so copied
		// files sort by name in copy order.
		String timeString = "00000000000000000000" + time;
		timeString = timeString.substring(timeString.length() - 20, timeString.length());
		return timeString + "_" + file.getName();
	}

	/**
	 * The hardware key for which you need a license.
	 * 
	 * @return the hardware key
	 */
	public final String getHardwareKey() {
		return currentHardwareKey;
	}

	public final void setSendMail(boolean doSendMail) {
		this.doSendMail = doSendMail;
	}

	public final void setDelayInMillis(long delay) {
		this.delayMillis = delay;
	}

	public static void main(String[] args) throws Exception {

		// Demonstration run that queries four products and prints each status.
		LicenseManager.getInstance(Product.Proxy).setSendMail(false);
		ValidationStatus status = LicenseManager.getInstance(Product.Proxy).isLicensed();
		System.out.println("status :"+status);
		
		status = LicenseManager.getInstance(Product.EHR_PORTAL).isLicensed();
		System.out.println("status :"+status);
		status = LicenseManager.getInstance(Product.EHR_WS).isLicensed();
		System.out.println("status :"+status);
		status = LicenseManager.getInstance(Product.Pacs).isLicensed();
		System.out.println("status :"+status);
		
		System.exit(0);
	}
}
