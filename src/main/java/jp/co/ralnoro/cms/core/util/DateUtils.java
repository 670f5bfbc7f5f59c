package jp.co.ralnoro.cms.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日付関連の共通処理
 *
 */
public final class DateUtils {

	/**
	 * インスタンス化されないようにするためのコンストラクター
	 */
	private DateUtils() {}

	/**
	 * 現在日時を指定の書式で取得します。
	 * @param pattern 書式（例："yyyy-MM-dd HH:mm:ss"）
	 * @return 現在日時の文字列
	 */
	public static String getCurrentDate(String pattern) {
		return dateToString(new Date(), pattern);
	}

	/**
	 * 日付を指定の書式の文字列に変換します。
	 * @param date 日付
	 * @param pattern 書式（例："yyyyMMdd"）
	 * @return 日付の文字列。日付がnullの場合はnull
	 */
	public static String dateToString(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(pattern).format(date);
	}

}
