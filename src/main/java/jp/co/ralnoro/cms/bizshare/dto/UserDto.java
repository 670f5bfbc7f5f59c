package jp.co.ralnoro.cms.bizshare.dto;

import java.io.Serializable;

/**
 * ユーザ情報DTO（テーブル m_user）。ログイン中はセッションに保持される。
 *
 */
public class UserDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** ユーザID */
	private String userId;

	/** ユーザ名 */
	private String userName;

	/** パスワード（MD5の16進小文字。保存時は平文を受け取りサービスで変換する） */
	private String password;

	/** ユーザ種別（1:参照ユーザ 2:登録ユーザ 3:管理ユーザ） */
	private String userKind;

	/** アクセス権限（1:一般 2:S 3:SS） */
	private String accessAuth;

	/** パスワード変更日（yyyy-MM-dd） */
	private String passChangeDate;

	/** 説明 */
	private String comment;

	/** 処理区分（0:新規 1:更新、画面用） */
	private String actionFlg;

	/** 登録ユーザID */
	private String createUserId;

	/** 登録日時（yyyy-MM-dd HH:mm:ss） */
	private String createDatetime;

	/** 更新ユーザID */
	private String updateUserId;

	/** 更新日時（yyyy-MM-dd HH:mm:ss） */
	private String updateDatetime;

	/**
	 * コンストラクタ
	 */
	public UserDto() {
	}

	/**
	 * @return ユーザID
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId ユーザID
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return ユーザ名
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName ユーザ名
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return パスワード（MD5の16進小文字。保存時は平文を受け取りサービスで変換する）
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password パスワード（MD5の16進小文字。保存時は平文を受け取りサービスで変換する）
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return ユーザ種別（1:参照ユーザ 2:登録ユーザ 3:管理ユーザ）
	 */
	public String getUserKind() {
		return userKind;
	}

	/**
	 * @param userKind ユーザ種別（1:参照ユーザ 2:登録ユーザ 3:管理ユーザ）
	 */
	public void setUserKind(String userKind) {
		this.userKind = userKind;
	}

	/**
	 * @return アクセス権限（1:一般 2:S 3:SS）
	 */
	public String getAccessAuth() {
		return accessAuth;
	}

	/**
	 * @param accessAuth アクセス権限（1:一般 2:S 3:SS）
	 */
	public void setAccessAuth(String accessAuth) {
		this.accessAuth = accessAuth;
	}

	/**
	 * @return パスワード変更日（yyyy-MM-dd）
	 */
	public String getPassChangeDate() {
		return passChangeDate;
	}

	/**
	 * @param passChangeDate パスワード変更日（yyyy-MM-dd）
	 */
	public void setPassChangeDate(String passChangeDate) {
		this.passChangeDate = passChangeDate;
	}

	/**
	 * @return 説明
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @param comment 説明
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * @return 処理区分（0:新規 1:更新、画面用）
	 */
	public String getActionFlg() {
		return actionFlg;
	}

	/**
	 * @param actionFlg 処理区分（0:新規 1:更新、画面用）
	 */
	public void setActionFlg(String actionFlg) {
		this.actionFlg = actionFlg;
	}

	/**
	 * @return 登録ユーザID
	 */
	public String getCreateUserId() {
		return createUserId;
	}

	/**
	 * @param createUserId 登録ユーザID
	 */
	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	/**
	 * @return 登録日時（yyyy-MM-dd HH:mm:ss）
	 */
	public String getCreateDatetime() {
		return createDatetime;
	}

	/**
	 * @param createDatetime 登録日時（yyyy-MM-dd HH:mm:ss）
	 */
	public void setCreateDatetime(String createDatetime) {
		this.createDatetime = createDatetime;
	}

	/**
	 * @return 更新ユーザID
	 */
	public String getUpdateUserId() {
		return updateUserId;
	}

	/**
	 * @param updateUserId 更新ユーザID
	 */
	public void setUpdateUserId(String updateUserId) {
		this.updateUserId = updateUserId;
	}

	/**
	 * @return 更新日時（yyyy-MM-dd HH:mm:ss）
	 */
	public String getUpdateDatetime() {
		return updateDatetime;
	}

	/**
	 * @param updateDatetime 更新日時（yyyy-MM-dd HH:mm:ss）
	 */
	public void setUpdateDatetime(String updateDatetime) {
		this.updateDatetime = updateDatetime;
	}

}
