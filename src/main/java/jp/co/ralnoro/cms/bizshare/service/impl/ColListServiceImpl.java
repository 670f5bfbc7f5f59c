/*
 * Implements the column master service by forwarding each call to a statement in the ColList
 * namespace through the shared SqlSessionTemplate.
 */
package jp.co.ralnoro.cms.bizshare.service.impl;

import java.util.List;

import jp.co.ralnoro.cms.bizshare.dto.ColListDto;
import jp.co.ralnoro.cms.bizshare.service.ColListService;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 列マスタサービス
 *
 */
@Service
public class ColListServiceImpl implements ColListService {

	@Autowired
	private SqlSessionTemplate sqlSession;

	public void updateColList(ColListDto colListDto) {
		sqlSession.update("ColList.updateColList", colListDto);
	}

	public List<ColListDto> colList() {
		return sqlSession.selectList("ColList.colList");
	}

	public Integer selectColListOrd(String colId) {
		// Returns Integer, not int, so a column that does not exist comes back as null instead of
		// failing on unboxing.
		return sqlSession.selectOne("ColList.selectColListOrd", colId);
	}

	public void deleteColList(String colId) {
		sqlSession.delete("ColList.deleteColList", colId);
	}

	public List<ColListDto> selectColListAfter(int order) {
		// The int order is boxed and passed as the sole statement parameter.
		return sqlSession.selectList("ColList.selectColListAfter", order);
	}

	public int colListMax() {
		// The maximum comes back as an object and is unboxed to int here.
		return sqlSession.selectOne("ColList.colListMax");
	}

	public void colListRegister(ColListDto colListDto) {
		sqlSession.insert("ColList.colListRegister", colListDto);
	}

}
