/*
 * Base Struts2 action that writes responses straight to the servlet output. Objects are serialized
 * to JSON with the shared WebConstants.JSON_WRITER, and strings are sent as plain text. Result
 * code and message pairs are first wrapped in an AjaxResultDto. Every outJson variant ends in
 * outJsonToResponse(String, String), which sets the content type, writes and flushes. I/O and
 * serialization failures are rethrown as the unchecked SystemException. The class also carries a
 * stack trace string for the system error screen.
 */
package jp.co.ralnoro.cms.web.def.base;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

import jp.co.ralnoro.cms.core.exception.SystemException;
import jp.co.ralnoro.cms.web.def.WebConstants;
import jp.co.ralnoro.cms.web.dto.common.AjaxResultDto;

import org.apache.struts2.ServletActionContext;

import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.Preparable;

/**
 * 全アクションの基底クラス。
 *
 */
public class BaseAction extends ActionSupport implements Preparable {

	private static final long serialVersionUID = 1L;

	/** JSONのコンテンツタイプ */
	private static final String CONTENT_TYPE_JSON = "application/json;charset=utf-8";

	/** システムエラー画面に表示するスタックトレース */
	private String exceptionStack;

	/**
	 * 前処理（各メソッドの前処理はprepareXxxで行う）
	 */
	public void prepare() throws Exception {
	}

	/**
	 * データをJSONでレスポンスへ出力します。文字列はそのまま出力します。
	 * @param data 出力データ
	 */
	public void outJson(Object data) {
		// A String is treated as already formatted and is sent as text/plain without JSON quoting.
		// Anything else, including null, goes through toJson.
		if (data instanceof String) {
			outJsonToResponse((String) data, "text/plain;charset=utf-8");
		} else {
			outJsonToResponse(toJson(data), CONTENT_TYPE_JSON);
		}
	}

	/**
	 * 結果コード・メッセージ・データをJSONでレスポンスへ出力します。
	 * @param resultCode 結果コード
	 * @param message メッセージ
	 * @param data データ
	 */
	public void outJson(String resultCode, String message, String data) {
		AjaxResultDto result = new AjaxResultDto();
		result.setResultCode(resultCode);
		result.setMessage(message);
		result.setObjData(data);
		outJsonToResponse(toJson(result), CONTENT_TYPE_JSON);
	}

	/**
	 * 結果コード・メッセージを指定のコンテンツタイプでレスポンスへ出力します。
	 * @param resultCode 結果コード
	 * @param message メッセージ
	 * @param contentType コンテンツタイプ
	 */
	public void outJsonToResponse(String resultCode, String message, String contentType) {
		// objData is never set here, so the serialized DTO carries whatever default AjaxResultDto
		// gives it.
		AjaxResultDto result = new AjaxResultDto();
		result.setResultCode(resultCode);
		result.setMessage(message);
		outJsonToResponse(toJson(result), contentType);
	}

	/**
	 * データを指定のコンテンツタイプでレスポンスへ出力します。
	 * @param data データ
	 * @param contentType コンテンツタイプ
	 */
	public void outJsonToResponse(String data, String contentType) {
		// Requires a current Struts request context. The content type is set before getWriter so
		// that its charset applies to the writer.
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType(contentType);
		try {
			PrintWriter out = response.getWriter();
			out.write(data);
			out.flush();
		} catch (IOException e) {
			throw new SystemException(e);
		}
	}

	private String toJson(Object data) {
		try {
			return WebConstants.JSON_WRITER.writeValueAsString(data);
		} catch (IOException e) {
			throw new SystemException(e);
		}
	}

	public String getExceptionStack() {
		return exceptionStack;
	}

	public void setExceptionStack(String exceptionStack) {
		this.exceptionStack = exceptionStack;
	}

}
