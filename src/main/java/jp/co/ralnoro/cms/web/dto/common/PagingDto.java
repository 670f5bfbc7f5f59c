/*
 * Holds the paging state of a query (requested page, page size, page and record totals, and a URL)
 * and derives the current page's row window from it. getStartNo gives the zero-based offset of the
 * page's first row, and getEndNo gives its end bound capped at the record count.
 */
package jp.co.ralnoro.cms.web.dto.common;

import java.io.Serializable;

/**
 * paging query basic classes
 *
 */
public class PagingDto implements Serializable {

    private static final long serialVersionUID = -2578723674299701389L;

    /**
     * Page number
     */
    private Integer pageNo;

    /**
     * Page size
     */
    private Integer pageLimit;

    /**
     * page count
     */
    private Long totalPageNum;

    /**
     * Total number of records
     */
    private Long recordCount;
    
    private String url;

    private Long startNo;
    private Long endNo;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 获取总记录数
     */
    public Long getRecordCount() {
        return recordCount;
    }

    /**
     * 设置总记录数
     */
    public void setRecordCount(Long recordCount) {
        this.recordCount = recordCount;
    }

    /**
     * get 页码
     */
    public Integer getPageNo() {
        return pageNo;
    }

    /**
     * set 页码
     */
    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * get 每页件数
     */
    public Integer getPageLimit() {
        return pageLimit;
    }

    /**
     * set 每页件数
     */
    public void setPageLimit(Integer pageLimit) {
        this.pageLimit = pageLimit;
    }

    /**
     * get 总页数
     */
    public Long getTotalPageNum() {
        return totalPageNum;
    }

    /**
     * set 总页数
     */
    public void setTotalPageNum(Long totalPageNum) {
        this.totalPageNum = totalPageNum;
    }

    public Long getStartNo() {
        // Casting pageNo to long before multiplying keeps the product in long arithmetic. For
        // example, pageNo 3 with pageLimit 20 gives offset 40. pageNo and pageLimit must both be
        // set, because unboxing a null throws NullPointerException.
        return ((long)pageNo - 1) * pageLimit;
    }

    public Long getEndNo() {
        // Returns the smaller of pageNo*pageLimit and recordCount, so the last page ends at the
        // total. With pageNo 3 and pageLimit 20, recordCount 45 gives 45, while recordCount 100
        // gives 60. All three values must be non-null.
        return pageNo * pageLimit < recordCount ? (long)(pageNo * pageLimit) : recordCount;
    }
    
    
}
