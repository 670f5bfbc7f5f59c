package jp.co.ralnoro.cms.bizshare.service;

import java.util.List;

import jp.co.ralnoro.cms.bizshare.dto.AudioClientDto;

/**
 * Audio編集クライアントサービス
 *
 */
public interface AudioClientService {

	/** Audio編集クライアントIDでAudio編集クライアントを取得する。 */
	AudioClientDto audioById(String audioId);

	/** Audio編集クライアント一覧を取得する。 */
	List<AudioClientDto> audioList();

	/** Audio編集クライアント名でAudio編集クライアントを取得する。 */
	AudioClientDto audioByName(String audioClientName);

	/** Audio編集クライアントを削除する。 */
	void deleteByAudioId(String audioId);

	/** すべてのAudio編集クライアントのデフォルトフラグを解除する。 */
	void clearDefaultAudio();

	/** 指定したAudio編集クライアントをデフォルトに設定する。 */
	void setDefaultAudio(String audioId);

	/** Audio編集クライアントを更新し、更新件数を返す。 */
	int updateAudio(AudioClientDto audioClientDto);

	/** Audio編集クライアントを登録する。 */
	void audioRegister(AudioClientDto audioClientDto);

}
