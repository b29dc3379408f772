/*
 * Builds a multipart/form-data POST by hand and sends it to the shared server. Both public entry
 * points end in upload(): uploadImage reads the whole file into memory first, while uploadUserPic
 * compresses a bitmap to JPEG and adds a "userid" part. The optional listener gets the server's
 * reply body as the stored name, or an error callback. Every call blocks the thread that makes it.
 */
package com.zentavan.soft.stock.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import android.graphics.Bitmap;

import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.constant.UrlConstants;

/**
 * Uploads a post image or the user's head picture (multipart field "file") to the shared server,
 * which answers the name it stored the image under. Runs on the caller's thread.
 */
public class ImgUpload {

	/**
	 * The boundary string must not appear inside the image bytes, or the server would split the
	 * body at the wrong place.
	 */
	private static final String BOUNDARY = "----StockImgUpload";

	public interface UploadImageListener {
		void uploadImageSuccess(String localImagePath, String callImageName);

		void uploadImageError();
	}

	/**
	 * Callbacks are skipped if no listener is set.
	 */
	private UploadImageListener listener;

	public void setUploadImageListener(UploadImageListener listener) {
		this.listener = listener;
	}

	/**
	 * Reads the file fully into memory before opening the connection; a missing or unreadable file
	 * reports an error without any network call.
	 */
	public void uploadImage(String localPath) {
		try {
			InputStream in = new FileInputStream(localPath);
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				data.write(buf, 0, n);
			}
			in.close();
			// No userid part is sent; the local path is passed on so the success callback can say
			// which file it was.
			upload(UrlConstants.sharedUploadImageUrl, null, new File(localPath).getName(), data.toByteArray(), localPath);
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		}
	}

	/**
	 * Encodes as JPEG at quality 90 and names the part "<userId>.jpg". The success callback gets a
	 * null local path.
	 */
	public void uploadUserPic(String userId, Bitmap pic) {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		pic.compress(Bitmap.CompressFormat.JPEG, 90, data);
		upload(UrlConstants.userPicUpload, userId, userId + ".jpg", data.toByteArray(), null);
	}

	private void upload(String path, String userId, String fileName, byte[] data, String localPath) {
		try {
			// Uses HttpReqUtil's 15-second connect and read timeouts.
			HttpURLConnection conn = new HttpReqUtil().getHttpClient(AppConfig.getSharedBaseUrl() + path);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			// The userid part, when sent, comes before the file part.
			if (userId != null) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"userid\"\r\n\r\n" + userId + "\r\n").getBytes("UTF-8"));
			}
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
					+ "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			out.write(data);
			// The closing boundary ends with "--", which marks the end of the multipart body.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			// read() also decodes error bodies, so the status code is checked separately.
			String name = HttpReqUtil.read(conn);
			// Success needs both status 200 and a non-empty name; any other status, an empty body
			// or an exception leads to fail().
			if (conn.getResponseCode() == 200 && name.length() > 0) {
				if (listener != null) {
					listener.uploadImageSuccess(localPath, name);
				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		fail();
	}

	private void fail() {
		if (listener != null) {
			listener.uploadImageError();
		}
	}
}
