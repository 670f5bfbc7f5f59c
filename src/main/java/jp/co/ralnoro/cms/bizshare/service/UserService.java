package jp.co.ralnoro.cms.bizshare.service;

import java.util.List;
import java.util.Map;

import jp.co.ralnoro.cms.bizshare.dto.UserDto;

/**
 * ユーザサービス
 *
 */
public interface UserService {

	/** ユーザIDでユーザ情報を取得する。 */
	UserDto findUserInfoByUserId(String userId);

	/** ユーザ情報を保存する（処理区分 0:新規 1:更新、パスワードはMD5に変換して保存）。 */
	void saveUser(UserDto userDto);

	/** ユーザ一覧を取得する。 */
	List<UserDto> userList();

	/** ユーザを削除する（キー "userArr" にユーザIDの配列）。 */
	void deleteByUserId(Map<String, Object> paramMap);

}
