package com.dradevo.common;

/**
 * Hex text for the blocks that encdeclib transforms.
 */
public class SimpleCrypto {
	private static final String HEX = "0123456789ABCDEF";

	public static String toHex(byte[] buf) {
		StringBuilder result = new StringBuilder(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			result.append(HEX.charAt((buf[i] >> 4) & 0x0f)).append(HEX.charAt(buf[i] & 0x0f));
		}
		return result.toString();
	}

	// Throws NumberFormatException on a character that is not hex; Util.decryptPic counts on it.
	public static byte[] toByte(String hexString) {
		byte[] result = new byte[hexString.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) ((digit(hexString.charAt(2 * i)) << 4) | digit(hexString.charAt(2 * i + 1)));
		}
		return result;
	}

	private static int digit(char c) {
		int d = HEX.indexOf(Character.toUpperCase(c));
		if (d < 0)
			throw new NumberFormatException("not hex: " + c);
		return d;
	}
}
