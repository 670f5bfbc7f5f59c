package jp.co.ralnoro.cms.bizshare.service;

import jp.co.ralnoro.cms.bizshare.dto.ColBaseDto;

/**
 * 基本列マスタサービス
 *
 */
public interface ColBaseService {

	/** 列IDで基本列を取得する。 */
	ColBaseDto colById(String colId);

}
