package jp.co.ralnoro.cms.core.util;

import java.io.File;

/**
 * 文字列関連の共通処理
 *
 */
public final class StringUtils {

	/**
	 * インスタンス化されないようにするためのコンストラクター
	 */
	private StringUtils() {}

	/**
	 * 文字列が空（nullまたは長さ0）かどうかを判定します。
	 * @param value 文字列
	 * @return 空の場合はtrue
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * 文字列が空（nullまたは長さ0）でないかどうかを判定します。
	 * @param value 文字列
	 * @return 空でない場合はtrue
	 */
	public static boolean isNotEmpty(String value) {
		return !isEmpty(value);
	}

	/**
	 * ルートフォルダと相対パス（例："/contents/…"）を連結して絶対パスを組み立てます。
	 * 相対パスの「/」はファイル区切り文字に変換します。
	 * @param rootDir ルートフォルダ
	 * @param relPath 相対パス
	 * @return 絶対パス
	 */
	public static String linkFilePath(String rootDir, String relPath) {
		String root = rootDir == null ? "" : rootDir;
		if (isEmpty(relPath)) {
			return root;
		}
		String rel = relPath.replace("/", File.separator);
		while (root.endsWith(File.separator)) {
			root = root.substring(0, root.length() - File.separator.length());
		}
		while (rel.startsWith(File.separator)) {
			rel = rel.substring(File.separator.length());
		}
		return root + File.separator + rel;
	}

	/**
	 * パスからファイル名（最後の「/」または「\」以降）を取得します。
	 * @param path パス
	 * @return ファイル名
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return null;
		}
		int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return path.substring(index + 1);
	}

}
