/*
 * Builds the HTML pager shown under a result list from the page, limit, total, cssStyle and
 * sortField properties, which must be set before calling output. output works out the last page,
 * asks getDispFirst and getDispLast for the window of numbered links, and emits two divs: one of
 * links that call Cms_paging.gotoPage, the other a page and result-count summary. Hidden inputs
 * hold the sort field, the current page and an optional default action for that script. setRequest
 * and init both route to setup, which does nothing here.
 */
package jp.co.ralnoro.cms.web.vmtools;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import jp.co.ralnoro.cms.core.def.MessageRepository;
import jp.co.ralnoro.cms.core.def.MessageType;
import jp.co.ralnoro.cms.core.logger.ErrorLogger;
import jp.co.ralnoro.cms.core.util.NumberUtils;
import jp.co.ralnoro.cms.core.util.StringUtils;
import jp.co.ralnoro.cms.web.def.WebConstants;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.velocity.tools.view.ViewContext;

/**
 * 分页tool
 * 
 * 
 */
public class PagingTool {

    /**
     * 每页显示的数据数
     */
    private Integer limit = WebConstants.DEFAULT_PAGING_LIMIT;

    /**
     * 数据的总数
     */
    private Long total = 0L;

    /**
     * 当前页
     */
    private Integer page = 1;

    /**
     * 分页样式
     */
    private String cssStyle;

    /**
     * 排序字段
     */
    private String sortField = "";

    /**
     * 分页出力
     * 
     * @return
     */
    public String output() {
        // Passing null leaves out the __defaultAction hidden input.
        return output(null);
    }

    /**
     * 分页出力
     * 
     * @param defaultAction 默认action
     * @return
     */
    public String output(String defaultAction) {
        // A null total gives an empty string, but limit must be non-null and non-zero, since the
        // division below runs outside the try block and its exception is not caught.
        if (total == null) {
            return "";
        }

        StringBuilder writer = new StringBuilder();

        int pagingNo = page.intValue();
        // Ceiling division: total 25, limit 10 gives 2, and the remainder 5 raises it to 3.
        int lastPageTemp = NumberUtils.convertToInt(String.valueOf(total / limit));
        if (total % limit != 0L) {
            lastPageTemp += 1;
        }
        int lastPage = lastPageTemp;
        // A page past the end is reset to 1, and the field itself changes, so the hidden input and
        // the summary also show 1. With total 0, lastPage is 0, so page becomes 1 here before the
        // empty-result branch.
        if (lastPage < page) {
            page = 1;
            pagingNo = page;
        }

        // 页 代码 start 最初页数
        int dispFirst = getDispFirst(pagingNo, lastPage);

        // The window comes from both helpers with the same arguments, so it never runs past
        // lastPage and never starts below 1.
        int dispLast = getDispLast(pagingNo, lastPage);

        try {
            // With zero results no links are built, only the "common" message W00000004.
            if (total != 0L) {
                writer.append("<div class='paging right' ");
                if (StringUtils.isNotEmpty(cssStyle)) {
                    writer.append("style='").append(cssStyle).append("'");
                }
                writer.append(">");

                // The sort field is written into a single-quoted attribute, so it goes through
                // escapeAttribute.
                writer.append("<input id='fieldSortId' type='hidden' value='" + escapeAttribute(sortField) + "'"
                        + "/>");
                writer.append("<input id='___pageNoCur' type='hidden' value='" + page + "'" + "/>");
                if (defaultAction != null) {
                    writer.append("<input id='__defaultAction' type='hidden' value='"
                            + escapeAttribute(defaultAction) + "'" + "/>");
                }
                // 页代码 start 最初页画面へ
                writer.append("<a href=\"javascript:Cms_paging.gotoPage(1)\" >最初へ</a>");
                // "Previous" is left out on page 1 and when there is only one page.
                if (pagingNo != 1 && lastPage != 1) {
                    writer.append("&nbsp;");
                    writer.append("<a href=\"javascript:Cms_paging.gotoPage(" + (pagingNo - 1)
                            + ")\" >前へ</a>");
                }
                // 页代码 end

                writer.append("&nbsp;");

                // 页代码 start 页数
                if (dispFirst > 1) {
                    // If the window does not start at 1, page 1 gets its own link, and an ellipsis
                    // is added only when pages are skipped (dispFirst 3 or more).
                    writer.append("<a href=\"javascript:Cms_paging.gotoPage(1)\" >1</a>");
                    writer.append("&nbsp;");
                    if (dispFirst > 2) {
                        writer.append("<span>…</span>");
                    }
                }
                // dispLast is inclusive. The current page is a plain active span, not a link.
                for (int i = dispFirst; i < dispLast + 1; i++) {
                    if (i == pagingNo) {
                        writer.append("<span class='active'>").append(String.valueOf(i))
                                .append("</span>");
                        writer.append("&nbsp;");
                    } else {
                        writer.append("<a href=\"javascript:Cms_paging.gotoPage(" + String.valueOf(i)
                                + ")\" >")
                                .append(String.valueOf(i)).append("</a>");
                        writer.append("&nbsp;");
                    }
                }
                // This mirrors the leading shortcut: if the window ends before lastPage, that page
                // gets its own link, with an ellipsis only when at least one page lies between
                // them.
                if (dispLast < lastPage) {
                    if (dispLast < lastPage - 1) {
                        writer.append("<span>…</span>");
                    }
                    writer.append("<a href=\"javascript:Cms_paging.gotoPage("
                            + String.valueOf(lastPage) + ")\" >")
                            .append(String.valueOf(lastPage)).append("</a>");
                }

                // 页代码 end
                if (lastPage != 1 && lastPage != pagingNo) {
                    // "Next" appears only when there is more than one page and the current page is
                    // not the last.
                    writer.append("&nbsp;");
                    writer.append("<a href=\"javascript:Cms_paging.gotoPage("
                            + String.valueOf(pagingNo + 1) + ")\" >次へ</a>");
                    writer.append("&nbsp;");
                }
                // 页代码 start 最程页画面へ
                writer.append("<a href=\"javascript:Cms_paging.gotoPage(" + String.valueOf(lastPage)
                        + ")\" >最終へ </a>");

                writer.append("</div>");

                // 页代码 end
                // 显示当前页数
                pagingNo = page;
                // countTo is clamped to total for the final page: page 3, limit 10, total 25 gives
                // 30, then 25. The summary prints countTo over total.
                long countFrom = (pagingNo - 1) * limit + 1;
                long countTo = pagingNo * limit;
                if (countTo > total) {
                    countTo = total;
                }

                writer.append("<div class='paging right'");
                if (StringUtils.isNotEmpty(cssStyle)) {
                    writer.append("style='").append(cssStyle).append("'");
                }
                writer.append(">");
                writer.append(String.valueOf(page)).append("/")
                .append(String.valueOf(lastPage));
                writer.append("&nbsp;&nbsp;&nbsp;");
                writer.append("(").append("検索結果").append("&nbsp;&nbsp;").append(String.valueOf(countTo))
                        .append("件").append("/")
                        .append(String.valueOf(total)).append("件").append(")");
                writer.append("</div>");
                // 页代码 end

            } else {
                writer.append("<div>").append(
                        MessageRepository.getMessageInfo("common",
                                "W00000004")).append("</div>");
            }
        } catch (Exception e) {
            // Any exception while building the markup is logged and an empty string returned, so a
            // template never gets half-built markup.
            ErrorLogger.log(e, MessageType.ERROR, "", "");
            return "";
        }

        return writer.toString();
    }

    /**
     * 获取页代码显示的最初的页数
     * 
     * @param pagingNo 当前页数
     * @param lastPage 最后的页数
     * @return
     */
    private int getDispFirst(int pagingNo, int lastPage) {
        // This centres the window on the current page but pulls it back so it can end on lastPage.
        // With a display limit of 5: page 7 of 20 gives min(5, 16) = 5, so 5..9. Page 19 gives
        // min(17, 16) = 16, so 16..20. Three pages give a negative value, raised to 1.
        int dispLimit = WebConstants.DEFAULT_PAGING_DISP_LIMIT;
        int first = Math.min(pagingNo - dispLimit / 2, lastPage - dispLimit + 1);
        return Math.max(first, 1);
    }

    /**
     * 获取页代码显示的最后的页数
     * 
     * @param pagingNo 当前页数
     * @param lastPage 最后的页数
     * @return
     */
    private int getDispLast(int pagingNo, int lastPage) {
        // This adds the window width to the first page and caps it at lastPage. With a limit of 5
        // and 3 pages, min(1 + 4, 3) = 3.
        return Math.min(getDispFirst(pagingNo, lastPage) + WebConstants.DEFAULT_PAGING_DISP_LIMIT - 1, lastPage);
    }

    /**
     * HTML属性値としてエスケープする
     * 
     * @param value 値
     * @return エスケープ後の値
     */
    private static String escapeAttribute(String value) {
        // escapeHtml does not turn single quotes into entities, and the attributes here are
        // single-quoted, so the quote is replaced by hand. A null value becomes the text "null"
        // through String.valueOf.
        return StringEscapeUtils.escapeHtml(String.valueOf(value)).replace("'", "&#39;");
    }

    /**
     * Sets up the tool from the given request.
     * 
     * @throws NullPointerException if the request is null.
     */
    public void setRequest(HttpServletRequest request) {
        // The null check runs before setup, so setup is never given a null request by this path.
        if (request == null) {
            throw new NullPointerException("request should not be null");
        }
        setup(request);
    }


    /**
     * Initializes the tool; a {@link ViewContext} gives the request to set up from.
     * 
     * @param obj an istance of {@link ViewContext}
     */
    public void init(Object obj) {
        // Only a ViewContext supplies a request. A ServletContext or any other object leaves the
        // tool unchanged.
        if (obj instanceof ViewContext) {
            ViewContext context = (ViewContext) obj;
            setup(context.getRequest());
        }

        else if (obj instanceof ServletContext) {
        }
    }


    /**
     * The standard parts of the setup process.
     */
    public void setup(HttpServletRequest request) {
    }

    /**
     * getter method
     * 
     * @return the limit attribute
     */
    public Integer getLimit() {
        return limit;
    }

    /**
     * setter method
     * 
     * @param limit the limit to set
     */
    public void setLimit(Integer limit) {
        // The limit is the divisor in output, so null or zero makes output throw.
        this.limit = limit;
    }

    /**
     * getter method
     * 
     * @return the total attribute
     */
    public Long getTotal() {
        return total;
    }

    /**
     * setter method
     * 
     * @param total the total to set
     */
    public void setTotal(Long total) {
        // A null total makes output return an empty string. Zero prints the no-result message.
        this.total = total;
    }

    /**
     * getter method
     * 
     * @return the page attribute
     */
    public Integer getPage() {
        return page;
    }

    /**
     * setter method
     * 
     * @param page the page to set
     */
    public void setPage(Integer page) {
        // No range check here: output resets a page beyond the last to 1.
        this.page = page;
    }

    /**
     * getter method
     * 
     * @return the cssStyle attribute
     */
    public String getCssStyle() {
        return cssStyle;
    }

    /**
     * setter method
     * 
     * @param cssStyle the cssStyle to set
     */
    public void setCssStyle(String cssStyle) {
        this.cssStyle = cssStyle;
    }

  /**
   * getter method
   * 
   * @return the sortField
   */
  public String getSortField() {
    return sortField;
  }

  /**
   * setter method
   * 
   * @param sortField the sortField to set
   */
  public void setSortField(String sortField) {
    // This value is HTML-escaped when written into the fieldSortId hidden input.
    this.sortField = sortField;
  }

}
