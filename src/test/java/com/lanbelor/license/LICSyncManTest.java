/*
 * Runs LICSyncMan against a local licence server started once for the class. Before each test, a
 * LIC folder gets one active WSE entry pointing at that server, and an undecryptable junk.lic is
 * placed among the licences. Both are removed after each test. The tests check whether a sync
 * queries the server and deletes the junk file.
 */
package com.lanbelor.license;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanbelor.licserver.LICServer;
import com.lanbelor.license.values.Product;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LICSyncManTest {

	static final Path LIC = Path.of("spiritCfg/config/LIC");
	static final File JUNK = new File("spiritCfg/config/Licenses/junk.lic");
	static String url;

	@BeforeAll
	static void startLicenceServer() throws Exception {
		int port;
		// Port 0 lets the system pick a free port. The socket is closed again so that LICServer
		// can bind it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// Returns once the server has started; the server keeps answering on its own threads for
		// the rest of the run.
		LICServer.main(new String[] { String.valueOf(port) });
		url = "url=http://localhost:" + port + "/licserver\n";
	}

	@BeforeEach
	void configure() throws Exception {
		Files.createDirectories(LIC);
		Files.writeString(LIC.resolve("LICServer.properties"), "class=WSE\nactive=true\n" + url);
		JUNK.getParentFile().mkdirs();
		Files.writeString(JUNK.toPath(), "not a licence");
	}

	@AfterEach
	void removeConfiguration() {
		removeLicCodeSystem();
		JUNK.delete();
	}

	static void removeLicCodeSystem() {
		File[] files = LIC.toFile().listFiles();
		for (File f : files == null ? new File[0] : files) {
			f.delete();
		}
		LIC.toFile().delete();
	}

	@Test
	void syncAsksForThisHardwareKeyAndRemovesUndecryptableFiles() throws Exception {
		// A dot-named file beside the licences must survive the sync, unlike junk.lic.
		Path preLicenseStart = Files.writeString(JUNK.toPath().resolveSibling(".42"), "1000");
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true));
		try {
			new LICSyncMan(Product.Proxy);
		} finally {
			System.setOut(out);
		}
		String hwk = HardwareInformation.getInstance().getHardwareKey();
		// The server prints the request query with & turned into spaces. So this matches the
		// hardware key and product parameters, in that order.
		assertTrue(captured.toString().contains("HWK=" + hwk + " PRODUCT=Proxy"), captured.toString());
		assertFalse(JUNK.exists());
		assertTrue(Files.exists(preLicenseStart));
		Files.delete(preLicenseStart);
	}

	@Test
	void withoutLicCodeSystemOrWithTwoServersTheFolderIsLeftAlone() throws Exception {
		// A second active WSE entry means two servers, and the sync must then leave the licences
		// folder untouched.
		Files.writeString(LIC.resolve("Second.properties"), "class=WSE\nactive=true\n" + url);
		new LICSyncMan(Product.Proxy);
		assertTrue(JUNK.exists());

		removeLicCodeSystem();
		new LICSyncMan(Product.Proxy);
		assertTrue(JUNK.exists());
	}
}
