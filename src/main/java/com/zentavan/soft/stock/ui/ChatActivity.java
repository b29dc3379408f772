/*
 * Shows one chat conversation, picked by the "msgType" extra, for the logged-in user. onCreate
 * binds to the main service, marks stored messages of that type as read, and loads the newest 500
 * stored messages for this user into msgs, oldest first. Sending adds a pending message to msgs
 * and hands it to the service. A broadcast receiver later sets that message's status by its id, or
 * appends incoming messages of the same type, and passes them on as "contact_list_fresh"
 * broadcasts. The adapter is built over msgs, so each change to the list is followed by
 * notifyDataSetChanged.
 */
package com.zentavan.soft.stock.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.ixdanix.online.stock.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zentavan.soft.stock.adapter.ChatAdapter;
import com.zentavan.soft.stock.adapter.FaceGridViewAdapter;
import com.zentavan.soft.stock.model.MessageModel;
import com.zentavan.soft.stock.service.IMainService;
import com.zentavan.soft.stock.util.DateUtil;
import com.zentavan.soft.stock.util.SharedPreferencesUtil;
import com.zentavan.soft.stock.util.ViewInject;
import com.zentavan.soft.stock.util.ViewUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;

	@ViewInject(R.id.btn_title_back)
	private Button btnBack;

	@ViewInject(R.id.btn_send)
	private Button btnSend;

	@ViewInject(R.id.et_msg)
	private EditText etMsg;

	@ViewInject(R.id.lv_chat)
	private ListView listView;

	@ViewInject(R.id.btnFace)
	private Button btnFace;

	@ViewInject(R.id.gvFace)
	private GridView gvFace;

	private FaceGridViewAdapter faceAdatter;

	private ChatAdapter chatAdapter;

	private SendMsgBroadcastReceiver sendMsgBroadcastReceiver;

	/**
	 * Null until the service connection delivers the binder, and null again after a disconnect;
	 * while it is null, sending skips the service call.
	 */
	private IMainService mService;

	/**
	 * Stops registerReceive from registering a second receiver, and lets onDestroy unregister only
	 * a receiver that was registered.
	 */
	private boolean broadCastIsReg;

	private SharedPreferencesUtil shared;

	private String userid;

	/**
	 * Used in the read-marking update, the history query and the filter for incoming messages;
	 * setTitle has titles only for 0, 1 and 2, and any other value leaves the title unchanged.
	 */
	private int msgType;

	private DisplayImageOptions options;

	private ImageLoader imageLoader;

	List<MessageModel> msgs;

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IMainService.Stub.asInterface(service);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.pic).showImageForEmptyUri(R.drawable.pic)
				.showImageOnFail(R.drawable.pic).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// 绑定服务
		Intent intent = new Intent("com.zentavan.soft.stock.service.MainService");
		// Setting the package makes the action-only intent explicit; on Android 5.0 and later
		// bindService rejects implicit intents.
		intent.setPackage(getPackageName());
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		// Must be read before readAllMsg and setTitle, since both depend on it.
		msgType = getIntent().getIntExtra("msgType", 0);
		// 修改消息已读
		readAllMsg();
		// 设置标题
		setTitle();
		faceAdatter = new FaceGridViewAdapter(this);
		gvFace.setAdapter(faceAdatter);
		gvFace.setOnItemClickListener(this);

		// 获取当前用户登录名
		shared = new SharedPreferencesUtil(this);
		userid = shared.getString("username");

		// 读取消息
		msgs = new ArrayList<MessageModel>();

		// talkId is a bound parameter, while the int msgType is concatenated into the clause; "id
		// desc" with limit 500 keeps only the newest 500 rows.
		List<MessageModel> dataBaseMsg = new Select()
				.from(MessageModel.class)
				.where("talkId=? and msgType = " + msgType, userid)
				.orderBy("id desc").limit(500).execute();
		// Reverses the descending result so the list runs oldest to newest; for example, ids 900
		// down to 401 become 401 up to 900.
		for (int i = dataBaseMsg.size() - 1; i >= 0; i--) {
			msgs.add(dataBaseMsg.get(i));
		}
		chatAdapter = new ChatAdapter(msgs, this, userid);
		chatAdapter.setImageLoaderAndDisplayImageOptions(imageLoader, options);
		listView.setAdapter(chatAdapter);

		btnSend.setOnClickListener(this);

		// 注册发送消息的广播
		registerReceive();

		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		etMsg.setOnClickListener(this);
		btnFace.setOnClickListener(this);
	}

	/**
	 * 设置标题
	 */
	private void setTitle() {
		switch (msgType) {
		case 0:
			tvTitle.setText("软件讲师");

			break;
		case 1:
			tvTitle.setText("我的客服");
			break;
		case 2:
			tvTitle.setText("我的投顾");
			break;

		}
	}

	/**
	 * 设置所有消息已读
	 */
	private void readAllMsg() {
		// Has no talkId condition, so every unread message of this type is marked, not only those
		// for the current user.
		new Update(MessageModel.class).set("isRead=?", 1)
				.where("isRead = 0 and msgType = " + msgType).execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mService != null) {
			unbindService(serviceConnection);
			mService = null;
		}
		// Unregisters only when registerReceive actually registered, which avoids an
		// IllegalArgumentException for an unknown receiver.
		if (broadCastIsReg) {
			unregisterReceiver(sendMsgBroadcastReceiver);
		}
	}

	/**
	 * 注册广播接收者
	 */
	private void registerReceive() {
		if (!broadCastIsReg) {
			sendMsgBroadcastReceiver = new SendMsgBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("send_msg_success");
			intentFilter.addAction("send_msg_fail");
			intentFilter.addAction("receive_msg_success");

			// On Android 13 and later, the flagged overload with RECEIVER_NOT_EXPORTED limits
			// delivery to broadcasts from this app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(sendMsgBroadcastReceiver, intentFilter,
						Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(sendMsgBroadcastReceiver, intentFilter);
			}
			broadCastIsReg = true;
		}
	}

	private class SendMsgBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("send_msg_success")) {
				// 发送成功
				MessageModel msg = intent.getParcelableExtra("msg");
				// Searches from the end because recent sends sit at the end; the first matching
				// msgId is updated and the loop stops.
				for (int i = msgs.size() - 1; i >= 0; i--) {
					MessageModel tempMsg = msgs.get(i);
					if (msg.getMsgId().equals(tempMsg.getMsgId())) {
						tempMsg.setStatus(1);// 已发送成功
						chatAdapter.notifyDataSetChanged();
						// 发送消息更新主界面
						intent.setAction("contact_list_fresh");
						intent.setPackage(getPackageName());
						intent.putExtra("msg", msg);
						sendBroadcast(intent);

						break;
					}
				}
			} else if (intent.getAction().equalsIgnoreCase("send_msg_fail")) {
				// 发送失败
				MessageModel msg = intent.getParcelableExtra("msg");
				for (int i = msgs.size() - 1; i >= 0; i--) {
					MessageModel tempMsg = msgs.get(i);
					if (msg.getMsgId().equals(tempMsg.getMsgId())) {
						tempMsg.setStatus(-1);// 已发送失败
						chatAdapter.notifyDataSetChanged();
						break;
					}
				}
			} else if (intent.getAction()
					.equalsIgnoreCase("receive_msg_success")) {
				// 接受消息
				MessageModel msg = intent.getParcelableExtra("msg");
				// Messages of any other type are ignored here and never shown in this screen.
				if (msg.getMsgType() == msgType) {
					msgs.add(msg);
					chatAdapter.notifyDataSetChanged();
					// 发送消息更新主界面
					intent.setAction("contact_list_fresh");
					intent.setPackage(getPackageName());
					intent.putExtra("msg", msg);
					sendBroadcast(intent);

					// 读消息
					readAllMsg();
				}
			}
		}
	}

	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public int getLayoutId() {
		return R.layout.chat;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnFace:
			// 点击按钮之后显示表情
			ViewUtil.hideKeyboard(this);
			gvFace.setVisibility(View.VISIBLE);
			break;
		case R.id.et_msg:
			gvFace.setVisibility(View.GONE);
			break;
		case R.id.btn_send:
			gvFace.setVisibility(View.GONE);

			String msgTxt = etMsg.getText().toString();
			// toString never returns null here; only empty text is rejected, so text made only of
			// spaces is still sent.
			if (msgTxt == null || msgTxt.equals("")) {
				Toast.makeText(this, "消息不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				// 1.在界面显示该消息正在发送
				MessageModel msg = new MessageModel();
				msg.setContent(msgTxt);
				msg.setFromUserId(userid);
				msg.setTalkId(userid);
				msg.setIsRead(1);
				msg.setMsgOrien(1);
				msg.setMsgType(msgType);
				msg.setTime(DateUtil.date2StrModel(new Date(),
						"yyyy-MM-dd HH:mm:ss"));
				// Added before sending so it shows at once; the receiver later sets its status to
				// 1 or -1 by matching msgId.
				msgs.add(msg);

				// 2.发送该消息
				if (mService != null) {
					try {
						mService.sendMsg(msg);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}

				chatAdapter.notifyDataSetChanged();
				// Stacking from the bottom keeps the newest messages in view.
				listView.setStackFromBottom(true);
				etMsg.setText("");
			}
			break;
		case R.id.btn_title_back:
			finish();
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity itself hides the face grid.
		gvFace.setVisibility(View.GONE);
		return super.onTouchEvent(event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String msgTxt = etMsg.getText().toString();
		// The face text is always appended at the end, whatever the cursor position, and the
		// cursor is then moved to the end.
		msgTxt += faceAdatter.getItem(position);
		etMsg.setText(msgTxt);
		etMsg.setSelection(msgTxt.length());
	}
}
