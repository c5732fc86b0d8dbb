/*
 * Runs AppReleaseInfo with -t and checks on captured standard output that each release value is
 * printed on its own line as label, colon, value.
 */
package com.lanbelor.releaseinfo.licensing;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class AppReleaseInfoTest {

	@Test
	void textModePrintsTheReleaseValues() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// Autoflush keeps every println in captured, and finally restores System.out even if main
		// throws.
		System.setOut(new PrintStream(captured, true));
		try {
			AppReleaseInfo.main(new String[] { "-t" });
		} finally {
			System.setOut(out);
		}
		String text = captured.toString();
		// Build date is not among these lines; Date.toString depends on the default time zone.
		for (String line : new String[] { "Project: Licensing", "Version: TRUNK-SNAPSHOT", "Build number: 7343",
				"Build time stamp: 2025-03-08T23:06:59Z", "Company: Northwind Software GmbH.", "Mail: office@northwind.example",
				"Home: http://www.northwind.example", "Build host: build.northwind.example 203.0.113.187" }) {
			assertTrue(text.contains(line + System.lineSeparator()), text);
		}
	}
}
