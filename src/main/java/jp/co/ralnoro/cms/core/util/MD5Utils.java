/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lowercase hex
 * characters, looking up each half-byte in the HEX table.
 */
package jp.co.ralnoro.cms.core.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import jp.co.ralnoro.cms.core.exception.SystemException;

/**
 * MD5ハッシュの共通処理
 *
 */
public final class MD5Utils {

	/** <code>16進数の文字</code> */
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * インスタンス化されないようにするためのコンストラクター
	 */
	private MD5Utils() {}

	/**
	 * 文字列（UTF-8）のMD5ハッシュ値を取得します。
	 * @param value 文字列
	 * @return MD5ハッシュ値（小文字の16進数32桁）。文字列がnullの場合はnull
	 */
	public static String toMD5(String value) {
		if (value == null) {
			return null;
		}
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new SystemException(e);
		}
		byte[] digest = md.digest(value.getBytes(Charset.forName("UTF-8")));
		char[] chars = new char[digest.length * 2];
		for (int i = 0; i < digest.length; i++) {
			// The mask drops the sign bits that >> copies in: byte -85 (0xAB) gives -85 >> 4 = -6,
			// and -6 & 0x0f = 10, so 'a'; then -85 & 0x0f = 11 gives 'b'.
			chars[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
			chars[i * 2 + 1] = HEX[digest[i] & 0x0f];
		}
		return new String(chars);
	}

}
