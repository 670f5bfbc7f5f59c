/*
 * Renders the request's Struts warnings and errors as two Bootstrap alert boxes when the tag
 * closes. The warning box lists action warnings and then field warnings. The error box, written
 * after it, lists action errors and then every message of every field. Each message is
 * HTML-escaped and preceded by an icon and a screen-reader label. A box is written only when at
 * least one message was actually added, so a map whose values are all empty produces no markup.
 */
package jp.co.ralnoro.cms.web.util.tag;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.struts2.views.jsp.TagUtils;

/**
 * エラーメッセージタグ。
 */
public class ErrorMsgTag extends TagSupport
{
	/**
	 * シリアルバージョンID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * オーバーライド
	 * @return 結果
	 * @throws JspException ex
	 * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
	 */
	@SuppressWarnings("unchecked")
	@Override
	public int doEndTag() throws JspException
	{
		// The attributes are cast unchecked, so when present they must be a LinkedHashMap or a
		// List; absent ones are null and skipped.
		LinkedHashMap<String, List<String>> errors = (LinkedHashMap<String, List<String>>) pageContext.getAttribute("fieldErrors", PageContext.REQUEST_SCOPE);
		List<String> actionErrors = (List<String>) pageContext.getAttribute("actionErrors", PageContext.REQUEST_SCOPE);
		LinkedHashMap<String, String> warnings = (LinkedHashMap<String, String>) pageContext.getAttribute("fieldWarnings", PageContext.REQUEST_SCOPE);
		List<String> actionWarning = (List<String>) pageContext.getAttribute("actionWarnings", PageContext.REQUEST_SCOPE);
		boolean errorDivFlg = false;
		
		TagUtils.getStack(pageContext);
		
		if ((warnings != null && warnings.size() > 0)
				|| (actionWarning != null && actionWarning.size() > 0))
		{
			StringBuffer content = new StringBuffer();
			content.append("<div class='alert alert-warning kyujin-alert' role='alert'>");
			if (actionWarning != null)
			{
				// Action messages are not filtered for empty text, and String.valueOf writes a
				// null element as "null".
				for (Object object : actionWarning)
				{
					errorDivFlg = true;
					content.append("<span class='glyphicon glyphicon-exclamation-sign' aria-hidden='true'></span>");
					content.append("<span class='sr-only'>Warning:</span>");
					content.append(StringEscapeUtils.escapeHtml(String.valueOf(object)));
					content.append("<br/>");
				}
			}
			if (warnings != null)
			{
				for (Map.Entry<String, String> warning : warnings.entrySet())
				{
					String ms = warning.getValue();
					// Field messages that are null or empty are skipped and do not mark the box as
					// used.
					if(ms == null || ms.length() == 0){
						continue;
					}
					errorDivFlg = true;
					content.append("<span class='glyphicon glyphicon-exclamation-sign' aria-hidden='true'></span>");
					content.append("<span class='sr-only'>Error:</span>");
					content.append(StringEscapeUtils.escapeHtml(ms));
					content.append("<br/>");
				}
			}
			content.append("</div>");
			
			try
			{
				// A box opened for a non-empty map whose messages were all skipped is discarded
				// here, not written.
				if(errorDivFlg)
				{
					pageContext.getOut().write(content.toString());
					pageContext.getOut().flush();
				}
			}
			catch (IOException e)
			{
				// A write failure surfaces as a JspException.
				throw new JspException();
			}
		}

		if ((actionErrors != null && actionErrors.size() > 0) 
			|| (errors != null && errors.size() > 0))
		{
			StringBuffer content = new StringBuffer();
			// The flag is reset so that a written warning box does not cause an empty error box to
			// be written.
			errorDivFlg = false;
			content.append("<div class='alert alert-danger kyujin-alert' role='alert'>");
			if (actionErrors != null)
			{
				for (Object object : actionErrors)
				{
					errorDivFlg = true;
					content.append("<span class='glyphicon glyphicon-exclamation-sign' aria-hidden='true'></span>");
					content.append("<span class='sr-only'>Error:</span>");
					content.append(StringEscapeUtils.escapeHtml(String.valueOf(object)));
					content.append("<br/>");
				}
			}
			if (errors != null)
			{
				for (Map.Entry<String, List<String>> error : errors.entrySet())
				{
					List<String> errList = error.getValue();
					for (String ms : errList)
					{
						if(ms == null || ms.length() == 0){
							continue;
						}
						errorDivFlg = true;
						content.append("<span class='glyphicon glyphicon-exclamation-sign' aria-hidden='true'></span>");
						content.append("<span class='sr-only'>Error:</span>");
						content.append(StringEscapeUtils.escapeHtml(ms));
						content.append("<br/>");
					}
				}
			}
			content.append("</div>");

			try
			{
				if(errorDivFlg)
				{
					pageContext.getOut().write(content.toString());
					pageContext.getOut().flush();
				}
			}
			catch (IOException e)
			{
				throw new JspException();
			}
		}
		// EVAL_PAGE lets the rest of the page render after the messages.
		return EVAL_PAGE;
	}
	
}
