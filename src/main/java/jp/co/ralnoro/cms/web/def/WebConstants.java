package jp.co.ralnoro.cms.web.def;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

/**
 * 常量定义.
 * 
 */
public class WebConstants {

	/*************************************************
	 * Ajax相关<br>
	 * 成功，失败状态定义
	 *************************************************/
	/** ajax请求处理成功 */
	public static final String AJAX_RESULT_OK = "0";

	/** ajax请求带消息（告知）返回 */
	public static final String AJAX_RESULT_WARN = "5";

	/** ajax请求处理失败 */
	public static final String AJAX_RESULT_ERROR = "9";
	
	/**定义JSON序列化工具*/
    public static final ObjectWriter JSON_WRITER = new ObjectMapper().writer();

	/*************************************************
	 * 分页相关<br>
	 * 检索中的页面设定相关
	 *************************************************/
	/** 分页检索sql所有sql签名的最后部分 */
	public static final String PAGING_SQL_SUFFIX_STRING = "ListPaging";


	/**
	 * 每页显示的条数 设定值.(选择项)
	 */
	public static final Integer DEFAULT_PAGING_LIMIT = 10;
	
	/**
	 * 每页显示的条数 设定值.(页数列表选择一页上的件数项)
	 */
	public static final Integer DEFAULT_PAGING_DISP_LIMIT = 10;

	/**
	 * 画面打开时显示的页 初始值.
	 */
	public static final Integer DEFAULT_PAGING_OFFSET = 0;
	
	
	/** 前端利用的分页检索的页号参数名 */
	public static final String PAGE_PARAM_NAME = "___pageNo";
	
	

	/** 前端利用的分页检索的flg(一页の件数变更标志)*/
	public static final String PAGE_LIMIT_FLG = "_PAGE_LIMIT_FLG";
	
	/** 表示每页显示件数的变量名*/
	public static final String PAGE_LIMIT_NAME = "pageLimit";
	
	/** 表示当前页数的变量名*/
	public static final String CURR_PAGE_COUNT_NAME = "currPageCount";
	
	/** 表示总页数的变量名*/
	public static final String PAGING_TOTAL_PAGE_NUM_NAME = "paging_total_page_num_name";
	

	/** 前端利用:表示分页检索的今は何列目をソート基準にしているかのNO */
	public static final String PAGE_NAME_SORT = "___pageNoSort";
	
	/** 前端利用:表示页面ID用来绑定sort的值*/
	public static final String CUR_PAGE_ID = "CurPageId";
		
	/*************************************************
	 * session管理相关<br>
	 * session的key名
	 *************************************************/
	/** セッション：ログインしたユーザー情報 */
	public static final String SESSION_USER_INFO_NAME = "session_user_info_name";	
	
		
	/** CatalogPJ的角色CD*/
	public static final String ROLE_CATALOG_PJ = "CatalogPJ";
	
	/** MM的角色CD **/
	public static final String ROLE_MM = "MM";
	
	/** MD的角色CD **/
	public static final String ROLE_MD = "MD";
	
	/** (DB中的表示状态值)media种类: カタログ(目录)*/
	public static final String MEDIA_KIND_CATALOG = "0";
	
	/** (DB中的表示状态值)media种類: フライヤー(宣传册)*/
    public static final String MEDIA_KIND_FLYER = "1";	
    
    /** 逗号 */
	public static final String CHAR_COMMA = ",";
	
	/** 用户...的页面组装的列表 */
	public static final String SESSION_FORMAT_TABLE_NAME = "session_format_table_name";
	
	/**(系列)明细情报 */
    public static final String SESSION_SERIES_DETAIL_INFO = "session_series_detail_info";
    
    /**(系列)检索结果情报*/
    public static final String SESSION_SERIES_SEARCH_INFO = "session_series_search_info";
    
    /**コマ進展設定検索情報*/
    public static final String SESSION_KOMA_PROGRESS_RESULT_INFO = "session_koma_progress_result_info";
	
    /**畫像⇔通販検索結果情報(すべて)*/
    public static final String SESSION_SHASHIN_TSUHAN_LOGIN_RESULT_ALL_INFO = "session_shashin_tsuhan_login_result_all_info";
    
    /**畫像⇔通販不整合有り検索結果情報*/
    public static final String SESSION_SHASHIN_TSUHAN_LOGIN_RESULT_NG_INFO = "session_shashin_tsuhan_login_result_ng_info";
    
    /**アンコマ面積数*/
    public static final int UN_KOMA_AREA_NUM = 10;
    /**key框架入碼（コマ存在のID）** */
    public static final String KOMA_EXIST = "1";
    /**key框架入碼（コマ不存在のID）** */
    public static final String KOMA_NOT_EXIST = "0";
    /** 有移行碼** */
    public static final String MOVE_FLAG_EXTERNAL = "1";
    /** 無移行碼** */
    public static final String MOVE_FLAG_INNER = "0";
    /** 點changeTab從新整理自動顯示tab的內部變數** */
    public static final String TAB_CHANGE_TO = "NEXT_TAB_";
    /** コマ保存管理_csv**/
    public static final String SESSION_SAVE_KOMA_RESULT_ALL_INFO = "session_save_koma_result_all_info";
    
    /** コマ保存管理_ng**/
    public static final String SESSION_SAVE_KOMA_RESULT_NG_INFO = "session_save_koma_result_ng_info";
    
    /** コマ保存管理_Repeat**/
    public static final String SESSION_SAVE_KOMA_RESULT_REPEAT_INFO = "session_save_koma_result_repeat_info";
	
	/** 下载コマ情報一覧 **/
	public static final String SESSION_SAVE_DOWN_KOMA_W_RESULT_ALL_INFO = "session_save_down_koma_w_result_all_info";
	
	/**按鈕禁用渲染**/
	public static final String BUTTON_DISABLED = "disabled";
	
	/**アイコン管理 **/	
	public static final String SESSION_ICON_RESULT_ALL_INFO = "session_icon_result_all_info";
	
	/**session存放界面标识*/
	public static final String CURRENT_FUNCTION_ID_REQUEST = "CURRENT_FUNCTION_ID_REQUEST";
	
	/**session存放界面名称*/
    public static final String CURRENT_FUNCTION_NAME_REQUEST = "CURRENT_FUNCTION_NAME_REQUEST";
    
    
    /*以下是静态字符串(application使用)*/
	/**upload数量*/
	public static final String APPLICATION_UPLOAD_COUNT = "application_upload_count";
	/**upload超时数量*/	
	public static final String APPLICATION_UPLOAD_TIMEOUT_COUNT = "application_upload_timeout_count";
	/**download数量*/
	public static final String APPLICATION_DOWNLOAD_COUNT = "application_download_count";
	/**download超时数量*/
	public static final String APPLICATION_DOWNLOAD_TIMEOUT_COUNT = "application_download_timeout_count";
	
	/*以下是静态字符串(session使用)*/
	/**文件状态session*/
	public static final String SESSION_FILE_STATUS = "session_file_status";
	
	/**uploadsession状态*/
	public static final String SESSION_UPLOAD_STATUS = "session_upload_status";
	
	/**asfsession*/
	public static final String SESSION_ASF_PROGRESS = "session_asf_progress";
	
	/*以下是静态字符串（application使用）*/
	/**共通ip*/
	public static final String APPLICATION_IP_ADDRESS = "application_ip_address";
	
	/** content同一时加算上传count*/
	public static final String APPLICATION_CONTENT_SAME_UPLOAD_COUNT = "application_content_same_upload_count";
	
	/**コマンドリスナー **/
	public static final String APPLICATION_COMMAND_LISTENER = "application_command_listener";
	
	/**备份文件后缀***/
	public static final String BACKUP_SUFFIX = ".audioBak";
	
	/**预览文件名*/	
	public static final String PREVIEW_FILE_NAME = "Proxy.asf";
	
	/**临时文件后缀*/
	public static final String FILE_PART_SUFFIX = ".audioTemp";
	
	
	/** 多文件上传数的key **/
	public static final String MULTI_UPLOAD_COUNT_UPLOAD_NUM = "uploadNum";
	
	/**cドライブ名** */
	public static final String DRIVER_NAME_C = "c:";
	/**dドライブ名** */
	public static final String DRIVER_NAME_D = "d:";
	
	/**aa_workフォルダ名** */
	public static final String FOLDER_NAME_AA_WORK = "aa_work";
	
	/**archiveフォルダ名** */
	public static final String FOLDER_NAME_ARCHIVE = "archive";

	/**contentsフォルダ名** */
	public static final String FOLDER_NAME_CONTENTS = "contents";
	
	/**audio_dsdフォルダ名** */
	public static final String FOLDER_NAME_AUDIO_DSD = "audio_dsd";
	
	/**audio_multiフォルダ名** */
	public static final String FOLDER_NAME_AUDIO_MULTI = "audio_multi";
	
	/**attachmentフォルダ名** */
	public static final String FOLDER_NAME_ATTACHMENT = "attachment";
	
	
	
	/**系统临时文件列表**/
	public static final String SYSTEM_TEMP_FILE_LIST = "tempFile";
	
	
	/**読み込む**/
	public static final String FILE_READ = "R";
	/**書き込み**/
	public static final String FILE_WRITE = "W";
	
}
