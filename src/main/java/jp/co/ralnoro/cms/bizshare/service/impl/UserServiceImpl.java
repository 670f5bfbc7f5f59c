/*
 * Reads, lists, saves and deletes user records through MyBatis statements in the User namespace,
 * with saveUser preparing the DTO (timestamps, MD5-hashed password, creator fields) before
 * choosing between insert and update.
 */
package jp.co.ralnoro.cms.bizshare.service.impl;

import java.util.List;
import java.util.Map;

import jp.co.ralnoro.cms.bizshare.dto.UserDto;
import jp.co.ralnoro.cms.bizshare.service.UserService;
import jp.co.ralnoro.cms.core.util.DateUtils;
import jp.co.ralnoro.cms.core.util.MD5Utils;

import org.apache.commons.lang.StringUtils;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * ユーザサービス
 *
 */
@Service
public class UserServiceImpl implements UserService {

	@Autowired
	private SqlSessionTemplate sqlSession;

	public UserDto findUserInfoByUserId(String userId) {
		return sqlSession.selectOne("User.findUserInfoByUserId", userId);
	}

	/**
	 * Mutates the passed DTO before writing it. A null or empty password skips hashing and leaves
	 * passChangeDate unset. actionFlg "0" inserts, with the creator ID copied from the updater.
	 * Any other value, including null, runs an update.
	 */
	public void saveUser(UserDto userDto) {
		// One timestamp string is reused, so on insert the create and update datetimes are
		// identical.
		String now = DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss");
		userDto.setUpdateDatetime(now);
		if (StringUtils.isNotEmpty(userDto.getPassword())) {
			userDto.setPassword(MD5Utils.toMD5(userDto.getPassword()));
			userDto.setPassChangeDate(DateUtils.getCurrentDate("yyyy-MM-dd"));
		}
		if ("0".equals(userDto.getActionFlg())) {
			userDto.setCreateUserId(userDto.getUpdateUserId());
			userDto.setCreateDatetime(now);
			sqlSession.insert("User.insertUser", userDto);
		} else {
			sqlSession.update("User.updateUser", userDto);
		}
	}

	public List<UserDto> userList() {
		return sqlSession.selectList("User.userList");
	}

	public void deleteByUserId(Map<String, Object> paramMap) {
		sqlSession.delete("User.deleteByUserId", paramMap);
	}

}
