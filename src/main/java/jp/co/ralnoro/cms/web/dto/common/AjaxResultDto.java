package jp.co.ralnoro.cms.web.dto.common;

import java.io.Serializable;
import java.util.List;

/**
 * Ajax API return object class
 *
 */
public class AjaxResultDto implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -9066283945834722514L;

    /**
     * interface return code
     */
    private String resultCode;

    /**
     * interface return message
     */
    private String message;

    /**
     * interface return data
     */
    private Object objData;

    /**
     * Validation check error message
     */
    private List<FieldMessageDto> validationFieldsErrorList;

    /**
     * global error message
     */
    private List<String> validationActionErrorList;
    
    /**
     * interface return data2
     */
    private Object objData2;
    
    /**
     * getResultCode
     *
     * @return resultCode
     */
    public String getResultCode() {
        return resultCode;
    }

    /**
     * set resultCode
     *
     * @param resultCode resultCode
     */
    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * getObjData
     *
     * @return objData
     */
    public Object getObjData() {
        return objData;
    }

    /**
     * set objData
     *
     * @param objData objData
     */
    public void setObjData(Object objData) {
        this.objData = objData;
    }

    /**
     *
     * @return message
     */
    public String getMessage() {
        return message;
    }

    /**
     * set message
     *
     * @param message message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * get global error information for validation check
     *
     * @return validationActionErrorList
     */
    public List<String> getValidationActionErrorList() {
        return validationActionErrorList;
    }

    /**
     * set global error information for validation check
     *
     * @param validationActionErrorList list
     */
    public void setValidationActionErrorList(List<String> validationActionErrorList) {
        this.validationActionErrorList = validationActionErrorList;
    }

    /**
     * get error information for the corresponding screen item of validation
     * check
     *
     * @return validationFieldsErrorList
     */
    public List<FieldMessageDto> getValidationFieldsErrorList() {
        return validationFieldsErrorList;
    }

    /**
     * set error information for the corresponding screen item of validation
     * check
     *
     * @param validationFieldsErrorList list
     */
    public void setValidationFieldsErrorList(List<FieldMessageDto> validationFieldsErrorList) {
        this.validationFieldsErrorList = validationFieldsErrorList;
    }

    public Object getObjData2() {
        return objData2;
    }

    public void setObjData2(Object objData2) {
        this.objData2 = objData2;
    }

}
