/*
 * Lists user classroom entries and plays the one tapped. onCreate attaches an empty adapter, then
 * asks UserClassroomCommand for the data. The listener callback posts the list to mHandler, and
 * updateUI loads it into the adapter. Tapping a row opens VideoPlayerActivity with that entry's
 * video address.
 */
package com.zentavan.soft.stock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.adapter.UserClassroomAdapter;
import com.zentavan.soft.stock.command.UserClassroomCommand;
import com.zentavan.soft.stock.model.UserClassroomModel;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.List;

/**
 * 用户讲堂
 *
 */
public class UserClassroomActivity extends BaseActivity implements View.OnClickListener,UserClassroomCommand.UserClassroomListener{
	@ViewInject(R.id.btn_title_back)
	private Button btnBack;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.lv)
	private ListView lv;
	private UserClassroomAdapter userClassroomAdapter;
	private UserClassroomCommand userClassroomCommand;
	/**
	 * Message code shared by userClassroomSuccess and updateUI.
	 */
	private final int CLASSROOM_DATA=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		tvTitle.setText("用户讲堂");
		userClassroomAdapter=new UserClassroomAdapter(this);
		lv.setAdapter(userClassroomAdapter);
		userClassroomCommand=new UserClassroomCommand(this);
		// The listener must be set before getUserClassroom is called, since the results reach this
		// activity only through it.
		userClassroomCommand.setUserClassroomListener(this);
		userClassroomCommand.getUserClassroom();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Relies on the adapter's getItem returning a UserClassroomModel for the row;
				// ucm.getVideo() becomes the videoUrl extra that VideoPlayerActivity parses.
				UserClassroomModel ucm=(UserClassroomModel)userClassroomAdapter.getItem(position);
				Intent vpa=new Intent();
				vpa.setClass(UserClassroomActivity.this, VideoPlayerActivity.class);
				vpa.putExtra("videoUrl", ucm.getVideo());
				startActivity(vpa);
			}
		});
	}
	@Override
	public void updateUI(Message msg) {
		switch(msg.what){
			case CLASSROOM_DATA:
				@SuppressWarnings("unchecked")
				List<UserClassroomModel> list=(List<UserClassroomModel>)msg.obj;
				userClassroomAdapter.setData(list);
				// notifyDataSetChanged is needed after setData so the ListView redraws with the
				// new rows.
				userClassroomAdapter.notifyDataSetChanged();
				break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.user_classroom_activity;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_title_back:
				this.finish();
				break;
		}
	}

	@Override
	public void userClassroomSuccess(List<UserClassroomModel> list) {
		// The list is handed to mHandler instead of touching the adapter here, and updateUI picks
		// it up under CLASSROOM_DATA.
		Message msg = mHandler.obtainMessage();
		msg.what=CLASSROOM_DATA;
		msg.obj=list;
		mHandler.sendMessage(msg);
	}

	@Override
	public void userClassroomFail() {
	}
}
