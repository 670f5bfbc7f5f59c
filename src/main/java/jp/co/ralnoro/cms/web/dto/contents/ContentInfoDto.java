/*
 * Holds one metadata condition for a detailed content search: the meta ID, its data type, the
 * entered value and a list of MetaMstInfoDto entries held in selList. Accessors store and return
 * values as given, with no validation.
 */
package jp.co.ralnoro.cms.web.dto.contents;

import java.io.Serializable;
import java.util.List;

import jp.co.ralnoro.cms.bizshare.dto.MetaMstInfoDto;

/**
 * コンテンツ詳細検索のメタ情報条件
 *
 */
public class ContentInfoDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String metaId;
	private String dataType;
	private String value;
	private List<MetaMstInfoDto> selList;

	public String getMetaId() {
		return metaId;
	}

	public void setMetaId(String metaId) {
		this.metaId = metaId;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public List<MetaMstInfoDto> getSelList() {
		return selList;
	}

	public void setSelList(List<MetaMstInfoDto> selList) {
		this.selList = selList;
	}

}
