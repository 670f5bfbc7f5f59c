/*
 * Carries the criteria of a detailed content search, the paging fields and window offsets
 * inherited from PagingDto, and the list of matching ContentInfoDto results. One object therefore
 * holds both the search input and the page of results.
 */
package jp.co.ralnoro.cms.web.dto.contents;

import java.util.List;

import jp.co.ralnoro.cms.web.dto.common.PagingDto;

public class DetailSearchDto extends PagingDto {

    /**
     * Each Serializable class in the hierarchy keeps its own serialVersionUID, so this value is
     * separate from the one declared in PagingDto.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each text criterion below is held as a plain String with no parsing, trimming or checks, so
     * code that reads it decides what an empty or null value means.
     */
    private String id;

    private String idOption;

    private String title;

    private String titleOption;

    /**
     * The login start and end bounds are kept as strings, and this class neither parses them nor
     * checks that the start comes before the end.
     */
    private String loginStime;

    private String loginEtime;

    private String comment;

    private String commentOption;

    private String audioKind;

    private String kengen;

    /**
     * The sort field and sort order are stored exactly as given, with no check against a set of
     * allowed values.
     */
    private String sortFiled;

    private String sortOrder;

    private String contentsKey;

    private String detailAudioKind;

    /**
     * The setter stores the caller's list reference and the getter returns that same reference, so
     * changes made through either one are visible to both.
     */
    private List<ContentInfoDto> contInfoList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdOption() {
        return idOption;
    }

    public void setIdOption(String idOption) {
        this.idOption = idOption;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleOption() {
        return titleOption;
    }

    public void setTitleOption(String titleOption) {
        this.titleOption = titleOption;
    }

    public String getLoginStime() {
        return loginStime;
    }

    public void setLoginStime(String loginStime) {
        this.loginStime = loginStime;
    }

    public String getLoginEtime() {
        return loginEtime;
    }

    public void setLoginEtime(String loginEtime) {
        this.loginEtime = loginEtime;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentOption() {
        return commentOption;
    }

    public void setCommentOption(String commentOption) {
        this.commentOption = commentOption;
    }

    public String getAudioKind() {
        return audioKind;
    }

    public void setAudioKind(String audioKind) {
        this.audioKind = audioKind;
    }

    public String getKengen() {
        return kengen;
    }

    public void setKengen(String kengen) {
        this.kengen = kengen;
    }

    public String getSortFiled() {
        return sortFiled;
    }

    public void setSortFiled(String sortFiled) {
        this.sortFiled = sortFiled;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public List<ContentInfoDto> getContInfoList() {
        return contInfoList;
    }

    public void setContInfoList(List<ContentInfoDto> contInfoList) {
        this.contInfoList = contInfoList;
    }

    public String getContentsKey() {
        return contentsKey;
    }

    public void setContentsKey(String contentsKey) {
        this.contentsKey = contentsKey;
    }

    public String getDetailAudioKind() {
        return detailAudioKind;
    }

    public void setDetailAudioKind(String detailAudioKind) {
        this.detailAudioKind = detailAudioKind;
    }
}
