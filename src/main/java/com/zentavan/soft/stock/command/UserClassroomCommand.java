/*
 * Fetches the classroom lesson list and hands it to a UserClassroomListener. getUserClassroom
 * calls the inherited startCommand with a fixed query of ps=1 and pagesize=100. success then maps
 * the JSON array onto UserClassroomModel with fastjson. Both failure callbacks report
 * userClassroomFail.
 */
package com.zentavan.soft.stock.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.model.UserClassroomModel;

import java.util.List;

public class UserClassroomCommand extends BaseCommandReqHttp {
	private UserClassroomListener userClassroomListener;

	public void setUserClassroomListener(
			UserClassroomListener userClassroomListener) {
		this.userClassroomListener = userClassroomListener;
	}

	public UserClassroomCommand(Context context) {
		super(context);
	}

	public void getUserClassroom() {
		// The query is fixed, so no more than one page of up to 100 lessons is asked for.
		String url = AppConfig.getLiveUrl()
				+ "getLessonListHandler.htm?ps=1&pagesize=100";
		startCommand(url);
	}

	@Override
	protected void success(String data) {
		// No exception is caught here, so a body that fastjson cannot parse fails out of success
		// without calling the listener.
		List<UserClassroomModel> list = JSON.parseArray(data,
				UserClassroomModel.class);
		if (userClassroomListener != null) {
			userClassroomListener.userClassroomSuccess(list);
		}
	}

	@Override
	protected void error() {
		if (userClassroomListener != null) {
			userClassroomListener.userClassroomFail();
		}
	}

	@Override
	protected void networkError() {
		if (userClassroomListener != null) {
			userClassroomListener.userClassroomFail();
		}
	}

	public interface UserClassroomListener {
		void userClassroomSuccess(List<UserClassroomModel> classrooms);

		void userClassroomFail();
	}
}
