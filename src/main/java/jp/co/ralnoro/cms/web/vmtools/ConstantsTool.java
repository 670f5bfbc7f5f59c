package jp.co.ralnoro.cms.web.vmtools;

/**
 * Constantsの定数のvm tool
 * 
 * 
 */
public class ConstantsTool {
  public boolean isEqual(String fieldName, Object value) {
    return false;
  }
}
