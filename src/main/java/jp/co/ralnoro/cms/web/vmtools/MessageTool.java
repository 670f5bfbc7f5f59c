/*
 * Routes Velocity Struts message lookups through Struts2's text provider on the current value
 * stack, copying the argument array into a list.
 */
package jp.co.ralnoro.cms.web.vmtools;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.util.ValueStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.struts2.util.TextProviderHelper;

/**
 * message resources tool
 * 
 * 
 */
public class MessageTool extends org.apache.velocity.tools.struts.MessageTool{
  public String get(String key, String bundle,Object[] args,Locale locale) {
    ActionContext context = ActionContext.getContext();
    ValueStack stack = context.getValueStack();
    // Object[] to List
    List<Object> argsList = new ArrayList<Object>();
    if(args!=null){
      for(Object arg:args){
        argsList.add(arg);
      }
    }
    // The bundle and locale arguments go unused; an empty string is the default text.
    return TextProviderHelper.getText(key, "", argsList, stack);
  }
}
