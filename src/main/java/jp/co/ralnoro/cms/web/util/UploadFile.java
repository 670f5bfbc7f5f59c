/*
 * Saves every file part of a multipart request into the given directory and reports the outcome as
 * "0" or "1". A first pass over the parsed items totals the file sizes and collects base names and
 * sizes for FileUtil.saveFileStatus, so progress data exists before any bytes are copied. A second
 * pass copies each file and then asks FileUtil.uploadSizeCheck about it. A failing check raises an
 * exception carrying the file name, which reaches the caller, while failures with an empty message
 * yield "1".
 */
package jp.co.ralnoro.cms.web.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.co.ralnoro.cms.core.def.MessageType;
import jp.co.ralnoro.cms.core.logger.DebugLogger;
import jp.co.ralnoro.cms.core.logger.ErrorLogger;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.lang.StringUtils;

/**
 * ファイルアップロード。
 */
public class UploadFile
{
	/**
	 * アップロード
	 * @param request リクエスト
	 * @param response レスポンス
	 * @param status ステータス
	 * @param path パス
	 * @param uploadNum アップロード番号
	 * @return 結果(0/1)
	 * @throws Exception
	 */
	public static String upload( final HttpServletRequest request
			, final HttpServletResponse response
			, final String status, String path
			, String uploadNum) throws Exception 
	{
		DebugLogger.log("the request type: " + request.getContentType());
		String result = "";
		// アップロードのファイルタイプ状態を確認する必要があります、そうでない場合は外に分岐します
		if (request.getContentType() == null) {
			throw new IOException();
		}
		// アップロードファイルのサイズを取得
		DebugLogger.log("total size : " + request.getContentLength());
		DebugLogger.log("temp/contents path : " + path);

		// ディスク上に一時ファイルを作成するかはメモリ上かを決めることができるファイルアイテムを作成
		DiskFileItemFactory factory = new DiskFileItemFactory();
		// The temporary repository is the same directory the files are finally copied into.
		factory.setRepository(new File(path));
		// すべてのファイルはpathのディレクトリにウェブサーバの一時ファイルに保存する
		factory.setSizeThreshold(0);
		ServletFileUpload upload = new ServletFileUpload(factory);

		// ファイルアップロード最大サイズ
		upload.setSizeMax(99999999999999L);

		try {
			DebugLogger.log("parse file ....");
			// リクエスタからのファイル名の取得とディスク上でのそのファイル生成及び、生成したすべてのFileItemオブジェクトをリストlist化
			List<FileItem> items = upload.parseRequest(request);
			DebugLogger.log("upload file...");

			long totalSize = 0;
			List<String> fis = new ArrayList<String>();
			List<Long> fSize = new ArrayList<Long>();
			for (FileItem item : items)
			{
				if (!item.isFormField()) {
					totalSize += item.getSize();
					fSize.add(item.getSize());
					// The base name is what follows the last backslash or slash: C:\v\a.mp4 gives
					// a.mp4, and a name with neither gives max(-1,-1)+1 = 0, the whole name.
					String fPath = item.getName();
					// パス区切り文字以降のファイル名のみを使用する
					fis.add(fPath.substring(Math.max(fPath.lastIndexOf("\\"), fPath.lastIndexOf("/")) + 1));
				}
			}
			// ツールバーのファイルアップロード進捗率円グラフ表示用
			FileUtil.saveFileStatus(totalSize, fis, fSize,uploadNum);

			// リストを再度出力
			for (FileItem item : items) {
				//Formフィールドでない場合
				if (!item.isFormField()) {
					String fPath = item.getName();
					String fileName = fPath.substring(Math.max(fPath.lastIndexOf("\\"), fPath.lastIndexOf("/")) + 1);
					//指定したフォルダに保存する
					DebugLogger.log("file upload path: " + path + File.separator + fileName);
					// Parts with the same base name write to the same file, and the later one
					// replaces the earlier.
					FileOutputStream fos = new FileOutputStream(path + File.separator + fileName);
					InputStream is = item.getInputStream();
					byte[] buffer = new byte[1024];
					int len;
					//ファイルデータをバッファに書き込む
					while ((len = is.read(buffer)) > 0) {
						fos.write(buffer, 0, len);
					}
					//すべての入力を閉じる
					is.close();
					fos.flush();
					fos.close();
					DebugLogger.log("upload completed!");
					// String.valueOf turns a missing contentsId parameter into the text "null";
					// the check runs after the file has already been written.
					if("false".equals(FileUtil.uploadSizeCheck(status, String.valueOf(request.getParameter("contentsDto.contentsId")), fileName,uploadNum,""))) {
						throw new Exception(fileName);
					}
				}
			}
			result = "0";
		} catch(Exception e) {
			ErrorLogger.log( e , MessageType.ERROR, "", "");
			// Rethrowing depends on the message: the size-check failure carries the file name and
			// propagates, while an exception whose message is null or empty is logged and reported
			// as "1".
			if(StringUtils.isNotEmpty(e.getMessage())) {
				throw e;
			}
			result = "1";
		}
		// ユーザがファイルをアップロードしたあとに、success状態に移動させます
		return result;
	}
}
