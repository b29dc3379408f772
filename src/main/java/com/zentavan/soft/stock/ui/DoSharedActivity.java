/*
 * Composes a new article or, when the "isComment" extra is true, a comment on the SharedModel
 * passed as "shared". Picking a gallery image turns its URI into a file path, and ImgUpload then
 * uploads it on a new thread. The upload and submit listeners do not touch views: they post the
 * four what codes through mHandler, and updateUI handles those codes. Submitting posts form
 * parameters through CommandShared to addShared.htm or addComment.htm. A successful submit
 * broadcasts "update_shared", plus "shared_comment_success" for comments.
 */
package com.zentavan.soft.stock.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.command.CommandShared;
import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.model.SharedModel;
import com.zentavan.soft.stock.util.ImgUpload;
import com.zentavan.soft.stock.util.Loger;
import com.zentavan.soft.stock.util.SharedPreferencesUtil;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 分享Activity
 */
public class DoSharedActivity extends BaseActivity implements View.OnClickListener,
		ImgUpload.UploadImageListener, CommandShared.SharedListener {

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;

	@ViewInject(R.id.et_shared)
	private EditText etShared;

	@ViewInject(R.id.btn_title_back)
	private Button btnBack;

	@ViewInject(R.id.title_search)
	private Button btnSubmit;

	@ViewInject(R.id.btn_doSharedImg)
	private Button btnDoSharedImg;

	@ViewInject(R.id.iv_previewSharedImg)
	private ImageView ivPreviewSharedImg;

	@ViewInject(R.id.pb_fresh)
	private ProgressBar pbBar;

	private SharedPreferencesUtil shared;

	private String userid;

	/**
	 * What codes sent through mHandler and dispatched in updateUI.
	 */
	private final int IMAGE_UPLOAD_FINISH = 1;

	private final int IMAGE_UPLOAD_ERROR = 0;

	private final int SUBMIT_SHARED_SUCCESS = 2;

	private final int SUBMIT_SHARED_ERROR = 3;

	/**
	 * 分享图片名称
	 */
	private String sharedImageName;

	private boolean isComment;// 是否是回复评论

	private SharedModel sharedModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		btnBack.setVisibility(View.VISIBLE);
		btnSubmit.setVisibility(View.VISIBLE);

		isComment = getIntent().getBooleanExtra("isComment", false);
		if (isComment) {
			tvTitle.setText("发表评论");
			// Only set in comment mode, and submitShared reads it only in that mode.
			sharedModel = getIntent().getParcelableExtra("shared");
		} else {
			tvTitle.setText("发表文章");
		}

		btnDoSharedImg.setOnClickListener(this);
		btnDoSharedImg.setBackgroundResource(R.drawable.btn_camera);

		btnBack.setOnClickListener(this);

		btnSubmit.setBackgroundResource(R.drawable.btn_publish);
		btnSubmit.setOnClickListener(this);

		shared = new SharedPreferencesUtil(this);
		userid = shared.getString("username");
	}

	@Override
	public void updateUI(Message msg) {
		switch (msg.what) {
		case SUBMIT_SHARED_SUCCESS:
			pbBar.setVisibility(View.GONE);
			finish();
			break;
		case SUBMIT_SHARED_ERROR:
			pbBar.setVisibility(View.GONE);
			Toast.makeText(this, "发表失败！", Toast.LENGTH_SHORT).show();
			break;
		case IMAGE_UPLOAD_FINISH:
			ivPreviewSharedImg.setVisibility(View.VISIBLE);
			// decodeFile returns null if the file cannot be decoded, and then the preview shows no
			// image.
			Bitmap sharedImg = (Bitmap) msg.obj;
			ivPreviewSharedImg.setImageBitmap(sharedImg);
			pbBar.setVisibility(View.GONE);
			Toast.makeText(this, "图片上传成功！", Toast.LENGTH_SHORT).show();
			break;
		case IMAGE_UPLOAD_ERROR:
			pbBar.setVisibility(View.GONE);
			Toast.makeText(this, "图片上传失败！", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.do_shared_activity;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and empty results are ignored; requestCode is not checked because only
		// request 1 is ever started.
		if (resultCode == RESULT_OK && null != data) {
			Uri uri = data.getData();
			String strUri = uri.toString();
			String filePath = "";
			if (strUri.contains("content://")) {
				Cursor cursor = getContentResolver().query(uri, null, null,
						null, null);
				// If the query returns null, no row or no data column, filePath stays empty and
				// is still passed to the upload, which then fails.
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					if (cursor.moveToFirst() && column_index >= 0)
						filePath = cursor.getString(column_index);
					cursor.close();
				}
			} else if (strUri.contains("file://")) {
				filePath = Uri.decode(strUri.substring(7));
			}

			pbBar.setVisibility(View.VISIBLE);
			final ImgUpload imgUpload = new ImgUpload();
			imgUpload.setUploadImageListener(this);
			Loger.logv(filePath);
			final String upPath = filePath;
			// uploadImage is called on a new thread rather than the main thread; the listener
			// methods only post to mHandler instead of touching views.
			new Thread() {
				@Override
				public void run() {
					imgUpload.uploadImage(upPath);
				}
			}.start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_back:
			finish();
			break;
		case R.id.title_search:
			submitShared();
			break;
		case R.id.btn_doSharedImg:
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Request code 1 is the only request made; onActivityResult does not check it.
			startActivityForResult(intent, 1);
			break;
		}
	}

	@Override
	public void uploadImageSuccess(String localImagePath, String callImageName) {
		Bitmap bitmap = BitmapFactory.decodeFile(localImagePath);
		Message msg = mHandler.obtainMessage();
		msg.what = IMAGE_UPLOAD_FINISH;
		msg.obj = bitmap;
		// Stored before the message is posted, so a submit made after the preview appears already
		// includes the uploaded image name.
		sharedImageName = callImageName;
		mHandler.sendMessage(msg);
	}

	@Override
	public void uploadImageError() {
		mHandler.sendEmptyMessage(IMAGE_UPLOAD_ERROR);
	}

	/**
	 * 提交分享
	 */
	private void submitShared() {
		String content = etShared.getText().toString();
		// Trimmed first, so text made only of whitespace is rejected.
		if (content == null || content.trim().equals("")) {
			Toast.makeText(this, "内容不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			CommandShared commandShared = new CommandShared(this);
			commandShared.setSharedListener(this);
			if (isComment) {
				params.add(new BasicNameValuePair("sharedId", ""
						+ sharedModel.getId()));
				params.add(new BasicNameValuePair("replyPerson", userid));
				params.add(new BasicNameValuePair("commentTxt", content));
				// The image parameter is sent only after a successful upload; a later upload
				// replaces the stored name.
				if (sharedImageName != null && !sharedImageName.equals("")) {
					params.add(new BasicNameValuePair("imgComment",
							sharedImageName));
				}
				commandShared.startCommand(
						AppConfig.getSharedBaseUrl() + "addComment.htm", params);
			} else {
				params.add(new BasicNameValuePair("subject", content));
				params.add(new BasicNameValuePair("userid", userid));
				if (sharedImageName != null && !sharedImageName.equals("")) {
					params.add(new BasicNameValuePair("imgContent",
							sharedImageName));
				}
				commandShared.startCommand(
						AppConfig.getSharedBaseUrl() + "addShared.htm", params);
			}
			// Shown after the command starts; updateUI hides it again on either result.
			pbBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void sharedSuccess(String data) {
		// Success makes updateUI close the screen. The same intent is then broadcast again under a
		// second action, but only for comments.
		mHandler.sendEmptyMessage(SUBMIT_SHARED_SUCCESS);

		Intent intent = new Intent();
		intent.setAction("update_shared");
		sendBroadcast(intent);
		if (isComment) {
			intent.setAction("shared_comment_success");
			sendBroadcast(intent);
		}
	}

	@Override
	public void sharedError() {
		mHandler.sendEmptyMessage(SUBMIT_SHARED_ERROR);
	}
}
