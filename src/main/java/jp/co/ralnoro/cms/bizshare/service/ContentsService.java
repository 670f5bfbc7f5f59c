package jp.co.ralnoro.cms.bizshare.service;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.ralnoro.cms.bizshare.dto.AaMetaDto;
import jp.co.ralnoro.cms.bizshare.dto.ColBaseDto;
import jp.co.ralnoro.cms.bizshare.dto.ColShowDto;
import jp.co.ralnoro.cms.bizshare.dto.ContentsDto;
import jp.co.ralnoro.cms.bizshare.dto.ContentsInfoDto;
import jp.co.ralnoro.cms.bizshare.dto.ContentsMetaDto;
import jp.co.ralnoro.cms.bizshare.dto.MetaDto;
import jp.co.ralnoro.cms.bizshare.dto.MetaMstInfoDto;

import org.apache.poi.xssf.streaming.SXSSFWorkbook;

/**
 * コンテンツサービス
 *
 */
public interface ContentsService {

	/** 登録されているコンテンツの件数を取得する。 */
	int selectContentsCount();

	/** 指定したAudio編集クライアントを使用するコンテンツ一覧を取得する。 */
	List<ContentsDto> selectContentsByAudioId(String audioId);

	/** 指定したテンプレートを使用するコンテンツ一覧を取得する。 */
	List<ContentsDto> selectContentsByTemplateId(String templateId);

	/** 指定したコンテンツIDのコンテンツ一覧を取得する（存在チェック用）。 */
	List<ContentsDto> selectContentsById(String contentsId);

	/** 検索条件に使用する基本列一覧を取得する。 */
	List<ColBaseDto> queryParamInfos();

	/** 検索条件に使用するメタ情報一覧を取得する。 */
	List<MetaDto> queryMetas();

	/** Excel出力対象の列一覧を表示順で取得する（変更可能なリストを返す）。 */
	List<ColShowDto> queryExcelInfos();

	/** 一覧に表示する列一覧を表示順で取得する（変更可能なリストを返す）。 */
	List<ColShowDto> queryColList();

	/** すべての列IDを表示順で取得する。 */
	List<String> getAllColList();

	/** メタ情報IDでメタ情報を取得する。 */
	MetaDto queryMetaById(String metaId);

	/** メタ情報IDで参照マスタの選択肢一覧を取得する。 */
	List<MetaMstInfoDto> queryOptions(String metaId);

	/** 検索条件でコンテンツを検索し、1ページ分の結果を取得する。 */
	List<LinkedHashMap<String, Object>> searchContentInfo(Map<String, Object> paramMap);

	/** 検索条件に一致するコンテンツの件数を取得する。 */
	Long searchContentInfoCount(Map<String, Object> paramMap);

	/** 検索結果をExcelファイルに出力する。 */
	SXSSFWorkbook exportExcel(Map<String, Object> paramMap);

	/** コンテンツIDでコンテンツ情報を取得する。 */
	ContentsDto getContentsInfoById(String contentsId);

	/** コンテンツIDでコンテンツのテンプレートメタ情報値一覧を取得する。 */
	List<ContentsInfoDto> getContentsMetaByCid(String contentsId);

	/** コンテンツIDでコンテンツのメタ情報値を取得する。 */
	ContentsMetaDto getMetaValueByCid(String contentsId);

	/** テンプレートIDでテンプレートのメタ情報一覧を取得する。 */
	List<AaMetaDto> getMetaByTemplateId(String templateId);

	/** 参照マスタIDで参照マスタの選択肢一覧を取得する。 */
	List<MetaMstInfoDto> getMetaMstInfoListByMetaMstId(String metaMstId);

	/** 新しいコンテンツIDを採番する。 */
	String getNewContentsId();

	/** コンテンツ情報とメタ情報値を新規登録し、コンテンツIDを返す。 */
	String saveContentsDetail(ContentsDto contentsDto, String[] metaId, String[] metaValue, String aaFileName, String aaWorkName);

	/** コンテンツ情報とメタ情報値を更新する。 */
	void updateByContentsId(ContentsDto contentsDto, String[] metaId, String[] metaValue, String aaFileName, String aaWorkName);

	/** コンテンツIDでコンテンツを削除し、削除件数を返す。 */
	int deleteByContentsId(String contentsId);

	/** 音声データ・マルチデータの更新日時を更新し、更新件数を返す。 */
	int updateUploadTime(ContentsDto contentsDto);

}
