/*
 * Converts text to an int leniently, mapping null, blank or unparsable input to 0.
 */
package jp.co.ralnoro.cms.core.util;

/**
 * 数値関連の共通処理
 *
 */
public final class NumberUtils {

	/**
	 * インスタンス化されないようにするためのコンストラクター
	 */
	private NumberUtils() {}

	/**
	 * 文字列をint値に変換します。
	 * @param value 文字列
	 * @return int値。空または数値でない場合は0
	 */
	public static int convertToInt(String value) {
		if (value == null || value.trim().length() == 0) {
			return 0;
		}
		// Input is trimmed first, so " 42 " gives 42, while "4.2" or a value beyond int range
		// gives 0.
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

}
