/*
 * Lets the logged-in user change their own password. init takes the id from the session user and
 * fills the check messages. save fills the same messages, checks the old password by comparing its
 * MD5 hash with the stored value, then saves the new password with action flag "1". Both methods
 * return "input", so one screen shows every outcome.
 */
package jp.co.ralnoro.cms.web.action.user;

import java.io.IOException;

import jp.co.ralnoro.cms.bizshare.dto.UserDto;
import jp.co.ralnoro.cms.bizshare.service.UserService;
import jp.co.ralnoro.cms.core.def.SystemConfig;
import jp.co.ralnoro.cms.core.util.MD5Utils;
import jp.co.ralnoro.cms.web.def.base.BaseAction;
import jp.co.ralnoro.cms.web.helper.WebHelper;

import org.springframework.beans.factory.annotation.Autowired;

public class PasswordEditAction extends BaseAction {

	private static final long serialVersionUID = 6110325589767015788L;
	@Autowired
	private UserService userService;

	private String oldPassword;
	private String newPassword;
	private String newPassword2;

	private String er1;

	private String er2;

	private String er3;

	private String er4;

	private String er5;

	private String er6;

	private String max;
	private UserDto user;
	private String userId;
	private String passwordMin;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String init() {

		// The session user's id is kept in userId so the page can post it back to save.
		user = WebHelper.getUser();
		userId = user.getUserId();
		setChecks();
		// init shows neither the success message nor the wrong-password message.
		er1 = "";

		er6 = "";
		return "input";

	}

	/** 画面の入力チェックの最小文字数とメッセージ（init と save が返す画面の両方で使う） */
	private void setChecks() {
		passwordMin = SystemConfig.getPasswordMin();
		er2 = this.getText("E01102");
		er3 = this.getText("E01103");
		er4 = this.getText("E01104",new String[] { passwordMin });
		er5 = this.getText("E01105");
        max = this.getText("E00011", new String[] { "50" });
	}

	public String save() throws IOException {

		// Called first so that both returns from save carry the check messages the screen needs.
		setChecks();
		// Looks up by the userId bound from the request, which init placed in the page.
		UserDto userDto = userService.findUserInfoByUserId(userId);
		String encryptedOldPassword = MD5Utils.toMD5(oldPassword);
		// The stored password is compared as an MD5 hash. On a mismatch er6 is set and nothing is
		// saved.
		if (!encryptedOldPassword.equals(userDto.getPassword())) {
			er6 = this.getText("E01106");
			return "input";
		}
		// newPassword is handed to saveUser as entered, and newPassword2 is not read in this
		// method.
		userDto.setPassword(newPassword);
		userDto.setUpdateUserId(userId);
		// Flag "1" is the same edit flag that UserManagerAction passes to saveUser.
		userDto.setActionFlg("1");
		userService.saveUser(userDto);
		er1 = this.getText("E01101");
		return "input";
		
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getNewPassword2() {
		return newPassword2;
	}

	public void setNewPassword2(String newPassword2) {
		this.newPassword2 = newPassword2;
	}

	public String getEr1() {
		return er1;
	}

	public void setEr1(String er1) {
		this.er1 = er1;
	}

	public String getEr2() {
		return er2;
	}

	public void setEr2(String er2) {
		this.er2 = er2;
	}

	public String getEr3() {
		return er3;
	}

	public void setEr3(String er3) {
		this.er3 = er3;
	}

	public String getEr4() {
		return er4;
	}

	public void setEr4(String er4) {
		this.er4 = er4;
	}

	public String getEr5() {
		return er5;
	}

	public void setEr5(String er5) {
		this.er5 = er5;
	}

	public String getEr6() {
		return er6;
	}

	public void setEr6(String er6) {
		this.er6 = er6;
	}

	public UserDto getUser() {
		return user;
	}

	public void setUser(UserDto user) {
		this.user = user;
	}

	public String getPasswordMin() {
		return passwordMin;
	}

	public void setPasswordMin(String passwordMin) {
		this.passwordMin = passwordMin;
	}

	public UserService getUserService() {
		return userService;
	}

	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}

}
