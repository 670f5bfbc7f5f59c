/*
 * Compares a value with a public WebConstants field named at runtime, by string form.
 */
package jp.co.ralnoro.cms.web.vmtools;

import jp.co.ralnoro.cms.web.def.WebConstants;

/**
 * Constantsの定数のvm tool
 * 
 * 
 */
public class ConstantsTool {
  public boolean isEqual(String fieldName, Object value) {
    try {
      Object constant = WebConstants.class.getField(fieldName).get(null);
      return constant != null && value != null && constant.toString().equals(value.toString());
    } catch (Exception e) {
      // Unknown or unreadable fields answer false.
      return false;
    }
  }
}
