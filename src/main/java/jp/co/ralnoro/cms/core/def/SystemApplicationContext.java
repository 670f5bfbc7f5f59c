package jp.co.ralnoro.cms.core.def;

import jp.co.ralnoro.cms.core.exception.SystemException;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * SpringのApplicationContextを保持し、Spring管理外のクラスへBeanを提供します。
 * <p>
 * Beanとして定義してください。
 * </p>
 *
 */
public class SystemApplicationContext implements ApplicationContextAware {

	/** <code>アプリケーションコンテキスト</code> */
	private static ApplicationContext applicationContext;

	/**
	 * アプリケーションコンテキストを設定します。
	 * @param context アプリケーションコンテキスト
	 * @throws BeansException 例外
	 */
	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		setContext(context);
	}

	/**
	 * アプリケーションコンテキストを保持します。
	 * @param context アプリケーションコンテキスト
	 */
	private static synchronized void setContext(ApplicationContext context) {
		applicationContext = context;
	}

	/**
	 * Beanを取得します。
	 * @param name Bean名
	 * @return Beanオブジェクト
	 */
	public static Object getBean(String name) {
		if (applicationContext == null) {
			throw new SystemException("ApplicationContextが設定されていません");
		}
		return applicationContext.getBean(name);
	}

}
