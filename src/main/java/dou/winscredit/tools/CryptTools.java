package dou.winscredit.tools;

import java.io.UnsupportedEncodingException;

/**
 * The encoding of the stored preferences: each UTF-8 byte of the text is mixed with the key's
 * characters in turn and written as two hex digits. The same text and key always give the same
 * form, which also serves as a file name. With isEncrypt false the text passes unchanged.
 */
public class CryptTools {

	public static String encrypt(String text, String key, boolean isEncrypt) {
		if (!isEncrypt)
			return text;
		StringBuilder sb = new StringBuilder();
		for (byte b : mix(text.getBytes(java.nio.charset.StandardCharsets.UTF_8), key)) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Throws NumberFormatException when the text is not in the encoded form.
	 */
	public static String decrypt(String text, String key, boolean isEncrypt) throws UnsupportedEncodingException {
		if (!isEncrypt)
			return text;
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(mix(bytes, key), "UTF-8");
	}

	private static byte[] mix(byte[] bytes, String key) {
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] ^= key.charAt(i % key.length());
		}
		return bytes;
	}
}
