/*
 * Tests LicenseParser. Input holding no licence parses to null, and an encoded licence decodes
 * back to an equal one. The round trip uses a fresh 1024-bit RSA key pair: encode encrypts with
 * the private key. The test itself decrypts with the public key and passes the plain bytes to
 * LicenseInformation.decode.
 */
package com.lanbelor.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.jupiter.api.Test;

class LicenseParserTest {

	@Test
	void inputWithoutValidPayloadGivesNull() {
		assertNull(LicenseParser.getInstance().parse("HWK", "no licence here".getBytes(), false));
	}

	@Test
	void encodedLicenceDecryptsBackToTheSameLicence() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair keys = generator.generateKeyPair();
		LicenseInformation li = LicenseInformationTest.license("HWK", 5, System.currentTimeMillis(),
				LicenseInformationTest.holder("YES", "U1"));

		String text = new String(LicenseParser.getInstance().encode(keys.getPrivate(), li));
		String head = li.toString() + "\n\n";
		// The encoded text is the readable licence, a blank line, a marker line framed by '--- '
		// and ' ---', then a single Base64 line.
		assertTrue(text.startsWith(head), text);
		String[] tail = text.substring(head.length()).split("\n");
		assertEquals(2, tail.length);
		assertTrue(tail[0].startsWith("--- ") && tail[0].endsWith(" ---"), tail[0]);

		byte[] blocks = Base64.getDecoder().decode(tail[1]);
		// A 1024-bit key gives 128-byte cipher blocks, so the payload is a whole number of blocks,
		// each decrypted on its own.
		assertEquals(0, blocks.length % 128);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, keys.getPublic());
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		for (int i = 0; i < blocks.length; i += 128) {
			plain.write(cipher.doFinal(blocks, i, 128));
		}
		LicenseInformation decoded = LicenseInformation.decode("HWK", plain.toByteArray(), false);
		assertEquals(li, decoded);
		assertEquals(li.hashCode(), decoded.hashCode());
		assertEquals("Partner A", decoded.getPartner());
		assertEquals("Project B", decoded.getProject());
		assertEquals(li.getProfiles(), decoded.getProfiles());
		assertTrue(decoded.isProdEnvironment());

		// Adding an update to the decoded copy makes it unequal, so the update list is part of
		// equality.
		decoded.getUpdateList().add("U2");
		assertFalse(li.equals(decoded));
	}
}
