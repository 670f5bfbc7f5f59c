/*
 * Renders Struts2 validation results for templates. Both public methods take the first
 * ActionSupport found on the current request's value stack root and read its errors. hasFieldError
 * only reports whether a field has an entry. output builds one HTML notification block from action
 * errors, field errors and action messages, escaping each text but keeping <br/> as a line break.
 * Both need an ActionContext bound to the current thread.
 */
package jp.co.ralnoro.cms.web.vmtools;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.util.ValueStack;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import jp.co.ralnoro.cms.core.util.StringUtils;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * 自定义错误消息tool
 * 
 * 
 */
public class ErrorsTool {


  /**
   * 判断指定字段是否有错误信息
   * 
   * @param fieldName 字段名称
   * @return false：没有，true：有
   */
  public boolean hasFieldError(String fieldName) {
    boolean result = false;

    ActionContext context = ActionContext.getContext();
    ValueStack stack = context.getValueStack();
    ActionSupport action = null;
    // The root is scanned in stack order, so the nearest action wins; with none, no errors are
    // reported.
    for (Object o : stack.getRoot()) {
      if (o instanceof ActionSupport) {
        action = (ActionSupport) o;
        break;
      }
    }

    if (action != null) {
      Map<String, List<String>> fieldErrors = action.getFieldErrors();
      if (fieldErrors != null) {
        // Only the key's presence counts, so an entry holding an empty list still answers true.
        result = fieldErrors.containsKey(fieldName);
      }
    }

    return result;
  }

  /**
   * エラーメッセージを出力する
   * 
   * @return
   */
  public String output() {
    ActionContext context = ActionContext.getContext();
    ValueStack stack = context.getValueStack();
    ActionSupport action = null;
    for (Object o : stack.getRoot()) {
      if (o instanceof ActionSupport) {
        action = (ActionSupport) o;
        break;
      }
    }

    if (action != null) {
      Collection<String> actionErrors = action.getActionErrors();
      Map<String, List<String>> fieldErrors = action.getFieldErrors();
      Collection<String> actionMessages = action.getActionMessages();

      // Any one non-empty source triggers the block; otherwise an empty string is returned so
      // templates print nothing.
      if ((actionErrors != null && actionErrors.size() > 0)
          || (fieldErrors != null && fieldErrors.size() > 0)
          || (actionMessages != null && actionMessages.size() > 0)) {
        StringBuffer content = new StringBuffer();
        content.append("<div style='DISPLAY: block' class='error notification'>");
        content.append("<table class='error_msg_title_cms'>");
        // Rows follow a fixed order: action errors, then field errors in map iteration order, then
        // action messages, each as a bulleted table row.
        for (Object object : actionErrors) {
          content.append("<tr>");
          content.append("<td>");
          content.append("・");
          content.append(escapeMessage(object));
          content.append("</td>");
          content.append("</tr>");
        }
        for (Map.Entry<String, List<String>> error : fieldErrors.entrySet()) {
          for (String ms : error.getValue()) {
            // Blank field messages are skipped, unlike action errors and messages.
            if (!StringUtils.isEmpty(ms)) {
              content.append("<tr>");
              content.append("<td>");
              content.append("・");
              content.append(escapeMessage(ms));
              content.append("</td>");
              content.append("</tr>");
            }
          }
        }
        for (Object object : actionMessages) {
          content.append("<tr>");
          content.append("<td>");
          content.append("・");
          content.append(escapeMessage(object));
          content.append("</td>");
          content.append("</tr>");
        }
        content.append("</table>");
        content.append("</div>");
        return content.toString();
      }
    }

    return "";
  }

  /**
   * メッセージをHTMLエスケープする（&lt;br/&gt;は改行タグとして出力する）
   * 
   * @param message メッセージ
   * @return エスケープ後のメッセージ
   */
  private static String escapeMessage(Object message) {
    // Escaping the literal tag gives exactly the sequence it turns into, so replacing that
    // afterwards restores real breaks, e.g. "a<br/>b<i>" becomes "a<br/>b&lt;i&gt;".
    String br = StringEscapeUtils.escapeHtml("<br/>");
    return StringEscapeUtils.escapeHtml(String.valueOf(message)).replace(br, "<br/>");
  }
}
