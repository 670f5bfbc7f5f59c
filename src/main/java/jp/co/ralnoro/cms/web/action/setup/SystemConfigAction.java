/*
 * Guards the system settings page. init redirects to the systemConfig JSP when the session user
 * has a user id, and otherwise to index.html, following the redirect results declared on the
 * class.
 */
package jp.co.ralnoro.cms.web.action.setup;

import jp.co.ralnoro.cms.web.def.base.BaseAction;
import jp.co.ralnoro.cms.web.helper.WebHelper;

import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;

@Results(value = { @Result(name = "systemConfig", location = "/setup/systemConfig.jsp", type = "redirect"),
        @Result(name = "log", location = "/index.html", type = "redirect") })

public class SystemConfigAction extends BaseAction {
    private static final long serialVersionUID = 1L;

    public String init() {
    	   if(WebHelper.getUser().getUserId()!=null){	
    	    	return "systemConfig";
    	  }else {
    	  
    	  return "log";}
    	  
    }
}
