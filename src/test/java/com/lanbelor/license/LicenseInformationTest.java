/*
 * Tests LicenseInformation built directly, without a licence file. It covers validation by key,
 * id, components and time, the pre-licence start file, equality, the text, HTML and property
 * views, and the holder encoding. The license helpers fix the machine key to HWK and the product
 * to Proxy, so each test varies only the licence key, id, expiry, holder or components.
 */
package com.lanbelor.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanbelor.license.values.Component;
import com.lanbelor.license.values.Product;
import com.lanbelor.license.values.ValidationStatus;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseInformationTest {

	/**
	 * One twelfth of a 365-day year: 2,628,000,000 ms, about 30.4 days.
	 */
	static final long MONTH = 365L * 24 * 60 * 60 * 1000 / 12;

	/** A Proxy licence for the hardware key "HWK", with PIX limited to 100, checked on a machine with key "HWK". */
	static LicenseInformation license(String hardwareKey, long id, long validUntil, LicenseInfoHolder holder) {
		return license(hardwareKey, id, validUntil, holder, new HashMap<>(Map.of(Component.PIX, 100L, Component.XUA, Long.MAX_VALUE)));
	}

	static LicenseInformation license(String hardwareKey, long id, long validUntil, LicenseInfoHolder holder,
			HashMap<Component, Long> components) {
		return new LicenseInformation("HWK", id, "2026-01-02 03:04:05.0", "dbuser", "user@host", hardwareKey, validUntil,
				"Issuer", "Issuer Street 1", "issuer@example.org", "Customer", "Customer Street 2", "customer@example.org",
				Product.Proxy, components, holder);
	}

	/** A holder for partner "Partner A" and project "Project B" with the given productive flag and updates. */
	static LicenseInfoHolder holder(String productiveEnvironment, String... updates) {
		LicenseInfoHolder holder = new LicenseInfoHolder();
		holder.getComponentMap().put(LicenseInfoHolder.PARTNER, "Partner A");
		holder.getComponentMap().put(LicenseInfoHolder.PROJECT, "Project B");
		holder.getComponentMap().put(LicenseInfoHolder.PRODENV, productiveEnvironment);
		for (String update : updates) {
			holder.addUpdate(update);
		}
		return holder;
	}

	static LicenseInformation license(long validUntil) {
		return license("HWK", 1, validUntil, new LicenseInfoHolder());
	}

	@Test
	void hardwareKeyAndBlockedIdsAreRefused() {
		long later = System.currentTimeMillis() + 12 * MONTH;
		// The machine key is HWK, so OTHER fails. The second case keeps the matching key and
		// changes only the id, so that refusal comes from the id alone.
		assertEquals(ValidationStatus.NO_VALID_HARDWARE_KEY, license("OTHER", 1, later, new LicenseInfoHolder()).isValid(null, 0));
		assertEquals(ValidationStatus.NO_VALID_HARDWARE_KEY, license("HWK", 170, later, new LicenseInfoHolder()).isValid(null, 0));
	}

	@Test
	void componentsAndTheirLimits() {
		LicenseInformation li = license(System.currentTimeMillis() + 12 * MONTH);
		// XCA has no profile at all. PIX is limited to 100, so 101 is refused and exactly 100
		// passes, making the limit inclusive.
		assertEquals(ValidationStatus.NO_VALID_PROFILE, li.isValid(Component.XCA, 0));
		assertEquals(ValidationStatus.NO_VALID_PROFILE_PARAMETER, li.isValid(Component.PIX, 101));
		assertEquals(ValidationStatus.VALID, li.isValid(Component.PIX, 100));
	}

	@Test
	void timeScale() {
		long now = System.currentTimeMillis();
		// These points only bound the thresholds. EXPIRING starts somewhere between 3 months and 1
		// month ahead. The three expired states split between 1, 2.5 and 4 months past.
		assertEquals(ValidationStatus.VALID, license(now + 3 * MONTH).isValid(null, 0));
		assertEquals(ValidationStatus.EXPIRING, license(now + MONTH).isValid(null, 0));
		assertEquals(ValidationStatus.TIME_RUNNING_OUT, license(now - MONTH).isValid(null, 0));
		assertEquals(ValidationStatus.TIME_RAN_OUT, license(now - 5 * MONTH / 2).isValid(null, 0));
		assertEquals(ValidationStatus.NO_VALID_TIME, license(now - 4 * MONTH).isValid(null, 0));
	}

	@Test
	void preLicenseRunsThirtyDaysFromItsFirstStart(@TempDir Path dir) throws Exception {
		// LICDir is static, so the temp folder stays in effect for later uses in the same run.
		LicenseManager.LICDir = dir.toString();
		long before = System.currentTimeMillis();
		// A pre-licence with id 42 records its first start, in milliseconds, in the file .42.
		LicenseInformation li = license(LicenseInformation.PRE_LICENSE, 42, 0, new LicenseInfoHolder());
		File start = dir.resolve(".42").toFile();
		long firstStart = Long.parseLong(Files.readString(start.toPath()));
		assertTrue(firstStart >= before && li.isPreLicensed() && li.isValidForThisHardware());
		// Thirty days, 2,592,000,000 ms, are counted from the recorded start, not from now.
		assertEquals(firstStart + 30L * 24 * 60 * 60 * 1000, li.getExpirationTimestamp());
		Files.writeString(start.toPath(), "1000");
		// An existing start file is read, not rewritten: 1000 gives an expiry of 2,592,001,000.
		assertEquals(1000 + 30L * 24 * 60 * 60 * 1000, license(LicenseInformation.PRE_LICENSE, 42, 0, new LicenseInfoHolder()).getExpirationTimestamp());
	}

	@Test
	void equalityIgnoresTheOrderOfComponentsAndRefusesOtherComponents() {
		LicenseInformation li = license(0);
		List<Component> keys = new ArrayList<>(li.getProfiles().keySet());
		Collections.reverse(keys);
		// LinkedHashMap keeps insertion order, so the second licence iterates its components in
		// reverse.
		LinkedHashMap<Component, Long> reversed = new LinkedHashMap<>();
		for (Component c : keys) {
			reversed.put(c, li.getProfiles().get(c));
		}
		LicenseInformation same = license("HWK", 1, 0, new LicenseInfoHolder(), reversed);
		assertEquals(li, same);
		assertEquals(li.hashCode(), same.hashCode());

		// The licence same was built on reversed. This change affects it only if the licence keeps
		// the given map rather than a copy; swapping XUA for XCA then makes the profiles differ.
		reversed.remove(Component.XUA);
		reversed.put(Component.XCA, Long.MAX_VALUE);
		assertFalse(li.equals(same));
	}

	@Test
	void views() {
		// Licence key OTHER against machine key HWK, so every view reports an invalid hardware
		// key.
		LicenseInformation li = license("OTHER", 7, System.currentTimeMillis(), new LicenseInfoHolder());
		String text = li.toString();
		assertTrue(text.startsWith("Information for license number: 7\n"), text);
		assertTrue(text.contains("HardwareKey: OTHER\nHas valid hardware key: NO\n"), text);
		// XUA, limited to Long.MAX_VALUE, is listed without a bracketed limit, unlike PIX.
		assertTrue(text.contains("PIX (100)") && text.contains("XUA") && !text.contains("XUA ("), text);

		String html = li.toHtmlString();
		// The HTML names both keys: the licence key as invalid and the machine key as valid. The
		// false argument leaves the invalid line out.
		assertTrue(html.contains("<td>Invalid Hardware key:</td><td>OTHER</td>"), html);
		assertTrue(html.contains("<td>Valid Hardware key:</td><td>HWK</td>"), html);
		assertFalse(li.toHtmlString(false).contains("Invalid Hardware key"));
		// Non-ASCII letters in an update become hexadecimal character references in the GWT HTML.
		String gwt = license("HWK", 7, 0, holder("YES", "\u00c4nderung f\u00fcr Stra\u00dfe")).toGWTHtmlString();
		assertTrue(gwt.contains("&#x00C4;nderung f&#x00FC;r Stra&#x00df;e"), gwt);

		Map<String, String> props = li.toProperties();
		assertEquals("7", props.get("ID"));
		assertEquals("OTHER", props.get("LicenseHardwareKey"));
		assertEquals("customer@example.org", props.get("customerEmail"));
		assertEquals("Proxy", props.get("Product"));
	}

	@Test
	void holderRoundTripAndProductiveEnvironment() {
		LicenseInfoHolder holder = holder("NO", "U1", "U2");
		// The Proxy field appended after the holder's encoding checks that decode stops at the
		// holder's own fields. The 4 is the index decode is expected to return.
		String[] fields = (holder.encode() + "Proxy|").split("\\|");

		LicenseInfoHolder decoded = new LicenseInfoHolder();
		assertEquals(4, decoded.decode(fields, 0));
		assertEquals(holder.getComponentMap(), decoded.getComponentMap());
		assertTrue(decoded.equals(holder.getUpdateList()));

		// A holder flag of NO makes the licence non-productive, while an empty holder counts as
		// productive.
		assertFalse(license("HWK", 1, 0, decoded).isProdEnvironment());
		assertTrue(license(0).isProdEnvironment());
	}
}
