/*
 * Implements the Audio editing client service as pass-throughs to statements in the AudioClient
 * namespace, except that registration first copies the update user into the create user on the
 * DTO.
 */
package jp.co.ralnoro.cms.bizshare.service.impl;

import java.util.List;

import jp.co.ralnoro.cms.bizshare.dto.AudioClientDto;
import jp.co.ralnoro.cms.bizshare.service.AudioClientService;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Audio編集クライアントサービス
 *
 */
@Service
public class AudioClientServiceImpl implements AudioClientService {

	@Autowired
	private SqlSessionTemplate sqlSession;

	public AudioClientDto audioById(String audioId) {
		return sqlSession.selectOne("AudioClient.audioById", audioId);
	}

	public List<AudioClientDto> audioList() {
		return sqlSession.selectList("AudioClient.audioList");
	}

	public AudioClientDto audioByName(String audioClientName) {
		return sqlSession.selectOne("AudioClient.audioByName", audioClientName);
	}

	public void deleteByAudioId(String audioId) {
		sqlSession.delete("AudioClient.deleteByAudioId", audioId);
	}

	public void clearDefaultAudio() {
		// Takes no parameter, so the statement covers every client rather than one.
		sqlSession.update("AudioClient.clearDefaultAudio");
	}

	public void setDefaultAudio(String audioId) {
		// Unlike the template version, this passes the bare client ID rather than a DTO.
		sqlSession.update("AudioClient.setDefaultAudio", audioId);
	}

	public int updateAudio(AudioClientDto audioClientDto) {
		return sqlSession.update("AudioClient.updateAudio", audioClientDto);
	}

	public void audioRegister(AudioClientDto audioClientDto) {
		// 登録ユーザは更新ユーザ（ログインユーザ）とする
		audioClientDto.setCreateUserId(audioClientDto.getUpdateUserId());
		// The copy above must happen before the insert, since the statement reads the DTO as it is
		// at call time; the caller's DTO is changed in place.
		sqlSession.insert("AudioClient.audioRegister", audioClientDto);
	}

}
