/*
 * Writes error and warning entries to the "sys.error" log4j logger as one comma-joined record:
 * login id, message type short name, exception class, entry class name, extra message, full stack
 * trace and a dump of servlet state. Both public log methods ignore a null throwable, so callers
 * can pass whatever they caught. The dump covers context attributes, request attributes, cookies,
 * headers and session attributes. It is filled only when a Struts action context is bound to the
 * current thread.
 */
package jp.co.ralnoro.cms.web.util.logger;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import jp.co.ralnoro.cms.bizshare.dto.UserDto;
import jp.co.ralnoro.cms.core.def.MessageType;
import jp.co.ralnoro.cms.web.helper.WebHelper;
import jp.co.ralnoro.cms.web.util.RequestDumpUtil;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * エラーログを出力します。
 *
 */
public final class ErrorLogger {
	
	/** <code>ログオブジェクト</code> */
	private static Logger log;

	static {
		log = Logger.getLogger("sys.error");
	};

	/** <code>INDENT</code> */
	private static final String INDENT = "  ";
	/** <code>LF</code> */
	private static final String LF = System.getProperty("line.separator");
	
	/**
	 * インスタンス化されないようにするためのコンストラクター
	 */
	private ErrorLogger() {}

	/**
	 * エラーメッセージを出力します。
	 * @param ex Throwableオブジェクト
	 * @param type エラー種別
	 * @param entryClassName クラス名
	 * @param message 追加引数
	 */
	public static void log(Throwable ex, MessageType type, String entryClassName, String message) {
		if (ex != null) {
			// The record is built only after the null check, because buildMessage reads the
			// throwable's class.
			log.error(buildMessage(ex, type, entryClassName, message));
		}
	}
	
	/**
	 * 警告メッセージを出力します。
	 * @param ex Throwableオブジェクト
	 * @param type エラー種別
	 * @param entryClassName クラス名
	 * @param message 追加引数
	 */
	public static void warnLog(Throwable ex, MessageType type, String entryClassName, String message) {
		if (ex != null) {
			log.warn(buildMessage(ex, type, entryClassName, message));
		}
	}
	
	/**
	 * メッセージを組み立てる
	 * @param ex Throwableオブジェクト
	 * @param type エラー種別
	 * @param entryClassName クラス名
	 * @param message 追加引数
	 * @return 組み立てられたメッセージ
	 */
	private static String buildMessage(Throwable ex, MessageType type, String entryClassName, String message) {
		String exceptionName = ex.getClass().getName();
		String dump = getDump();
		UserDto userInfo = WebHelper.getUser();
		// Without a logged-in user the first field is empty rather than null.
		String loginId = userInfo == null ? "" : userInfo.getUserId();
		return new StringBuilder(String.valueOf(loginId)).append(",").append(type.getShortName()).append(",")
				.append(exceptionName).append(",").append(entryClassName).append(",").append(message).append(",")
				.append(getStackTraceMessage(ex)).append(",").append(dump).toString();
	}

	/**
	 * 例外情報の文字列を取得します。
	 * @param ex 例外
	 * @return 文字列
	 */
	public static String getStackTraceMessage(Throwable ex) {
		if (ex == null) return "";
		StringWriter stringWriter = new StringWriter();
		// The stack trace text includes the causes that printStackTrace writes, with its own line
		// breaks inside one field.
		PrintWriter writer = new PrintWriter(stringWriter, true);
		ex.printStackTrace(writer);
		return stringWriter.toString();
	}
	
	/**
	 * リクエスト、セッション、コンテキストの属性等をダンプした文字列を取得します。
	 * @return リクエスト、セッション、コンテキストの文字列
	 */
	private static String getDump() {
		StringBuilder sb = new StringBuilder();
		// Outside a Struts request, such as on a worker thread, the context is null and the dump
		// field stays empty.
		if (ServletActionContext.getContext() != null) {
			HttpServletRequest request = WebHelper.getRequest();
			ServletContext context = ServletActionContext.getServletContext();
			RequestDumpUtil.dumpContextAttributes(sb, context, LF, INDENT);
			RequestDumpUtil.dumpRequestAttributes(sb, request, LF, INDENT);
			RequestDumpUtil.dumpCookies(sb, request, LF, INDENT);
			RequestDumpUtil.dumpRequestHeaders(sb, request, LF, INDENT);
			RequestDumpUtil.dumpSessionAttributes(sb, request, LF, INDENT);
		}
		return sb.toString();
	}
	
}
