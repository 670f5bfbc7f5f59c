package jp.co.ralnoro.cms.bizshare.dto;

import java.io.Serializable;

/**
 * コンテンツ情報DTO（テーブル t_contents）
 *
 */
public class ContentsDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** コンテンツID */
	private String contentsId;

	/** タイトル */
	private String title;

	/** 登録日（yyyy-MM-dd） */
	private String contentsDate;

	/** オーディオ種別（0:なし 1:DSD 2:PCMマルチ） */
	private String audioKind;

	/** Audio編集クライアントID */
	private String audioClientId;

	/** テンプレートID */
	private String templateId;

	/** アクセスレベル（1:一般 2:S 3:SS） */
	private String accessAuth;

	/** コメント */
	private String comment;

	/** コンテンツキー（フリーキーワード） */
	private String contentsKey;

	/** サムネイルファイル名 */
	private String thumbnail;

	/** 音声データ更新日時（yyyy-MM-dd HH:mm:ss） */
	private String audioDataUpdate;

	/** マルチデータ更新日時（yyyy-MM-dd HH:mm:ss） */
	private String multiDataUpdate;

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
	public ContentsDto() {
	}

	/**
	 * @return コンテンツID
	 */
	public String getContentsId() {
		return contentsId;
	}

	/**
	 * @param contentsId コンテンツID
	 */
	public void setContentsId(String contentsId) {
		this.contentsId = contentsId;
	}

	/**
	 * @return タイトル
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title タイトル
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return 登録日（yyyy-MM-dd）
	 */
	public String getContentsDate() {
		return contentsDate;
	}

	/**
	 * @param contentsDate 登録日（yyyy-MM-dd）
	 */
	public void setContentsDate(String contentsDate) {
		this.contentsDate = contentsDate;
	}

	/**
	 * @return オーディオ種別（0:なし 1:DSD 2:PCMマルチ）
	 */
	public String getAudioKind() {
		return audioKind;
	}

	/**
	 * @param audioKind オーディオ種別（0:なし 1:DSD 2:PCMマルチ）
	 */
	public void setAudioKind(String audioKind) {
		this.audioKind = audioKind;
	}

	/**
	 * @return Audio編集クライアントID
	 */
	public String getAudioClientId() {
		return audioClientId;
	}

	/**
	 * @param audioClientId Audio編集クライアントID
	 */
	public void setAudioClientId(String audioClientId) {
		this.audioClientId = audioClientId;
	}

	/**
	 * @return テンプレートID
	 */
	public String getTemplateId() {
		return templateId;
	}

	/**
	 * @param templateId テンプレートID
	 */
	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	/**
	 * @return アクセスレベル（1:一般 2:S 3:SS）
	 */
	public String getAccessAuth() {
		return accessAuth;
	}

	/**
	 * @param accessAuth アクセスレベル（1:一般 2:S 3:SS）
	 */
	public void setAccessAuth(String accessAuth) {
		this.accessAuth = accessAuth;
	}

	/**
	 * @return コメント
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @param comment コメント
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * @return コンテンツキー（フリーキーワード）
	 */
	public String getContentsKey() {
		return contentsKey;
	}

	/**
	 * @param contentsKey コンテンツキー（フリーキーワード）
	 */
	public void setContentsKey(String contentsKey) {
		this.contentsKey = contentsKey;
	}

	/**
	 * @return サムネイルファイル名
	 */
	public String getThumbnail() {
		return thumbnail;
	}

	/**
	 * @param thumbnail サムネイルファイル名
	 */
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	/**
	 * @return 音声データ更新日時（yyyy-MM-dd HH:mm:ss）
	 */
	public String getAudioDataUpdate() {
		return audioDataUpdate;
	}

	/**
	 * @param audioDataUpdate 音声データ更新日時（yyyy-MM-dd HH:mm:ss）
	 */
	public void setAudioDataUpdate(String audioDataUpdate) {
		this.audioDataUpdate = audioDataUpdate;
	}

	/**
	 * @return マルチデータ更新日時（yyyy-MM-dd HH:mm:ss）
	 */
	public String getMultiDataUpdate() {
		return multiDataUpdate;
	}

	/**
	 * @param multiDataUpdate マルチデータ更新日時（yyyy-MM-dd HH:mm:ss）
	 */
	public void setMultiDataUpdate(String multiDataUpdate) {
		this.multiDataUpdate = multiDataUpdate;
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
