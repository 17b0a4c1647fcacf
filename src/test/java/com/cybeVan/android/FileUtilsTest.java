/*
 * Exercises FileUtils under Robolectric on files in a temporary folder: copying, encrypting in
 * place and decrypting to another file, and cleaning names for the file system.
 */
package com.cybeVan.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Copy, and encrypt then decrypt back; a file that is not encrypted is left empty. */
	@Test
	public void copyEncryptAndDecrypt() throws Exception {
		byte[] bytes = "a drawing's bytes".getBytes();
		File drawing = folder.newFile("a.dwg");
		Files.write(drawing.toPath(), bytes);

		File copy = new File(folder.getRoot(), "b.dwg");
		// The copy must match byte for byte before it is encrypted in place.
		FileUtils.copy(drawing, copy);
		assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));

		assertTrue(FileUtils.encryptFile(copy));
		assertFalse(Arrays.equals(bytes, Files.readAllBytes(copy.toPath())));
		File decrypted = new File(folder.getRoot(), "b.dwg.dec");
		assertTrue(FileUtils.decryptFile(copy, decrypted));
		assertArrayEquals(bytes, Files.readAllBytes(decrypted.toPath()));

		// Decrypting the plain drawing returns false and leaves that source file with zero length.
		assertFalse(FileUtils.decryptFile(drawing, decrypted));
		assertEquals(0, drawing.length());
	}

	/** Names are trimmed, lose a leading dot or two and their reserved characters; blank is empty. */
	@Test
	public void namesAreCleanedForTheFileSystem() {
		// Worked trace: the outer spaces and newline are trimmed, the two leading dots become one
		// "_", and each of | \ ? * < " : > becomes "_".
		assertEquals("_a_b_c_d_e_f_g_h_i", FileUtils.prepareNameForFileSystem(" ..a|b\\c?d*e<f\"g:h>i\n "));
		// A single leading dot also becomes "_", while the inner space is kept.
		assertEquals("_plan v2", FileUtils.prepareNameForFileSystem(".plan v2"));
		assertEquals("", FileUtils.prepareNameForFileSystem("   "));
	}
}
