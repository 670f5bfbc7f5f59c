/*
 * Serves application settings as strings from a classpath properties file that is read once, when
 * the class initializes. Every getter goes through getValue, which checks JVM system properties
 * first on each call. A value set with System.setProperty at runtime therefore takes effect on the
 * next read without reloading the file.
 */
package jp.co.ralnoro.cms.core.def;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import jp.co.ralnoro.cms.core.exception.SystemException;

/**
 * システム設定値を保持します。
 * <p>
 * 設定値はクラスパス上の設定ファイル（system.properties）から一度だけ読み込みます。
 * 同名のシステムプロパティ（例：-DrootDir=...）が指定されている場合は、そちらを優先します。
 * </p>
 *
 */
public final class SystemConfig {

	/** <code>設定ファイル名</code> */
	private static final String CONFIG_FILE = "system.properties";

	/** <code>設定値</code> */
	private static final Properties props = new Properties();

	static {
		// A missing file yields a null stream, so nothing is loaded and each getter returns null
		// unless a system property supplies the key.
		InputStream in = SystemConfig.class.getClassLoader().getResourceAsStream(CONFIG_FILE);
		try {
			if (in != null) {
				props.load(in);
				in.close();
			}
		} catch (IOException e) {
			// The unchecked SystemException escapes the static initializer, so the first use of
			// SystemConfig fails with ExceptionInInitializerError.
			throw new SystemException("設定ファイルの読み込みに失敗しました：" + CONFIG_FILE, e);
		}
	};

	/**
	 * インスタンス化されないようにするためのコンストラクター
	 */
	private SystemConfig() {}

	/**
	 * 設定値を取得します。システムプロパティが指定されている場合は、そちらを優先します。
	 * @param key キー
	 * @return 設定値（前後の空白は除去）。未設定の場合はnull
	 */
	private static String getValue(String key) {
		String value = System.getProperty(key);
		if (value == null) {
			value = props.getProperty(key);
		}
		// Trimming applies to both sources: -DlistMax=" 2 " yields "2", and a value of only blanks
		// becomes an empty string, not null.
		return value == null ? null : value.trim();
	}

	/**
	 * データのルートフォルダ（末尾に区切り文字なし）を取得します。
	 * @return ルートフォルダ
	 */
	public static String getRootDir() {
		return getValue("rootDir");
	}

	/**
	 * 同時アップロードの最大数を取得します。
	 * @return 同時アップロード最大数
	 */
	public static String getUploadMax() {
		return getValue("uploadMax");
	}

	/**
	 * 同時ダウンロードの最大数を取得します。
	 * @return 同時ダウンロード最大数
	 */
	public static String getDownloadMax() {
		return getValue("downloadMax");
	}

	/**
	 * 検索結果一覧の1ページあたりの件数を取得します。
	 * @return 一覧表示件数
	 */
	public static String getListMax() {
		return getValue("listMax");
	}

	/**
	 * パスワードの最小桁数を取得します。
	 * @return パスワード最小桁数
	 */
	public static String getPasswordMin() {
		return getValue("passwordMin");
	}

	/**
	 * パスワードの有効期間（日数）を取得します。
	 * @return パスワード有効日数
	 */
	public static String getPasswordPeriod() {
		return getValue("passwordPeriod");
	}

	/**
	 * プレビュー音声のビットレート（kbit/s）を取得します。
	 * @return プレビュービットレート
	 */
	public static String getPreviewBitRate() {
		return getValue("previewBitRat");
	}

}
