/*
 * Renders a JSP custom tag that writes a pagination list of page links into the page output. The
 * container sets pageNo, recordCount, pageSize and url through the setters, then calls doStartTag.
 * That method derives the page count, lets a non-empty "page" request parameter replace pageNo,
 * clamps it, and prints one ul of links around the current page. Every link is url followed by
 * ?page=n, and the tag body is never evaluated.
 */
package jp.co.ralnoro.cms.web.dto.common;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import jp.co.ralnoro.cms.core.util.NumberUtils;

public class PageTag extends TagSupport {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * Current page, counted from 1; the set value is only a default, replaced by a non-empty page
     * request parameter and then clamped into 1..pageCount.
     */
    private int pageNo;

    private int recordCount;

    /**
     * Rows per page; it is the divisor of the page-count formula, so it must be positive.
     */
    private int pageSize;

    /**
     * Base link target; ?page=n is appended to it directly, so links carry no other request
     * parameters.
     */
    private String url;

    /**
     * javax.servlet.jsp.tagext.Tag#doStartTag() 组装字符串，输出给浏览器
     */
    @Override
    public int doStartTag() throws JspException {
        // 总页数
        int pageCount = (this.recordCount + pageSize - 1) / pageSize;
        // Ceiling division above: 23 records at 10 per page give (23 + 9) / 10 = 3 pages.
        StringBuilder sb = new StringBuilder();
        sb.append("<ul class='pagination' style='float:left; margin-top:0px; margin-bottom:0px; margin-left:420px;'>");
        // With zero records only the empty ul is written, and no links or arrows appear.
        if (this.recordCount != 0) {
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            Enumeration<?> e = request.getParameterNames();
            String name = null;
            String value = null;
            while (e.hasMoreElements()) {
                name = (String) e.nextElement();
                value = request.getParameter(name);
                // Only the parameter named page takes part; all other request parameters are
                // skipped.
                if (name.equals("page")) {
                    if (value != null && !"".equals(value)) {
                        pageNo = NumberUtils.convertToInt(value);
                    } else {
                        sb.append("<input type='hidden' name=\"").append(name).append("\" value=\"").append(value).append("\"/>");
                    }
                }
            }
            // Upper clamp runs before the lower one, so with at least one page the result stays in
            // 1..pageCount; for example 9 with 3 pages becomes 3.
            if (pageNo > pageCount) {
                pageNo = pageCount;
            }
            if (pageNo < 1) {
                pageNo = 1;
            }
            //显示前一页按钮
            if (pageNo == 1) {
                sb.append("<li><span>&laquo;</span></li>");
            } else {
                sb.append("<li><a href='" + url + "?page=" + (pageNo - 1) + "'>&laquo;</a></li>");
            }
            // 显示第一页和第二页
            if (pageNo <= 5) {
                // Near the start every earlier page is listed: pageNo 4 gives links 1, 2, 3.
                for (int i = 1; i < pageNo; i++) {
                    sb.append("<li><a href='" + url + "?page=" + i + "'><span>" + i + "</span></a></li>");
                }
            } else {
                // Further in, the left side is compressed to 1, 2, an ellipsis and the two pages
                // before the current one: pageNo 8 gives 1, 2, ..., 6, 7.
                sb.append("<li><a href='" + url + "?page=" + 1 + "'><span>" + 1 + "</span></a></li>");
                sb.append("<li><a href='" + url + "?page=" + 2 + "'><span>" + 2 + "</span></a></li>");
                sb.append("<li><span>...</span></li>");
                sb.append(
                        "<li><a href='" + url + "?page=" + (pageNo - 2) + "'>" + "<span>" + (pageNo - 2) + "</span></a></li>");
                sb.append(
                        "<li><a href='" + url + "?page=" + (pageNo - 1) + "'>" + "<span>" + (pageNo - 1) + "</span></a></li>");

            }
            // 显示当前页
            sb.append("<li><a style='background-color:#CCC' href='" + url + "?page=" + pageNo + "'>" + "<span>" + pageNo
                    + "</span></a></li>");

            // 显示后几页和最后一页
            if (pageNo >= pageCount - 4) {
                // Within four pages of the end, every later page is listed: pageNo 18 of 20 gives
                // 19, 20.
                for (int i = pageNo + 1; i <= pageCount; i++) {
                    sb.append("<li><a href='" + url + "?page=" + i + "'><span>" + i + "</span></a></li>");
                }
            } else {
                // Otherwise the right side is the next two pages, an ellipsis and the last two:
                // pageNo 8 of 20 gives 9, 10, ..., 19, 20.
                sb.append(
                        "<li><a href='" + url + "?page=" + (pageNo + 1) + "'>" + "<span>" + (pageNo + 1) + "</span></a></li>");
                sb.append(
                        "<li><a href='" + url + "?page=" + (pageNo + 2) + "'>" + "<span>" + (pageNo + 2) + "</span></a></li>");
                sb.append("<li><span>...</span></li>");
                sb.append("<li><a href='" + url + "?page=" + (pageCount - 1) + "'>" + "<span>" + (pageCount - 1)
                        + "</span></a></li>");
                sb.append("<li><a href='" + url + "?page=" + (pageCount) + "'>" + "<span>" + pageCount + "</span></a></li>");
            }

            //显示后一页按钮
            if (pageNo == pageCount) {
                // On the last page the next arrow is a plain span without a link.
                sb.append("<li><span>&raquo;</span></li>");
            } else {
                sb.append("<li><a href='" + url + "?page=" + (pageNo + 1) + "'>" + "&raquo;</a></li>");
            }

        }
        sb.append("</ul>");
        try {
            pageContext.getOut().println(sb.toString());
        } catch (IOException e) {
            // The write failure is rethrown as the JspException that doStartTag declares.
            throw new JspException(e);
        }

        return Tag.SKIP_BODY;
    }

    /**
     * @param pageNo the pageNo to set
     */
    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * @return the recordCount
     */
    public int getRecordCount() {
        return recordCount;
    }

    /**
     * @param recordCount the recordCount to set
     */
    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    /**
     * @param pageSize the pageSize to set
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

}
