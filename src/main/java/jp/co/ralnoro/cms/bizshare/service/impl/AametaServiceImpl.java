/*
 * Implements the meta information service by handing every call straight to a MyBatis statement in
 * the Aameta namespace through the one injected SqlSessionTemplate; no method adds checks or logic
 * of its own.
 */
package jp.co.ralnoro.cms.bizshare.service.impl;

import java.util.List;

import jp.co.ralnoro.cms.bizshare.dto.AaMetaDto;
import jp.co.ralnoro.cms.bizshare.service.AametaService;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * メタ情報（ソース）サービス
 *
 */
@Service
public class AametaServiceImpl implements AametaService {

	/**
	 * SqlSessionTemplate is thread-safe and joins Spring-managed transactions, so one shared
	 * instance serves every caller.
	 */
	@Autowired
	private SqlSessionTemplate sqlSession;

	public AaMetaDto metaById(String metaId) {
		// selectOne returns null when no row matches and throws if the statement yields more than
		// one row.
		return sqlSession.selectOne("Aameta.metaById", metaId);
	}

	public List<AaMetaDto> metaByMetaMstId(String metaMstId) {
		return sqlSession.selectList("Aameta.metaByMetaMstId", metaMstId);
	}

	public void deleteByMetaId(String metaId) {
		sqlSession.delete("Aameta.deleteByMetaId", metaId);
	}

	public AaMetaDto selectAaMeta(String metaName) {
		return sqlSession.selectOne("Aameta.selectAaMeta", metaName);
	}

	public void aaMetaRegister(AaMetaDto aaMetaDto) {
		sqlSession.insert("Aameta.aaMetaRegister", aaMetaDto);
	}

	public int updateMeta(AaMetaDto aaMetaDto) {
		return sqlSession.update("Aameta.updateMeta", aaMetaDto);
	}

	public List<AaMetaDto> metaList() {
		return sqlSession.selectList("Aameta.metaList");
	}

}
