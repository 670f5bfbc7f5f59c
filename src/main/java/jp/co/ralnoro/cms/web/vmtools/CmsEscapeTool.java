package jp.co.ralnoro.cms.web.vmtools;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.velocity.tools.generic.EscapeTool;

/**
 * tool class of html convert
 * 
 * 
 */
public class CmsEscapeTool extends EscapeTool {
  /**
   * escaped &lt;br/&gt; convert to <br/> tag
   * 
   * @param string
   * @return
   */
  public String htmlExt(Object string) {
    if (string == null || "".equals(string))
      return "";

    String result = super.html(string);
    if (result != null) {
      String br = StringEscapeUtils.escapeHtml("<") + "br/" + StringEscapeUtils.escapeHtml(">");
      result = result.replaceAll(br, "<br/>");
    }

    return result;
  }

}
