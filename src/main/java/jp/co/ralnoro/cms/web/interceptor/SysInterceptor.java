/*
 * Wraps each action in a login check and a per-request Spring transaction. Unless the mapped
 * action name is UserLogin, a request with no user or no user ID gets the SysError result with
 * message E00005 and backType 0, and the action never runs. Otherwise the interceptor stores a
 * LoggerInfo with the user ID in the logger thread-local, opens a transaction, runs the rest of
 * the chain and commits. Any Throwable from the action or from the commit rolls back if still
 * open, is logged, and becomes SysError with E00999, the stack trace and backType 1.
 * buildLogMessage and getInvokeMethodName format request details into a comma-separated line.
 */
package jp.co.ralnoro.cms.web.interceptor;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import jp.co.ralnoro.cms.bizshare.dto.UserDto;
import jp.co.ralnoro.cms.core.def.MessageType;
import jp.co.ralnoro.cms.core.def.SystemApplicationContext;
import jp.co.ralnoro.cms.core.exception.SystemException;
import jp.co.ralnoro.cms.core.logger.LoggerInfo;
import jp.co.ralnoro.cms.core.logger.LoggerUtils;
import jp.co.ralnoro.cms.web.def.base.BaseAction;
import jp.co.ralnoro.cms.web.helper.WebHelper;
import jp.co.ralnoro.cms.web.util.logger.ErrorLogger;

import org.apache.struts2.dispatcher.mapper.ActionMapping;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * システム共通インターセプター（ログイン確認・トランザクション制御）
 *
 */
public class SysInterceptor extends AbstractInterceptor {

	private static final long serialVersionUID = 1L;

	/**
	 * アクションの前処理とアクションの前後処理をする。
	 * 1）前処理：アクション実行中にシステムエラーが発生した場合、画面に遷移して詳細エラー情報を表示する。
	 * 2）前後処理：ログ出力　、画面遷移する。
	 */
	public String intercept(final ActionInvocation actionInvocation) throws Exception {

		String result = null;

		// ログ用のアクション処理名の取得
		String entryClassName = actionInvocation.getProxy().getActionName();
		ActionContext actionContext = actionInvocation.getInvocationContext();
		Map<String, Object> contextMap = actionContext.getContextMap();
		// The mapping placed in the context by the dispatcher; its name drives the login
		// exemption, while entryClassName from the proxy labels the error log.
		ActionMapping actionMapping = (ActionMapping)contextMap.get("struts.actionMapping");

		String actionName = actionMapping.getName();

		// リクエスト
		HttpServletRequest request = WebHelper.getRequest();
		// ユーザ情報の取得
		UserDto userInfo = WebHelper.getUser();

		//ログインユーザーアクセスの場合は、以下の処理を実行しない。
		if(!"UserLogin".equals(actionName)){
			// UserLogin itself is exempt so a user can log in; a UserDto without a user ID counts
			// as not logged in.
			if(userInfo == null || userInfo.getUserId() == null){

				BaseAction baseAction = (BaseAction) actionInvocation.getAction();		// Action ロード
				baseAction.addActionError("E00005");
				request.setAttribute("sysErrorMessage", baseAction.getText("E00005"));
				request.setAttribute("backType", "0");
				// Returning without calling invoke skips the action and every later interceptor,
				// and no transaction has been opened yet, so nothing needs rolling back.
				return "SysError";						// エラーページに遷移させる
			}
		}

		// ロガー情報生成
	    LoggerInfo loggerInfo = new LoggerInfo();
	    // userInfo can still be null here only for UserLogin, in which case the logged user ID is
	    // null.
	    loggerInfo.setUserId(userInfo != null ? userInfo.getUserId() : null);		// ユーザID

        //設定値をContextにセットします。
		LoggerUtils.loggerInfoContext.set(loggerInfo);

		// トランザクション初期化
		DataSourceTransactionManager dataSourceTransactionManager =
			(DataSourceTransactionManager)SystemApplicationContext.getBean("transactionManager");
		TransactionDefinition transactionDefinition = new DefaultTransactionDefinition();
    	TransactionStatus txStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);

			// アクションの前後処理
			try {

				// アクション処理実行
				result = actionInvocation.invoke();

				// コミット
				try {
					dataSourceTransactionManager.commit(txStatus);
				} catch (Exception e) {
					// This SystemException is caught by the outer catch below, so a failed commit
					// also ends on the SysError page.
					throw new SystemException("コミットに失敗しました", e);
				}

			} catch (Throwable ex) {

				// ロールバック
		        try {
		            // コミットに失敗した場合、トランザクションは既に終わっている
		            if (!txStatus.isCompleted()) {
		                // Rolling back a completed status would throw, so the check keeps the
		                // original failure as the reported cause.
		                dataSourceTransactionManager.rollback(txStatus);
		            }
		        } catch (Exception e) {
		            throw new SystemException("ロールバックに失敗しました", e);
		        }

				// エラーログ出力
				ErrorLogger.log(ex, MessageType.ERROR, entryClassName, "");

				BaseAction baseAction = (BaseAction) actionInvocation.getAction();		// Action ロード

				baseAction.addActionError("E00999");
				// The stack trace text is kept on the action so the error page can show the
				// details.
				baseAction.setExceptionStack(ErrorLogger.getStackTraceMessage(ex));	 // スタックトレースメッセージセット

				request.setAttribute("sysErrorMessage", baseAction.getText("E00999"));
				// backType 1 here versus 0 for the login failure lets the error page tell the two
				// cases apart through request attributes.
				request.setAttribute("backType", "1");
				// The exception is not rethrown; the framework sees an ordinary SysError result.
				result = "SysError";
			}
		return result;
	}

	/**
	 * 操作ログメッセージ組み立て
	 * @param ai							アクション呼び出し
	 * @param userId						ユーザーID
	 * @param start							処理開始時間
	 * @param end							処理終了時間
	 * @return 操作ログメッセージ
	 */
	private static String buildLogMessage(ActionInvocation ai,String userId, long start, long end) {

		HttpServletRequest request = WebHelper.getRequest();

		// リモートIPアドレス
		String remoteAddr = request.getRemoteAddr();
		// リクエストURI
	    String requestUri = request.getRequestURI();


		// Example: userId u1, start 1000 and end 1120 give "u1,<remote address>,<request
		// URI>,<action name>,120"; a null userId is appended as the text null.
		StringBuffer sb = new StringBuffer();
		sb.append(userId);						// ユーザーID
		sb.append(',');
		sb.append(remoteAddr);					// リモートIPアドレス
		sb.append(',');
		sb.append(requestUri);					// リクエストURI
		sb.append(',');
		sb.append(getInvokeMethodName(ai));		// 実行アクション名
		sb.append(',');
		sb.append(end - start);					// 処理時間

		return sb.toString();
	}

	/**
	 * 呼び出されたアクション名を取得
	 *
	 * @param invocation アクションのInvocation
	 * @return String 呼び出されたアクション名
	 */
	private static String getInvokeMethodName(ActionInvocation invocation) {
		// A null invocation leaves the action-name field empty instead of failing.
		if (invocation == null) {
			return "";
		}
		return invocation.getProxy().getActionName();
	}


	/**
	 * 操作権限の判定（常にfalseを返す）
	 * @param actionName　アクション名
	 * @param methodName　メソッド名
	 * @return 権限有無
	 */
	private boolean getPermission(String actionName,String methodName){
		return false;
	}
}
