/*
 * Tests LicenseManager when no valid licence is available, and the delay LicenseMonitor applies to
 * a penalized status. An undecryptable file in the licences folder must leave every product
 * unlicensed. An undecryptable new licence must be rejected without changing the folder.
 */
package com.lanbelor.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanbelor.license.values.Product;
import com.lanbelor.license.values.ValidationStatus;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseManagerTest {

	@Test
	void productsWithoutLicenceAreRefusedAndUndecryptableFilesIgnored(@TempDir Path outside) throws Exception {
		File dir = new File("spiritCfg/config/Licenses");
		dir.mkdirs();
		Files.writeString(dir.toPath().resolve("junk.lic"), "not a licence");
		Path junk = Files.writeString(outside.resolve("other.lic"), "not a licence either");

		for (Product p : new Product[] { Product.Proxy, Product.EHR_PORTAL, Product.EHR_WS, Product.Pacs }) {
			LicenseManager manager = LicenseManager.getInstance(p);
			assertEquals(ValidationStatus.NO_LICENSE, manager.isLicensed());
			assertNull(manager.getLicenseInformation());
		}

		String[] before = dir.list();
		LicenseManager.getInstance(Product.Proxy).setNewLicense(junk.toFile());
		// The listing is the same before and after, so the rejected file was not copied in.
		assertEquals(Arrays.asList(before), Arrays.asList(dir.list()));
		assertNull(LicenseManager.getInstance(Product.Proxy).getLicenseInformation());
	}

	@Test
	void penalizedStatusWaitsTheDelayAndValidDoesNot() {
		long now = System.currentTimeMillis();
		LicenseMonitor monitor = LicenseMonitor.getInstance();

		long start = System.nanoTime();
		assertEquals(ValidationStatus.TIME_RAN_OUT,
				monitor.check(LicenseInformationTest.license(now - 5 * LicenseInformationTest.MONTH / 2), null, 0, 300, false));
		assertTrue(System.nanoTime() - start >= 300_000_000L);

		start = System.nanoTime();
		assertEquals(ValidationStatus.VALID,
				monitor.check(LicenseInformationTest.license(now + 12 * LicenseInformationTest.MONTH), null, 0, 5000, false));
		// A valid licence returns within one second despite a delay of 5000, so no delay ran.
		assertTrue(System.nanoTime() - start < 1_000_000_000L);
	}
}
