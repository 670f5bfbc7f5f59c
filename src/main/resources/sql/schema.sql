-- CMS データベーススキーマ（MariaDB）
-- 列名はスネークケースで、MyBatis の mapUnderscoreToCamelCase により DTO のプロパティ名に対応する（user_id → userId）。
-- 日付・日時は画面・コードで使う文字列形式（yyyy-MM-dd / yyyy-MM-dd HH:mm:ss）のまま VARCHAR で保持する。

SET NAMES utf8mb4;

-- ユーザ（UserDto）

CREATE TABLE IF NOT EXISTS m_user (
	user_id VARCHAR(50) NOT NULL COMMENT 'ユーザID',
	user_name VARCHAR(100) COMMENT 'ユーザ名',
	password VARCHAR(32) NOT NULL COMMENT 'パスワード（MD5の16進小文字）',
	user_kind VARCHAR(1) NOT NULL COMMENT 'ユーザ種別（1:参照ユーザ 2:登録ユーザ 3:管理ユーザ）',
	access_auth VARCHAR(1) NOT NULL COMMENT 'アクセス権限（1:一般 2:S 3:SS）',
	pass_change_date VARCHAR(10) NOT NULL COMMENT 'パスワード変更日（yyyy-MM-dd）',
	comment TEXT COMMENT '説明',
	create_user_id VARCHAR(50) COMMENT '登録ユーザID',
	create_datetime VARCHAR(19) COMMENT '登録日時',
	update_user_id VARCHAR(50) COMMENT '更新ユーザID',
	update_datetime VARCHAR(19) COMMENT '更新日時',
	PRIMARY KEY (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='ユーザ';

-- Audio編集クライアント（AudioClientDto）

CREATE TABLE IF NOT EXISTS m_audio_client (
	audio_id VARCHAR(20) NOT NULL COMMENT 'Audio編集クライアントID',
	audio_client_name VARCHAR(100) NOT NULL COMMENT 'Audio編集クライアント名',
	file_type VARCHAR(100) COMMENT '音源ファイルFileType名',
	audio_file_extension VARCHAR(100) COMMENT '音源ファイル拡張子（ドットなし）',
	pre_file_extension VARCHAR(100) COMMENT 'プレビュー元ファイル拡張子（ドットなし）',
	ip_address VARCHAR(100) COMMENT 'Audio編集クライアントIPアドレス',
	folder VARCHAR(100) COMMENT '音声データ格納共有フォルダ名',
	user_id VARCHAR(100) COMMENT '共有フォルダ接続ユーザID',
	password VARCHAR(100) COMMENT '共有フォルダ接続パスワード',
	default_flg VARCHAR(1) NOT NULL DEFAULT '0' COMMENT 'デフォルトフラグ（1:デフォルト）',
	comment TEXT COMMENT '説明',
	create_user_id VARCHAR(50) COMMENT '登録ユーザID',
	create_datetime VARCHAR(19) COMMENT '登録日時',
	update_user_id VARCHAR(50) COMMENT '更新ユーザID',
	update_datetime VARCHAR(19) COMMENT '更新日時',
	PRIMARY KEY (audio_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='Audio編集クライアント';

-- 参照マスタ（MetaMstDto）

CREATE TABLE IF NOT EXISTS m_meta_mst (
	meta_mst_id VARCHAR(20) NOT NULL COMMENT '参照マスタID',
	meta_mst_name VARCHAR(100) NOT NULL COMMENT '参照マスタ名',
	comment TEXT COMMENT '説明',
	create_user_id VARCHAR(50) COMMENT '登録ユーザID',
	create_datetime VARCHAR(19) COMMENT '登録日時',
	update_user_id VARCHAR(50) COMMENT '更新ユーザID',
	update_datetime VARCHAR(19) COMMENT '更新日時',
	PRIMARY KEY (meta_mst_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='参照マスタ';

-- 参照マスタの選択肢（MetaMstInfoDto）。seq は登録順（表示順）を保つための連番

CREATE TABLE IF NOT EXISTS m_meta_mst_info (
	seq INT NOT NULL AUTO_INCREMENT COMMENT '連番（登録順）',
	meta_mst_id VARCHAR(20) NOT NULL COMMENT '参照マスタID',
	value VARCHAR(1000) NOT NULL COMMENT '選択肢の値',
	PRIMARY KEY (seq),
	KEY idx_meta_mst_info_meta_mst_id (meta_mst_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='参照マスタの選択肢';

-- メタ情報（ソース）（AaMetaDto）

CREATE TABLE IF NOT EXISTS m_aa_meta (
	meta_id VARCHAR(20) NOT NULL COMMENT 'メタ情報ID',
	meta_name VARCHAR(100) NOT NULL COMMENT 'メタ情報名',
	data_type VARCHAR(1) COMMENT 'データ型（1:参照マスタから選択）',
	meta_mst_id VARCHAR(20) COMMENT '参照マスタID',
	comment TEXT COMMENT '説明',
	create_user_id VARCHAR(50) COMMENT '登録ユーザID',
	create_datetime VARCHAR(19) COMMENT '登録日時',
	update_user_id VARCHAR(50) COMMENT '更新ユーザID',
	update_datetime VARCHAR(19) COMMENT '更新日時',
	PRIMARY KEY (meta_id),
	KEY idx_aa_meta_meta_mst_id (meta_mst_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='メタ情報';

-- 基本列（ColBaseDto）。base_column は対応する t_contents の列名

CREATE TABLE IF NOT EXISTS m_col_base (
	col_id VARCHAR(20) NOT NULL COMMENT '列ID（B+5桁）',
	base_name VARCHAR(100) NOT NULL COMMENT '基本列名',
	base_column VARCHAR(64) NOT NULL COMMENT 't_contents の列名',
	PRIMARY KEY (col_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='基本列';

-- 列マスタ（ColListDto）。col_id は基本列ID（m_col_base）またはメタ情報ID（m_aa_meta）

CREATE TABLE IF NOT EXISTS m_col_list (
	col_id VARCHAR(20) NOT NULL COMMENT '列ID',
	col_kind VARCHAR(1) NOT NULL COMMENT '列種別（1:基本列 2:メタ情報列）',
	`order` INT NOT NULL DEFAULT 0 COMMENT '表示順',
	list_flg VARCHAR(1) NOT NULL DEFAULT '0' COMMENT '一覧表示フラグ（1:表示）',
	excel_flg VARCHAR(1) NOT NULL DEFAULT '0' COMMENT 'Excel出力フラグ（1:出力）',
	col_length INT NOT NULL DEFAULT 0 COMMENT '一覧列幅',
	excel_length INT NOT NULL DEFAULT 0 COMMENT 'Excel列幅',
	create_user_id VARCHAR(50) COMMENT '登録ユーザID',
	create_datetime VARCHAR(19) COMMENT '登録日時',
	update_user_id VARCHAR(50) COMMENT '更新ユーザID',
	update_datetime VARCHAR(19) COMMENT '更新日時',
	PRIMARY KEY (col_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='列マスタ';

-- テンプレート（AaTemplateDto）

CREATE TABLE IF NOT EXISTS m_aa_template (
	template_id VARCHAR(20) NOT NULL COMMENT 'テンプレートID',
	template_name VARCHAR(100) NOT NULL COMMENT 'テンプレート名',
	default_flg VARCHAR(1) NOT NULL DEFAULT '0' COMMENT 'デフォルトフラグ（1:デフォルト）',
	comment TEXT COMMENT '説明',
	create_user_id VARCHAR(50) COMMENT '登録ユーザID',
	create_datetime VARCHAR(19) COMMENT '登録日時',
	update_user_id VARCHAR(50) COMMENT '更新ユーザID',
	update_datetime VARCHAR(19) COMMENT '更新日時',
	PRIMARY KEY (template_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='テンプレート';

-- テンプレートのメタ情報項目（AaTemplateInfoDto）

CREATE TABLE IF NOT EXISTS m_aa_template_info (
	template_id VARCHAR(20) NOT NULL COMMENT 'テンプレートID',
	meta_id VARCHAR(20) NOT NULL COMMENT 'メタ情報ID',
	PRIMARY KEY (template_id, meta_id),
	KEY idx_aa_template_info_meta_id (meta_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='テンプレートのメタ情報項目';

-- コンテンツ（ContentsDto）

CREATE TABLE IF NOT EXISTS t_contents (
	contents_id VARCHAR(20) NOT NULL COMMENT 'コンテンツID',
	title VARCHAR(300) COMMENT 'タイトル',
	contents_date VARCHAR(10) COMMENT '登録日（yyyy-MM-dd）',
	audio_kind VARCHAR(1) COMMENT 'オーディオ種別（0:なし 1:DSD 2:PCMマルチ）',
	audio_client_id VARCHAR(20) COMMENT 'Audio編集クライアントID',
	template_id VARCHAR(20) COMMENT 'テンプレートID',
	access_auth VARCHAR(1) COMMENT 'アクセスレベル（1:一般 2:S 3:SS）',
	comment TEXT COMMENT 'コメント',
	contents_key TEXT COMMENT 'コンテンツキー（フリーキーワード）',
	thumbnail VARCHAR(255) COMMENT 'サムネイルファイル名',
	audio_data_update VARCHAR(19) COMMENT '音声データ更新日時',
	multi_data_update VARCHAR(19) COMMENT 'マルチデータ更新日時',
	create_user_id VARCHAR(50) COMMENT '登録ユーザID',
	create_datetime VARCHAR(19) COMMENT '登録日時',
	update_user_id VARCHAR(50) COMMENT '更新ユーザID',
	update_datetime VARCHAR(19) COMMENT '更新日時',
	PRIMARY KEY (contents_id),
	KEY idx_contents_audio_client_id (audio_client_id),
	KEY idx_contents_template_id (template_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='コンテンツ';

-- コンテンツのメタ情報値（ContentsMetaDto）

CREATE TABLE IF NOT EXISTS t_contents_meta (
	contents_id VARCHAR(20) NOT NULL COMMENT 'コンテンツID',
	meta_id VARCHAR(20) NOT NULL COMMENT 'メタ情報ID',
	value TEXT COMMENT 'メタ情報値',
	PRIMARY KEY (contents_id, meta_id),
	KEY idx_contents_meta_meta_id (meta_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='コンテンツのメタ情報値';
