/*
 * Tests the hidden-file format that Util.copy writes and reads, Util.decryptPic, and hex parsing
 * in SimpleCrypto.toByte. A photo is hidden, then recovered, and the bytes are compared at each
 * stage.
 */
package com.dradevo.secretgarden;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradevo.common.Const;
import com.dradevo.common.SimpleCrypto;
import com.dradevo.common.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import device.Device;

public class CipherTest extends AppDriver {
	private final Util util = new Util(RuntimeEnvironment.getApplication());

	@Test
	public void hiddenCopyHasACipheredHeaderAndRecoversByteForByte() throws Exception {
		File photo = Device.takePhoto("Camera", "p");
		File hidden = new File(photo.getParent(), "p.hbs");
		File back = new File(photo.getParent(), "back.jpg");
		assertTrue(util.copy(photo.getPath(), hidden.getPath(), Const.COPY_KIND_HIDDEN));
		assertTrue(util.copy(hidden.getPath(), back.getPath(), Const.COPY_KIND_RECOVER));

		byte[] org = Files.readAllBytes(photo.toPath());
		byte[] enc = Files.readAllBytes(hidden.toPath());
		// 20 blocks of 8 bytes became 20 blocks of 32 hex characters, not the plain hex
		String header = new String(enc, 0, 640, "US-ASCII");
		assertTrue(header.matches("[0-9A-F]{640}"));
		// The header must differ from a plain hex dump of the first 16 bytes.
		assertTrue(!header.startsWith(SimpleCrypto.toHex(Arrays.copyOf(org, 16))));
		// Everything after byte 160 of the photo is copied unchanged and sits after the
		// 640-character header.
		assertArrayEquals(Arrays.copyOfRange(org, 160, org.length), Arrays.copyOfRange(enc, 640, enc.length));
		assertArrayEquals(org, Files.readAllBytes(back.toPath()));
		// A hidden file decrypts to a non-null result.
		assertNotNull(util.decryptPic(hidden.getPath()));

		// a photo shorter than one 8 KiB buffer comes back whole too
		Files.write(photo.toPath(), Arrays.copyOf(org, 5000));
		assertTrue(util.copy(photo.getPath(), hidden.getPath(), Const.COPY_KIND_HIDDEN));
		assertTrue(util.copy(hidden.getPath(), back.getPath(), Const.COPY_KIND_RECOVER));
		assertArrayEquals(Arrays.copyOf(org, 5000), Files.readAllBytes(back.toPath()));
	}

	@Test
	public void aFileThatIsNotHiddenDoesNotDecrypt() throws Exception {
		File photo = Device.takePhoto("Camera", "plain");
		// Null for a file without the hex header and for a file that does not exist.
		assertNull(util.decryptPic(photo.getPath()));
		assertNull(util.decryptPic(new File(photo.getParent(), "gone.hbs").getPath()));
		try {
			// 'G' is not a hex digit, so toByte must throw; lowercase "7f" is accepted and gives
			// 0x7f.
			SimpleCrypto.toByte("0G");
			throw new AssertionError("not hex");
		} catch (NumberFormatException e) {
			assertEquals(0x7f, SimpleCrypto.toByte("7f")[0]);
		}
	}
}
