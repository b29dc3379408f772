package com.zentavan.soft.stock.util;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.util.EntityUtils;

import android.graphics.Bitmap;

import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.constant.UrlConstants;

/**
 * Uploads a post image or the user's head picture (multipart field "file") to the shared server,
 * which answers the name it stored the image under. Runs on the caller's thread.
 */
public class ImgUpload {

	public interface UploadImageListener {
		void uploadImageSuccess(String localImagePath, String callImageName);

		void uploadImageError();
	}

	private UploadImageListener listener;

	public void setUploadImageListener(UploadImageListener listener) {
		this.listener = listener;
	}

	public void uploadImage(String localPath) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.addBinaryBody("file", new File(localPath));
		upload(UrlConstants.sharedUploadImageUrl, builder, localPath);
	}

	public void uploadUserPic(String userId, Bitmap pic) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		pic.compress(Bitmap.CompressFormat.JPEG, 90, out);
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.addTextBody("userid", userId);
		builder.addBinaryBody("file", out.toByteArray(), ContentType.create("image/jpeg"), userId + ".jpg");
		upload(UrlConstants.userPicUpload, builder, null);
	}

	private void upload(String path, MultipartEntityBuilder builder, String localPath) {
		try {
			HttpPost post = new HttpPost(AppConfig.getSharedBaseUrl() + path);
			post.setEntity(builder.build());
			HttpResponse response = new HttpReqUtil().getHttpClient().execute(post);
			String name = EntityUtils.toString(response.getEntity());
			if (response.getStatusLine().getStatusCode() == 200 && name.length() > 0) {
				if (listener != null) {
					listener.uploadImageSuccess(localPath, name);
				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (listener != null) {
			listener.uploadImageError();
		}
	}
}
