package jp.co.ralnoro.cms.bizshare.dto;

import java.io.Serializable;

/**
 * Audio編集クライアント情報DTO（テーブル m_audio_client）
 *
 */
public class AudioClientDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Audio編集クライアントID */
	private String audioId;

	/** Audio編集クライアント名 */
	private String audioClientName;

	/** 音源ファイルFileType名 */
	private String fileType;

	/** 音源ファイル拡張子（ドットなし） */
	private String audioFileExtension;

	/** プレビュー元ファイル拡張子（ドットなし） */
	private String preFileExtension;

	/** Audio編集クライアントIPアドレス */
	private String ipAddress;

	/** 音声データ格納共有フォルダ名 */
	private String folder;

	/** 共有フォルダ接続ユーザID（空の場合はパスワードなしで接続） */
	private String userId;

	/** 共有フォルダ接続パスワード */
	private String password;

	/** デフォルトフラグ（1:デフォルト 0:その他） */
	private String defaultFlg;

	/** 説明 */
	private String comment;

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
	public AudioClientDto() {
	}

	/**
	 * @return Audio編集クライアントID
	 */
	public String getAudioId() {
		return audioId;
	}

	/**
	 * @param audioId Audio編集クライアントID
	 */
	public void setAudioId(String audioId) {
		this.audioId = audioId;
	}

	/**
	 * @return Audio編集クライアント名
	 */
	public String getAudioClientName() {
		return audioClientName;
	}

	/**
	 * @param audioClientName Audio編集クライアント名
	 */
	public void setAudioClientName(String audioClientName) {
		this.audioClientName = audioClientName;
	}

	/**
	 * @return 音源ファイルFileType名
	 */
	public String getFileType() {
		return fileType;
	}

	/**
	 * @param fileType 音源ファイルFileType名
	 */
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	/**
	 * @return 音源ファイル拡張子（ドットなし）
	 */
	public String getAudioFileExtension() {
		return audioFileExtension;
	}

	/**
	 * @param audioFileExtension 音源ファイル拡張子（ドットなし）
	 */
	public void setAudioFileExtension(String audioFileExtension) {
		this.audioFileExtension = audioFileExtension;
	}

	/**
	 * @return プレビュー元ファイル拡張子（ドットなし）
	 */
	public String getPreFileExtension() {
		return preFileExtension;
	}

	/**
	 * @param preFileExtension プレビュー元ファイル拡張子（ドットなし）
	 */
	public void setPreFileExtension(String preFileExtension) {
		this.preFileExtension = preFileExtension;
	}

	/**
	 * @return Audio編集クライアントIPアドレス
	 */
	public String getIpAddress() {
		return ipAddress;
	}

	/**
	 * @param ipAddress Audio編集クライアントIPアドレス
	 */
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	/**
	 * @return 音声データ格納共有フォルダ名
	 */
	public String getFolder() {
		return folder;
	}

	/**
	 * @param folder 音声データ格納共有フォルダ名
	 */
	public void setFolder(String folder) {
		this.folder = folder;
	}

	/**
	 * @return 共有フォルダ接続ユーザID（空の場合はパスワードなしで接続）
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId 共有フォルダ接続ユーザID（空の場合はパスワードなしで接続）
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return 共有フォルダ接続パスワード
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password 共有フォルダ接続パスワード
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return デフォルトフラグ（1:デフォルト 0:その他）
	 */
	public String getDefaultFlg() {
		return defaultFlg;
	}

	/**
	 * @param defaultFlg デフォルトフラグ（1:デフォルト 0:その他）
	 */
	public void setDefaultFlg(String defaultFlg) {
		this.defaultFlg = defaultFlg;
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
