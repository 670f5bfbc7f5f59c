/*
 * Looks up one base column record by its ID through the MyBatis statement ColBase.colById, using
 * the Spring-injected SqlSessionTemplate.
 */
package jp.co.ralnoro.cms.bizshare.service.impl;

import jp.co.ralnoro.cms.bizshare.dto.ColBaseDto;
import jp.co.ralnoro.cms.bizshare.service.ColBaseService;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 基本列マスタサービス
 *
 */
@Service
public class ColBaseServiceImpl implements ColBaseService {

	@Autowired
	private SqlSessionTemplate sqlSession;

	/**
	 * selectOne returns null when no row matches and throws if the statement yields more than one
	 * row.
	 */
	public ColBaseDto colById(String colId) {
		return sqlSession.selectOne("ColBase.colById", colId);
	}

}
