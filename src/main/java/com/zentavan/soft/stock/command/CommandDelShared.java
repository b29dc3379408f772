/*
 * Deletes a community share or comment by posting its id to one of two endpoints under the shared
 * base url, then reports to an optional listener on the POST thread. The caller's list position is
 * kept in index and echoed back on success, so the listener can drop that row.
 */
package com.zentavan.soft.stock.command;

import android.content.Context;

import com.zentavan.soft.stock.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <h3>Class: CommandDelShared</h3>
 * <p>删除社区的评论或分享命令</p>
 */
public class CommandDelShared extends BaseCommandPostHttp {
	
	private DelSharedOrCommentListener delSharedOrCommentListener;
	/**
	 * Overwritten by each delShared or delComment call, so a success reports the index of the
	 * latest call.
	 */
	private int index;

	public interface DelSharedOrCommentListener{
		public void delSharedOrCommentFail();
		public void delSharedOrCommentSuccess(int index);
	}
	
	public void setDelSharedOrCommentListener(DelSharedOrCommentListener delSharedOrCommentListener){
		this.delSharedOrCommentListener=delSharedOrCommentListener;
	}

	public CommandDelShared(Context context) {
		super(context);
	}
	
	public void delShared(int index,int id) {
		this.index=index;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The id is sent as its decimal text, so 42 becomes "42".
		params.add(new BasicNameValuePair("id",new StringBuilder().append(id).toString()));
		startCommand(new StringBuilder(String.valueOf(AppConfig.getSharedBaseUrl())).append("delShared.htm").toString(), params);
	}
	
	public void delComment(int index,int id) {
		this.index=index;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id",new StringBuilder().append(id).toString()));
		startCommand(new StringBuilder(String.valueOf(AppConfig.getSharedBaseUrl())).append("delComment.htm").toString(), params);
	}

	@Override
	protected void success(String result) {
		// "1" is a delete; any other answer (as "0") is a failure
		if (result != null && result.equals("1")) {
			if (delSharedOrCommentListener!=null) {
				delSharedOrCommentListener.delSharedOrCommentSuccess(index);
			}
		} else {
			if (delSharedOrCommentListener!=null) {
				delSharedOrCommentListener.delSharedOrCommentFail();
			}
		}
	}

	@Override
	protected void error() {
		if (delSharedOrCommentListener!=null) {
			delSharedOrCommentListener.delSharedOrCommentFail();
		}
	}

	@Override
	protected void networkError() {
		// A lost connection ends the same way as a failed request, with delSharedOrCommentFail.
		error();
	}

}
