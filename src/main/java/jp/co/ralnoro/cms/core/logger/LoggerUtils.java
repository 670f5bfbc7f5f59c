package jp.co.ralnoro.cms.core.logger;

/**
 * ログ出力の共通処理
 *
 */
public final class LoggerUtils {

	/** <code>スレッドごとのログ出力用情報</code> */
	public static final ThreadLocal<LoggerInfo> loggerInfoContext = new ThreadLocal<LoggerInfo>();

	/**
	 * インスタンス化されないようにするためのコンストラクター
	 */
	private LoggerUtils() {}

}
