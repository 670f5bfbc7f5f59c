/*
 * Runs a Struts action on a background thread inside its own Spring transaction, carrying over the
 * caller's ActionContext and logger info. The constructor captures both on the request thread. On
 * the worker thread, beforeInvocation installs them as thread-local state and opens a transaction
 * from the transactionManager bean. afterInvocation then clears the context and commits if the
 * action threw nothing, otherwise rolls back. The transaction status lives in a field between the
 * two hooks, so they must run in that order on the same instance.
 */
package jp.co.ralnoro.cms.web.interceptor;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;

import jp.co.ralnoro.cms.core.def.SystemApplicationContext;
import jp.co.ralnoro.cms.core.exception.SystemException;
import jp.co.ralnoro.cms.core.logger.LoggerInfo;
import jp.co.ralnoro.cms.core.logger.LoggerUtils;

import org.apache.struts2.interceptor.BackgroundProcess;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * バックグランドで処理を行い、トランザクションを制御するカスタムBackgroundProcess
 *
 */
public class SysBackgroundProcess extends BackgroundProcess {

	private static final long serialVersionUID = 1L;

	/**
	 * ActionContext is thread-local, so the worker thread has none until beforeInvocation installs
	 * this one taken from the request thread.
	 */
	private final ActionContext context;

	//トランザクションマネージャ
	private DataSourceTransactionManager dataSourceTransactionManager;

	/** トランザクションステータス */
	private TransactionStatus txStatus;
    /** ロガー情報 */
    private LoggerInfo loggerInfo;

	/**
	 * コンストラクタ
	 *
	 * @param threadName BackgroundProcessスレッド名
	 * @param invocation 呼び出し元のアクションインヴォケーション
	 * @param threadPriority BackgroundProcessスレッドの優先度
	 * @param context ActionContext
	 * @param loggerInfo ロガー情報
	 */
	public SysBackgroundProcess(String threadName, ActionInvocation invocation, int threadPriority, ActionContext context, LoggerInfo loggerInfo) {
		super(threadName, invocation, threadPriority);
		this.context = context;
		this.loggerInfo = loggerInfo;
	}

	/**
	 * バックグランドでアクションの呼び出し前に実行される処理
	 *
	 */
	@Override
	protected void beforeInvocation() {
		
		ActionContext.setContext(this.context);
    	// The logger thread-local is set on the worker thread too, so log lines written by the
    	// action carry the same user ID as the request.
    	LoggerUtils.loggerInfoContext.set(this.loggerInfo);
    	
		// トランザクション初期化
		dataSourceTransactionManager = (DataSourceTransactionManager)SystemApplicationContext.getBean("transactionManager");
		TransactionDefinition transactionDefinition = new DefaultTransactionDefinition();
    	// DefaultTransactionDefinition uses PROPAGATION_REQUIRED, so this starts a transaction
    	// bound to the worker thread, and the action's data access runs inside it.
    	txStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
	}

	/**
	 * バックグランドでアクションの呼び出し後に実行される処理
	 *
	 */
	@Override
	protected void afterInvocation() {
		// Clears the context installed in beforeInvocation before the transaction is ended.
		ActionContext.setContext(null);
		
		// getException holds whatever the action invocation threw; null means the action finished
		// normally and its work is committed.
		if (this.getException() == null) {
			// コミット
			try {
				dataSourceTransactionManager.commit(txStatus);
			} catch (Exception e) {
				throw new SystemException("コミットに失敗しました", e);
			}
		} else {
			// ロールバック
			try {
				dataSourceTransactionManager.rollback(txStatus);
	        } catch (Exception e) {
	            throw new SystemException("ロールバックに失敗しました", e);
	        }

		}
	}
}
