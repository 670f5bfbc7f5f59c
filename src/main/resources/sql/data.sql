-- CMS 初期データ（MariaDB）
-- 既に同じキーの行がある場合は何もしない（INSERT IGNORE）。

SET NAMES utf8mb4;

-- 管理ユーザ（ログイン: admin / admin、パスワードは MD5 の16進小文字）
INSERT IGNORE INTO m_user (user_id, user_name, password, user_kind, access_auth, pass_change_date, comment,
	create_user_id, create_datetime, update_user_id, update_datetime)
VALUES ('admin', '管理ユーザ', '21232f297a57a5a743894a0e4a801fc3', '3', '3', DATE_FORMAT(CURDATE(), '%Y-%m-%d'), NULL,
	'admin', DATE_FORMAT(NOW(), '%Y-%m-%d %H:%i:%s'), 'admin', DATE_FORMAT(NOW(), '%Y-%m-%d %H:%i:%s'));

-- 基本列
INSERT IGNORE INTO m_col_base (col_id, base_name, base_column) VALUES
	('B00001', 'コンテンツID', 'contents_id'),
	('B00002', 'タイトル', 'title'),
	('B00003', '登録日', 'contents_date'),
	('B00004', 'オーディオ種別', 'audio_kind'),
	('B00005', 'アクセスレベル', 'access_auth'),
	('B00006', 'コメント', 'comment');

-- 列マスタ（基本列）
INSERT IGNORE INTO m_col_list (col_id, col_kind, `order`, list_flg, excel_flg, col_length, excel_length,
	create_user_id, create_datetime, update_user_id, update_datetime) VALUES
	('B00001', '1', 1, '1', '1', 100, 20, 'admin', DATE_FORMAT(NOW(), '%Y-%m-%d %H:%i:%s'), 'admin', DATE_FORMAT(NOW(), '%Y-%m-%d %H:%i:%s')),
	('B00002', '1', 2, '1', '1', 200, 40, 'admin', DATE_FORMAT(NOW(), '%Y-%m-%d %H:%i:%s'), 'admin', DATE_FORMAT(NOW(), '%Y-%m-%d %H:%i:%s')),
	('B00003', '1', 3, '1', '1', 100, 20, 'admin', DATE_FORMAT(NOW(), '%Y-%m-%d %H:%i:%s'), 'admin', DATE_FORMAT(NOW(), '%Y-%m-%d %H:%i:%s')),
	('B00004', '1', 4, '1', '1', 100, 20, 'admin', DATE_FORMAT(NOW(), '%Y-%m-%d %H:%i:%s'), 'admin', DATE_FORMAT(NOW(), '%Y-%m-%d %H:%i:%s')),
	('B00005', '1', 5, '1', '1', 100, 20, 'admin', DATE_FORMAT(NOW(), '%Y-%m-%d %H:%i:%s'), 'admin', DATE_FORMAT(NOW(), '%Y-%m-%d %H:%i:%s')),
	('B00006', '1', 6, '1', '1', 300, 60, 'admin', DATE_FORMAT(NOW(), '%Y-%m-%d %H:%i:%s'), 'admin', DATE_FORMAT(NOW(), '%Y-%m-%d %H:%i:%s'));
