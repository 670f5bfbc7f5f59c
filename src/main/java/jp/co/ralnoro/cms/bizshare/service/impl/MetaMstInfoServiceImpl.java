/*
 * Implements the reference master option service by forwarding each call to a statement in the
 * MetaMstInfo namespace through the shared SqlSessionTemplate.
 */
package jp.co.ralnoro.cms.bizshare.service.impl;

import java.util.List;

import jp.co.ralnoro.cms.bizshare.dto.MetaMstInfoDto;
import jp.co.ralnoro.cms.bizshare.service.MetaMstInfoService;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 参照マスタの選択肢サービス
 *
 */
@Service
public class MetaMstInfoServiceImpl implements MetaMstInfoService {

	@Autowired
	private SqlSessionTemplate sqlSession;

	public List<MetaMstInfoDto> selectMetaMstInfo(String metaMstId) {
		return sqlSession.selectList("MetaMstInfo.selectMetaMstInfo", metaMstId);
	}

	public void deleteMetaMstInfo(String metaMstId) {
		// Deletes all options belonging to the given reference master ID in one statement.
		sqlSession.delete("MetaMstInfo.deleteMetaMstInfo", metaMstId);
	}

	public void aaMetaMstInfoRegister(MetaMstInfoDto metaMstInfoDto) {
		sqlSession.insert("MetaMstInfo.aaMetaMstInfoRegister", metaMstInfoDto);
	}

}
