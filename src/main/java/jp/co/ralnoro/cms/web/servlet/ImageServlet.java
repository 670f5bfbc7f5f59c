/*
 * Streams an image or PDF named by the PATH request parameter back to the browser for inline
 * display. GET and POST both go to loadData, which resolves the path against the configured root
 * unless status is share. It picks the content type from the extension or from type=2, then opens
 * a source. Share requests read an SMB stream, accepted only under some audio client's ip/folder
 * share. Other requests read a local file through getImageSource, which falls back to a blank PDF
 * or PNG from the web application when the file is missing or outside the root. The bytes are then
 * copied to the response in 1 KB chunks.
 */
package jp.co.ralnoro.cms.web.servlet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

import jp.co.ralnoro.cms.bizshare.dto.AudioClientDto;
import jp.co.ralnoro.cms.bizshare.service.AudioClientService;
import jp.co.ralnoro.cms.core.def.SystemApplicationContext;
import jp.co.ralnoro.cms.core.def.SystemConfig;
import jp.co.ralnoro.cms.core.logger.DebugLogger;
import jp.co.ralnoro.cms.core.util.StringUtils;
import jp.co.ralnoro.cms.web.util.FileUtil;

import org.apache.catalina.connector.ClientAbortException;

/**
 * 画像・PDFファイルを応答するサーブレット
 *
 */

public class ImageServlet extends HttpServlet {
	/** 定数：シリアライズID */
	private static final long serialVersionUID = 1L;

	/**
	 * doGet
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		loadData(request, response);
	}

	/**
	 * doPost
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		doGet(request, response);
	}

	/**
	 * 取得したファイルをhttp応答のbodyに書き込む。
	 */
	public void loadData(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		// The encoding must be set before the first getParameter call, or parameters are already
		// decoded with the container default.
		request.setCharacterEncoding("UTF-8");

		// パラメータを取得します。
		String filePath = request.getParameter("PATH");
		String type = request.getParameter("type");
		String status = request.getParameter("status");

		// 共有ファイル以外の場合
		if (!"share".equals(status)) {
			// 相対パスの場合、絶対パスに変更する。
			filePath = StringUtils.linkFilePath(SystemConfig.getRootDir(), filePath);
		}

		String fileName = StringUtils.getFileName(filePath);
		String suffix = null;

		// For /a/photo.png the suffix is png and the type image/png; a path with no dot, or whose
		// only dot is at index 0, gets unknown.
		int index = filePath.lastIndexOf(".");
		if (index > 0) {
			suffix = filePath.substring(index+1);
		} else {
			suffix = "unknown";
		}


		// type 2 forces a PDF response whatever the extension says.
		if ("pdf".equalsIgnoreCase(suffix) || "2".equals(type)) {
			response.setContentType("application/pdf");
		} else {
			response.setContentType("image/" + suffix);
		}

		// インライン表示
		response.setHeader("Content-Disposition", "inline; filename=" + fileName);

		InputStream source = null;
		int fileSize = 0;

		// 共有ファイルの場合
		if ("share".equals(status)) {

			// 共有ファイルのSmbFileを生成します。
			DebugLogger.log("getWavMedia:" + filePath);
			SmbFile remoteFile = new SmbFile(filePath);
			// A share path outside every audio client folder ends the request with an empty body
			// and no error status.
			if (!isAudioClientShare(remoteFile)) {
				DebugLogger.log("File does not exist! " + filePath);
				return;
			}

			if (remoteFile != null) {
				// For SMB the length comes from the remote file's metadata; local file sizes are
				// taken later from the opened stream.
				fileSize = remoteFile.getContentLength();
				DebugLogger.log("remoteFile: " + fileSize);
			}

			source = new SmbFileInputStream(remoteFile);
		} else {
			// This may return a stream on a blank placeholder instead of the requested file, or
			// null if even that cannot be opened.
			source = getImageSource(filePath, type);
		}
		if (source == null) {
			DebugLogger.log("File does not exist! " + filePath);
			return;
		}
		if (!"share".equals(status)) {
			// For a FileInputStream, available reports the bytes left to read, which at this point
			// is the whole file length.
			fileSize = getFileSize(source);
		}
		response.setContentLength(fileSize);

		ServletOutputStream out = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;

		try {
			out = response.getOutputStream();
			bis = new BufferedInputStream(source);
			bos = new BufferedOutputStream(out);

			int bufferSize = 1024;
			byte[] ioBuf = new byte[bufferSize];
			int chunkLen = 0;

			// read returns -1 at end of stream, which ends the copy loop.
			while ((chunkLen = bis.read(ioBuf)) > 0) {
				bos.write(ioBuf, 0, chunkLen);
			}

			bos.flush();
		} catch (ClientAbortException e) {
			DebugLogger.log("ダウンロードがキャンセルされました。");
		} finally {
			try {
				if (bis != null) {
					// Closing the buffered stream also closes the wrapped source, including the
					// SMB stream.
					bis.close();
				}
				if (bos != null) {
					bos.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception ex) {
				DebugLogger.log("ダウンロード時にエラーが発生しました。");
			}
		}
	}

	/**
	 * 共有ファイルがオーディオクライアントの共有フォルダの中にあるかを返す。
	 */
	private boolean isAudioClientShare(SmbFile file) {
		AudioClientService service = (AudioClientService) SystemApplicationContext.getBean("audioClientServiceImpl");
		for (AudioClientDto client : service.audioList()) {
			// The trailing slash keeps a share folder named audio from also matching a path in
			// audio2.
			if (file.getCanonicalPath().startsWith("smb://" + client.getIpAddress() + "/" + client.getFolder() + "/")) {
				return true;
			}
		}
		return false;
	}

	// 获取文件大小
	private int getFileSize(InputStream iis) {
		int fileSize = 0;
		try {
			fileSize = iis.available();
		} catch (IOException ioExp) {
			// On failure the size stays 0, so the response declares a zero content length.
			DebugLogger.log(ioExp.getMessage(), ioExp);
		}
		return fileSize;
	}

	/**
	 * 指定パスの画像ファイルを読み込みます。
	 *
	 * @param path ファイルパス
	 * @param type 種別
	 */
	private InputStream getImageSource(final String path, String type) {
		InputStream iis = null;

		String filePath = path;

		File file = new File(filePath);

		// A missing path, a directory, or a file outside the root directory all get the
		// placeholder instead.
		if (!file.exists() || !file.isFile() || !FileUtil.isInsideDir(SystemConfig.getRootDir(), file)) {
			DebugLogger.log("File does not exist! " + filePath);
			String suffix = null;

			int index = filePath.lastIndexOf(".");
			// With no dot, index is -1 and the whole path becomes the suffix, so only type 2
			// selects the PDF placeholder.
			suffix = filePath.substring(index+1);

			if ("pdf".equalsIgnoreCase(suffix) || "2".equals(type)) {
				// getRealPath maps the path inside the deployed web application to a file-system
				// path.
				filePath = getServletContext().getRealPath("images/blank.pdf");
			} else {
				// ファイルが存在しない場合、空なファイルを使用する。
				filePath = getServletContext().getRealPath("images/blank.png");
			}
			file = new File(filePath);

		}

		try {
			// If the file cannot be opened, iis stays null and loadData returns without writing a
			// body.
			iis = new FileInputStream(file);
		} catch (FileNotFoundException ioExp) {
			DebugLogger.log(ioExp.getMessage());
		}

		return iis;
	}
}
