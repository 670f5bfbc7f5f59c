/*
 * Backs the user management screen, where each request first loads the full user list and then
 * fills the message fields that the page reads through the getters. doSearch does that loading,
 * and doSave and doDelete both end by calling doSearch, so the page is rebuilt after every write,
 * whether it worked or not. doSave refuses to add an id that already exists (action flag "0").
 * When editing (flag "1"), it refuses to change the kind of the account that is currently logged
 * in. doDelete accepts one id or a comma-separated list. initSelect fills the fixed code-to-label
 * maps, and ajaxFindUserInfo writes one user as JSON.
 */
package jp.co.ralnoro.cms.web.action.setup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.ralnoro.cms.bizshare.dto.UserDto;
import jp.co.ralnoro.cms.bizshare.service.UserService;
import jp.co.ralnoro.cms.core.def.SystemConfig;
import jp.co.ralnoro.cms.web.def.base.BaseAction;
import jp.co.ralnoro.cms.web.helper.WebHelper;

import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * ユーザ管理
 * 
 * 
 */
@Results({ @Result(name = "input", location = "/setup/userManager.jsp") })
public class UserManagerAction extends BaseAction {

	// Spring injects this service, and every read and write of user records goes through it.
	@Autowired
	private UserService userService;

	private static final long serialVersionUID = 1L;

	private List<UserDto> userList;

	private String userId;

	private UserDto userDto;

	private Map<String, String> userKindMap;

	private Map<String, String> userKengenMap;

	// Minimum password length from SystemConfig, kept as text so it can be passed straight in as a
	// message argument.
	private String passwordMin;

	private String loginUserId;

	private String er;

	private String er1;
	
	private String er2;

	private String er3;

	private String er5;

	private String er6;

	private String er7;

	private String er8;

	private String er9;

	private String er10;

	private String er11;

	private String er12;

	private String er13;

	private String er14;

	private String er15;

	private String er16;

	private String er17;

	private String er18;

	private String er19;

	private String password;
	private String max;
	private String pawmax;


	/**
	 * 検索
	 * 
	 * @return
	 */
	public String doSearch() {
		// Read first because er14 and er2 put this value into their messages.
		passwordMin = SystemConfig.getPasswordMin();
		er = this.getText("E72005");
		er1 = this.getText("E72006");
		er5 = this.getText("E72001");
		er8 = this.getText("E71004");
		er9 = this.getText("E71005");
		er10 = this.getText("E71001");
		er13 = this.getText("E73005");
		er14 = this.getText("E73006", new String[] { passwordMin });
		er15 = this.getText("E73001");
		er16 = this.getText("E82005");
		er19 = this.getText("E73005");
		loginUserId = WebHelper.getUser().getUserId();
		er2 = this.getText("E72007",new String[] { passwordMin });
        // One key, E00011, gives two length messages by changing its argument: max holds the user
        // id text and pawmax the name text.
        max = this.getText("E00011", new String[] {"ユーザIDは50" });
        pawmax = this.getText("E00011", new String[] {"名前は100" });
		// Reloaded on every call, so the list shows the state after any save or delete that led
		// here.
		userList = userService.userList();

		// Returned on every path, because doSave and doDelete return whatever doSearch returns.
		return "userManager";
	}

	/**
	 * 保存
	 * 
	 * @return
	 */
	public String doSave() {
		// Looks up the submitted id so that an add can be rejected as a duplicate.
		UserDto existingUser = userService
				.findUserInfoByUserId(userDto.getUserId());
		// Flag "0" is an add, and an existing record blocks it with er3 and no save. An edit (flag
		// "1") of an existing user passes this check.
		if (existingUser != null && userDto.getActionFlg().equals("0")) {
			er3 = this.getText("E72004");
			return doSearch();
		}
		// Records the logged-in user as the updater before the save below.
		userDto.setUpdateUserId(WebHelper.getUser().getUserId());
		//ユーザ編集時ログインユーザの種別を変更できないように防止
		if (userDto.getActionFlg().equals("1") ) {
			System.out.println(userDto.getUserId());
			System.out.println(WebHelper.getUser().getUserId());
			// The kind check applies only when editing one's own record. For example, a user
			// logged in with kind "3" who submits their own record with kind "1" gets er18, and
			// nothing is saved.
			if(userDto.getUserId().equals(WebHelper.getUser().getUserId())){
				System.out.println(WebHelper.getUser().getUserKind());
				System.out.println(userDto.getUserKind());
				if(!userDto.getUserKind().equals(WebHelper.getUser().getUserKind())){
					er18 = this.getText("E73004");
					return doSearch();
				}
			}
			
		}
		try {
			// The same call handles add and edit. The flag is read afterwards only to choose the
			// success message.
			userService.saveUser(userDto);
			if (userDto.getActionFlg().equals("0")) {
				er6 = this.getText("E72002");
				return doSearch();
			} else {
				er17 = this.getText("E73002");
				return doSearch();
			}
		} catch (Exception e) {

			// Any exception from saveUser becomes er7 and is not rethrown, so the page is still
			// shown with the list.
			er7 = this.getText("E72003");
			return doSearch();
		}
	}

	/**
	 * 削除
	 * 
	 * @return
	 */
	public String doDelete() {
		// The ids reach the service as a String array under the key "userArr".
		Map<String, Object> paramMap = new HashMap<String, Object>();
		String[] userArr=null;
		// "a,b" gives ["a","b"] and "a" gives ["a"]. String.split drops trailing empty pieces, so
		// "a,b," also gives ["a","b"].
		if (userId.contains(",")) {
			userArr = userId.split(",");
		}else{
			userArr=new String[] {
				userId
			};
		}
		paramMap.put("userArr", userArr);
		try {
			userService.deleteByUserId(paramMap);
			er11 = this.getText("E71002");
			return doSearch();
		} catch (Exception e) {

			// Failure of the delete sets er12 instead of er11, and the list is still redisplayed.
			er12 = this.getText("E71003");
			return doSearch();
		}
	}

	// Pairs by name with doSave and fills the user list and select maps.
	public void prepareDoSave() throws Exception {
		userList = userService.userList();
		initSelect();
	}

	public void prepareDoDelete() throws Exception {
		initSelect();
	}

	public void prepareDoSearch() throws Exception {
		initSelect();
	}

	// Returns nothing to Struts. The result is the JSON written by outJson for the user looked up
	// by the bound userId.
	public void ajaxFindUserInfo() {
		initSelect();
		userDto = userService.findUserInfoByUserId(userId);
		outJson(userDto);
	}

	// Builds new maps on each call, so repeated calls replace the entries rather than add to them.
	// Each map goes from code "1" to "3" to a display label.
	public void initSelect() {
		userKindMap = new HashMap<String, String>();
		userKengenMap = new HashMap<String, String>();
		userKindMap.put("1", "参照ユーザ");
		userKindMap.put("2", "登録ユーザ");
		userKindMap.put("3", "管理ユーザ");
		userKengenMap.put("1", "一般");
		userKengenMap.put("2", "S");
		userKengenMap.put("3", "SS");
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public List<UserDto> getUserList() {
		return userList;
	}

	public void setUserList(List<UserDto> userList) {
		this.userList = userList;
	}

	public UserDto getUserDto() {
		return userDto;
	}

	public void setUserDto(UserDto userDto) {
		this.userDto = userDto;
	}

	public Map<String, String> getUserKindMap() {
		return userKindMap;
	}

	public void setUserKindMap(Map<String, String> userKindMap) {
		this.userKindMap = userKindMap;
	}

	public Map<String, String> getUserKengenMap() {
		return userKengenMap;
	}

	public void setUserKengenMap(Map<String, String> userKengenMap) {
		this.userKengenMap = userKengenMap;
	}

	// The getter and setter pairs from here on expose each field to the page and let Struts bind
	// request parameters of the same names.
	public String getEr() {
		return er;
	}

	public void setEr(String er) {
		this.er = er;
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

	public String getEr7() {
		return er7;
	}

	public void setEr7(String er7) {
		this.er7 = er7;
	}

	public String getEr8() {
		return er8;
	}

	public void setEr8(String er8) {
		this.er8 = er8;
	}

	public String getLoginUserId() {
		return loginUserId;
	}

	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
	}

	public String getEr9() {
		return er9;
	}

	public void setEr9(String er9) {
		this.er9 = er9;
	}

	public String getEr10() {
		return er10;
	}

	public void setEr10(String er10) {
		this.er10 = er10;
	}

	public String getEr11() {
		return er11;
	}

	public void setEr11(String er11) {
		this.er11 = er11;
	}

	public String getEr12() {
		return er12;
	}

	public void setEr12(String er12) {
		this.er12 = er12;
	}

	public String getEr13() {
		return er13;
	}

	public void setEr13(String er13) {
		this.er13 = er13;
	}

	public String getEr14() {
		return er14;
	}

	public void setEr14(String er14) {
		this.er14 = er14;
	}

	public String getEr15() {
		return er15;
	}

	public void setEr15(String er15) {
		this.er15 = er15;
	}

	public String getEr16() {
		return er16;
	}

	public void setEr16(String er16) {
		this.er16 = er16;
	}

	public String getEr17() {
		return er17;
	}

	public void setEr17(String er17) {
		this.er17 = er17;
	}

	public String getEr18() {
		return er18;
	}

	public void setEr18(String er18) {
		this.er18 = er18;
	}

	public String getEr19() {
		return er19;
	}

	public void setEr19(String er19) {
		this.er19 = er19;
	}

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public String getPawmax() {
		return pawmax;
	}

	public void setPawmax(String pawmax) {
		this.pawmax = pawmax;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
}
