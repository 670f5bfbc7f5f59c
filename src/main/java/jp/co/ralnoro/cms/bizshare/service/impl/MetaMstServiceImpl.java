/*
 * Implements the reference master service as direct pass-throughs to statements in the MetaMst
 * namespace, returning the row count only for updates.
 */
package jp.co.ralnoro.cms.bizshare.service.impl;

import java.util.List;

import jp.co.ralnoro.cms.bizshare.dto.MetaMstDto;
import jp.co.ralnoro.cms.bizshare.service.MetaMstService;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 参照マスタサービス
 *
 */
@Service
public class MetaMstServiceImpl implements MetaMstService {

	@Autowired
	private SqlSessionTemplate sqlSession;

	public MetaMstDto selectAaMetaMst(String metaMstName) {
		// Looks up by name, not ID; selectOne returns null when nothing matches and throws if
		// several rows match.
		return sqlSession.selectOne("MetaMst.selectAaMetaMst", metaMstName);
	}

	public void deleteMetaMst(String metaMstId) {
		sqlSession.delete("MetaMst.deleteMetaMst", metaMstId);
	}

	public void aaMetaMstRegister(MetaMstDto metaMstDto) {
		sqlSession.insert("MetaMst.aaMetaMstRegister", metaMstDto);
	}

	public int updateMetaMst(MetaMstDto metaMstDto) {
		// The returned count lets the caller tell whether any row had the given ID.
		return sqlSession.update("MetaMst.updateMetaMst", metaMstDto);
	}

	public List<MetaMstDto> metaMstList() {
		return sqlSession.selectList("MetaMst.metaMstList");
	}

	public MetaMstDto selectAaMetaMstById(String metaMstId) {
		return sqlSession.selectOne("MetaMst.selectAaMetaMstById", metaMstId);
	}

}
