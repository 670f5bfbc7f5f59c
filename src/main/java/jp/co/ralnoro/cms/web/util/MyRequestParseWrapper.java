/*
 * Subclasses the Struts Jakarta multipart parser and overrides its request parsing with a method
 * that does nothing.
 */
package jp.co.ralnoro.cms.web.util;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.dispatcher.multipart.JakartaMultiPartRequest;

/**
 * 文件上传包装类
 */
public class MyRequestParseWrapper extends JakartaMultiPartRequest{
	/**
	 * The body is empty, so neither the request nor saveDir is read here.
	 */
	public void parse(HttpServletRequest servletRequest, String saveDir)
		throws IOException{
	}
}
