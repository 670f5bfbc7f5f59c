/*
 * Handles login and logout. init fills the messages, the server address and the version text read
 * from version.txt on the class path. login checks the id, and the MD5 of the password, against
 * the stored user and puts the user in the session. It then either redirects to the password
 * change screen, when the password is older than the configured period, or returns "input" with
 * skip set to the contents screen path. logout clears the session user, the window and upload
 * state, and shows the login screen again through init.
 */
package jp.co.ralnoro.cms.web.action.user;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import jp.co.ralnoro.cms.bizshare.dto.UserDto;
import jp.co.ralnoro.cms.bizshare.service.UserService;
import jp.co.ralnoro.cms.core.def.SystemConfig;
import jp.co.ralnoro.cms.core.util.MD5Utils;
import jp.co.ralnoro.cms.web.def.base.BaseAction;
import jp.co.ralnoro.cms.web.helper.WebHelper;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * login returns "passWordUpdate" to redirect to the password screen. Both results are
 * redirectAction results.
 */
@Results( { @Result(name = "contentsSearch", location = "../contents/Contents!init.action", type = "redirectAction"),
	@Result(name = "passWordUpdate", location = "../user/PasswordEdit!init.action", type = "redirectAction") })
public class UserLoginAction extends BaseAction {
	private static final long serialVersionUID = 1L;

	@Autowired
	private UserService userService;
	
	private String password;
	private String userId;
	private String er;
	private String ver;
	private String msg;
	private String max;
	
	// Charset used to read version.txt.
	private static final String ENCODING_UTF8 = "UTF-8";
	private String ip;
	private String skip;

	public String init() throws IOException {
		er = this.getText("E01001");
        max = this.getText("E00011", new String[] { "50" });
		msg="";
		getClientIP();
		getTxt();
		return "input";
	}

	// ver is reset to "" and every line is appended with no separator, so lines "1.0" and "b5"
	// give "1.0b5". A missing file leaves ver as "".
	public void getTxt() throws IOException{
		this.ver="";
		InputStreamReader reader = null;
		BufferedReader bufferedReader = null;
		try {
			InputStream in = this.getClass().getClassLoader().getResourceAsStream("version.txt");
			if (in != null) {
				reader = new InputStreamReader(in, ENCODING_UTF8);// 考虑到编码格式
				// 得到文件的一个输入数据流字符输入流
				bufferedReader = new BufferedReader(reader);
				// 处理缓存区的数据的字符输入流
				String lineTxt = null;
				while ((lineTxt = bufferedReader.readLine()) != null) {
					
					ver += lineTxt;
				}
			}
		} finally {
			// Both readers are closed in finally, so they are released even if readLine throws.
			if (reader != null) {
				reader.close();
			}
			if (bufferedReader != null) {
				bufferedReader.close();
			}
		}
	}

	public void getClientIP(){
		HttpServletRequest request = ServletActionContext.getRequest();
	    // getLocalAddr is the server-side address on which the request arrived.
	    ip = request.getLocalAddr() ;
	}

	public String login() throws Exception {
		// Clears the session user before checking, so a failed attempt leaves nobody logged in.
		WebHelper.setUser(null);
		UserDto user = userService.findUserInfoByUserId(userId);
		// An unknown id and a wrong password set the same E01001 messages and refill the page data
		// in the same way.
		if (user == null) {
			msg = this.getText("E01001");
			er = this.getText("E01001");
	        max = this.getText("E00011", new String[] { "50" });
			getClientIP();
			getTxt();
			return "input";
		}
		String encryptedPassword = MD5Utils.toMD5(password);
		if (!encryptedPassword.equals(user.getPassword())) {
			msg = this.getText("E01001");
			er = this.getText("E01001");
	        max = this.getText("E00011", new String[] { "50" });
			getClientIP();
			getTxt();
			return "input";
		} else {
			// The user is stored in the session before the age check, so the redirect to the
			// password screen happens while logged in.
			WebHelper.setUser(user);
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

			Date passChangeDate = df.parse(user.getPassChangeDate());

			// Formatting today and parsing it back drops the time of day. Both dates are then at
			// midnight, and diff is a whole number of days.
			Date today = df.parse(df.format(new Date()));

			long diff = today.getTime() - passChangeDate.getTime();
			int passwordperiod=Integer.valueOf(SystemConfig.getPasswordPeriod());
			// One day is 86,400,000 ms. With a period of 90, a difference of 91 days redirects to
			// the password screen, while exactly 90 days does not.
			int days=(int) (diff / (1000 * 60 * 60 * 24));
			if (days>passwordperiod) {
			return "passWordUpdate";
			}else{
			// The normal path stays on "input" and leaves the contents path in skip for the page.
			skip= "../contents/Contents!init.action";
			return "input";
			}
		}
	}

	public String logout() throws Exception {
		WebHelper.setUser(null);
		// Clears the window and upload entries that this session holds, along with the user,
		// before init rebuilds the login page.
		WebHelper.getRequest().getSession().setAttribute("winOpenNum",
				null);
		WebHelper.getRequest().getSession().setAttribute("winOpen",
				null);
		WebHelper.setUploadStatus(null);
		WebHelper.setUploadStatusProgress(null);
		return init();
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public UserService getUserService() {
		return userService;
	}

	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	public String getEr() {
		return er;
	}

	public void setEr(String er) {
		this.er = er;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public String getSkip() {
		return skip;
	}

	public void setSkip(String skip) {
		this.skip = skip;
	}

	
}
