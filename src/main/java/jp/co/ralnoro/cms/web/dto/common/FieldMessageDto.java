/*
 * Serializable bean pairing a form field name with its message text through plain getters and
 * setters; both fields start null and nothing checks them.
 */
package jp.co.ralnoro.cms.web.dto.common;

import java.io.Serializable;

/**
 * 項目ごとのエラーメッセージ
 *
 */
public class FieldMessageDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fieldName;
	private String message;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
