/*
 * Reads and writes license files with one shared RSA/ECB/PKCS1Padding Cipher and a SpiritKey,
 * reinitializing the cipher's mode at the start of each parse or encode. parse takes the line
 * after the start marker as Base64 (or the whole input if the marker is missing), decodes it,
 * decrypts it in 128-byte blocks and passes the joined plaintext and hardware key to
 * LicenseInformation.decode. encode runs the other way: it encrypts LicenseInformation.encode() in
 * 117-byte chunks with the given key and appends the Base64 result after the readable license text
 * and the marker line.
 */
package com.lanbelor.license;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.Key;
import java.util.Vector;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

public class LicenseParser {
	
	private static final String LICENSE_START = "--- TIANI SPIRIT LICENSE START ---";
	private Cipher cipher;
	private Key spiritKey;

	private LicenseParser() {
		try {
			cipher = Cipher.getInstance( "RSA/ECB/PKCS1Padding" );
		} catch (Exception e) {
			e.printStackTrace();
		}
		spiritKey = new SpiritKey();
	}
	
	private static LicenseParser instance;
	
	public static LicenseParser getInstance() {
		if (instance == null) {
			instance = new LicenseParser();
		}
		return instance;
	}
	
	
	
	/**
	 * Any read error is ignored, leaving an array of the file's length filled with zeros.
	 */
	private byte[] getArray(File f) {
		byte [] input = new byte[(int) f.length()];
		
		try {
		FileInputStream fis = new FileInputStream( f );
		
		fis.read(input);
		
		fis.close();
		} catch (Exception e ) {
		}
		
		return input;
	}
	
	public LicenseInformation parse(String hwk, File f) {
		return parse(hwk, getArray(f), false);
	}
	
	public LicenseInformation parse(String hwk, byte[] inputTxt, boolean remote) {
		
		
		try {
			cipher.init( Cipher.DECRYPT_MODE, spiritKey);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		
		// Used unchanged when no start marker or no following line is found.
		byte [] input64 = inputTxt;
		
		final ByteArrayInputStream bais = new ByteArrayInputStream(inputTxt);
		BufferedReader br = new BufferedReader(new InputStreamReader(bais));
		try {
			String line = null;
			boolean foundTag = false;
			// the Base64 payload is the line following the start tag
			while ((line = br.readLine()) != null) {
				if (line.equals(LICENSE_START)) {
					foundTag = true;
				}
				if (foundTag) {
					// Only the single line after the marker is taken; reading stops there.
					String licenseLine = br.readLine();
					if (licenseLine != null) {
						input64 = licenseLine.getBytes();
					}
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		Vector<byte[]> outputs = new Vector<byte[]>();
		
		try {
			byte[] input = Base64.decodeBase64(input64);
			
			// 128 bytes is the ciphertext block of a 1024-bit RSA key. Example: 384 decoded bytes
			// give blocks at 0, 128 and 256.
			int len = 128;
			
			for (int i = 0; i < input.length; i += len) {
				
				outputs.add(cipher.doFinal(input, i, len));
				
			}
		} catch(Throwable e) {
			e.printStackTrace();
			// Any decode or decryption failure yields null, which LicenseManager treats as no
			// license found.
			return null;
		}
		try {
			return LicenseInformation.decode(hwk, concat(outputs), remote);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public byte[] encode(Key privateKey, LicenseInformation li) {
		
		byte[] bytes = li.encode();
		Vector<byte[]> outputs = new Vector<byte[]>();
		
		try {
			cipher.init( Cipher.ENCRYPT_MODE, privateKey );
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		
		try {

			
			// 117 is 128 minus the 11-byte PKCS#1 v1.5 padding overhead. Example: 300 bytes give
			// rest 66, full chunks at 0 and 117, then a final 66-byte chunk, encrypting to 384
			// bytes.
			int len = 117;
			
			int rest = (bytes.length % len);
			
			for (int i = 0; i < bytes.length - rest; i += len) {
				
				outputs.add(cipher.doFinal(bytes, i, len));
			}
			
			outputs.add(cipher.doFinal(bytes, bytes.length - rest, rest));

			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		byte[] output = concat(outputs);
	
		if (output == null) {
			return null;
		}
		
		byte[] base64output = Base64.encodeBase64(output);
		
		// The readable text comes first, so parse must find the marker line to reach the Base64
		// payload.
		String txt = li.toString() + "\n\n" + LICENSE_START + "\n";
		byte[] txtBytes = txt.getBytes();
		
		byte[] outputBytes = new byte[txtBytes.length + base64output.length];
		System.arraycopy(txtBytes, 0, outputBytes, 0, txtBytes.length);
		System.arraycopy(base64output, 0, outputBytes, txtBytes.length, base64output.length);

		return outputBytes;
	}

	/**
	 * Sums the chunk lengths first, then copies the chunks in their original order into one array.
	 */
	private final static byte[] concat(Vector<byte[]> v) {
		int len = 0;
		for (byte [] b: v)
			len += b.length;
		byte [] output = new byte[len];
		int idx = 0;
		for (byte [] b: v) {
			System.arraycopy (b, 0, output, idx, b.length);
			idx += b.length;
		}
		return output;
	}
	
	
}
