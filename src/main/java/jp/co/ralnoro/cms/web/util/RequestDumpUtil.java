/*
 * Appends readable dumps of servlet context attributes, request attributes, cookies, request
 * headers and session attributes to a caller-supplied StringBuilder. Each method writes a
 * bracketed section title, then one indent+name=value line per entry, each ended with the caller's
 * line separator. Callers can therefore join sections in any order into one text. A null source
 * still produces the title, with no entries under it.
 */
package jp.co.ralnoro.cms.web.util;

import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * リクエスト、セッション、コンテキストの内容をエラーログ用にダンプします。
 *
 */
public final class RequestDumpUtil {

	/**
	 * インスタンス化されないようにするためのコンストラクター
	 */
	private RequestDumpUtil() {}

	/**
	 * コンテキストの属性をダンプします。
	 */
	public static void dumpContextAttributes(StringBuilder sb, ServletContext context, String lf, String indent) {
		sb.append("[Context Attributes]").append(lf);
		if (context != null) {
			// Values go through StringBuilder.append(Object), so a null attribute prints as "null"
			// and any other uses its toString.
			for (Enumeration<String> e = context.getAttributeNames(); e.hasMoreElements();) {
				String name = e.nextElement();
				sb.append(indent).append(name).append("=").append(context.getAttribute(name)).append(lf);
			}
		}
	}

	/**
	 * リクエストの属性をダンプします。
	 */
	public static void dumpRequestAttributes(StringBuilder sb, HttpServletRequest request, String lf, String indent) {
		sb.append("[Request Attributes]").append(lf);
		if (request != null) {
			for (Enumeration<String> e = request.getAttributeNames(); e.hasMoreElements();) {
				String name = e.nextElement();
				sb.append(indent).append(name).append("=").append(request.getAttribute(name)).append(lf);
			}
		}
	}

	/**
	 * クッキーをダンプします。
	 */
	public static void dumpCookies(StringBuilder sb, HttpServletRequest request, String lf, String indent) {
		sb.append("[Cookies]").append(lf);
		// getCookies returns null when the request carries no cookies, hence the second check.
		if (request != null && request.getCookies() != null) {
			for (Cookie cookie : request.getCookies()) {
				sb.append(indent).append(cookie.getName()).append("=").append(cookie.getValue()).append(lf);
			}
		}
	}

	/**
	 * リクエストヘッダーをダンプします。
	 */
	public static void dumpRequestHeaders(StringBuilder sb, HttpServletRequest request, String lf, String indent) {
		sb.append("[Request Headers]").append(lf);
		if (request != null) {
			// getHeader returns only the first value, so a repeated header shows just one value.
			for (Enumeration<String> e = request.getHeaderNames(); e.hasMoreElements();) {
				String name = e.nextElement();
				sb.append(indent).append(name).append("=").append(request.getHeader(name)).append(lf);
			}
		}
	}

	/**
	 * セッションの属性をダンプします。
	 */
	public static void dumpSessionAttributes(StringBuilder sb, HttpServletRequest request, String lf, String indent) {
		sb.append("[Session Attributes]").append(lf);
		// getSession(false) avoids creating a session just for logging. Without an existing
		// session the section stays empty.
		HttpSession session = request != null ? request.getSession(false) : null;
		if (session != null) {
			for (Enumeration<String> e = session.getAttributeNames(); e.hasMoreElements();) {
				String name = e.nextElement();
				sb.append(indent).append(name).append("=").append(session.getAttribute(name)).append(lf);
			}
		}
	}

}
