package jp.co.ralnoro.cms.web.def;

/**
 * 常量定义.
 * 
 */
public class Constants {


	/**
	 * 权限表.
	 */
	public static final String USER_T = "USER_T";

}
