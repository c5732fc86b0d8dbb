/*
 * Checks two HardwareInformation helpers: turning bytes into a hardware key, and reading a machine
 * id from a file.
 */
package com.lanbelor.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HardwareInformationTest {

	@Test
	void hardwareKeyIsTheReversedComplement() {
		HardwareInformation hw = HardwareInformation.getInstance();
		// E5FF: 0x1A complemented is E5 and 0x00 is FF, written last byte first. Null or empty
		// input gives null.
		assertEquals("E5FF", hw.getHardwareKey(new byte[] { 0x00, 0x1A }));
		assertNull(hw.getHardwareKey(null));
		assertNull(hw.getHardwareKey(new byte[0]));
	}

	@Test
	void machineIdIsTheFirstLineOfAnExistingFile(@TempDir Path dir) throws Exception {
		assertNull(HardwareInformation.getUuidEntry(dir.resolve("missing").toString()));
		assertNull(HardwareInformation.getUuidEntry(Files.createFile(dir.resolve("empty")).toString()));
		// Only the first line counts, and its surrounding spaces are kept.
		assertEquals(" id-1 ", HardwareInformation.getUuidEntry(Files.writeString(dir.resolve("id"), " id-1 \nid-2\n").toString()));
	}
}
