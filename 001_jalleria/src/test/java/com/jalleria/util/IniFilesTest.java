/*
 * Checks the ini reader's sections, trimmed keys and values and defaults for absent entries, and
 * that a save reads back. Also covers the Properties constructor failing when reality.properties
 * is not on the class path, and Roquet's output range for all 256 key bytes and all 256 character
 * values.
 */
package com.jalleria.util;

import static org.junit.jupiter.api.Assertions.*;

import com.jalleria.comms.dda.Roquet;
import com.jalleria.reality.util.Properties;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IniFilesTest {

	@TempDir
	Path dir;

	@Test
	void sectionsKeysAndAbsentValues() throws IOException {
		Path f = dir.resolve("a.ini");
		// The comment line before any section is skipped, and "Host = h1" is trimmed to key Host
		// and value h1.
		Files.writeString(f, "; comment\n[One]\nHost = h1\nPort=77\n\n[Two]\nHost=h2\n");
		IniFiles ini = new IniFiles(f.toString());
		assertTrue(ini.loadIni());
		assertEquals("h1", ini.getValue("One", "Host"));
		assertEquals("h2", ini.getValue("Two", "Host"));
		assertEquals(77, ini.getIntValue("One", "Port"));
		assertEquals("", ini.getValue("Two", "Port"));
		// An absent key reads as "" and so as 0.
		assertEquals(0, ini.getIntValue("Two", "Port"));
		assertEquals("", ini.getValue("Three", "Host"));

		ini.saveIni();
		IniFiles again = new IniFiles(f.toString());
		assertTrue(again.loadIni());
		assertEquals("h2", again.getValue("Two", "Host"));
		assertFalse(new IniFiles(dir.resolve("none.ini").toString()).loadIni());
	}

	@Test
	void propertiesFileNotOnClassPath() throws IOException {
		assertEquals("conf", new Properties().getProperty("windows.path"));
		String path = System.getProperty("java.class.path");
		// With the class path set to the temp dir, which holds no reality.properties, the
		// constructor throws.
		System.setProperty("java.class.path", dir.toString());
		try {
			assertThrows(IOException.class, Properties::new);
		} finally {
			System.setProperty("java.class.path", path);
		}
	}

	@Test
	void encryptedPasswordHoldsNoDelimiter() {
		StringBuilder all = new StringBuilder();
		for (char c = 0; c < 256; c++)
			all.append(c);
		for (int key = 0; key < 256; key++) {
			String e = Roquet.Encrypt((byte) key, all.toString());
			// Each of the 256 characters gives two letters, 512 in all, and no byte reaches 0xFC.
			assertEquals(512, e.length());
			for (byte b : Util.getBytes(e))
				assertTrue((b & 0xff) < 0xfc);
		}
		assertNotEquals(Roquet.Encrypt((byte) 'A', "pw"), Roquet.Encrypt((byte) 'B', "pw"));
	}
}
