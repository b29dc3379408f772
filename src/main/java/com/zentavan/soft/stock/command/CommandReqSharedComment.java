/*
 * Fetches one page of comments for a shared post and turns the JSON reply into a CommentPageModel
 * for a ReqSharedCommentListListener. requestSharedComment builds the URL from the post id, page
 * number and page size, records whether page 1 was asked for, and calls the inherited
 * startCommand. The overridden success callback parses the body. The error and networkError
 * callbacks, and any parse exception, all lead to reqSharedCommentFail.
 */
package com.zentavan.soft.stock.command;

import android.content.Context;

import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.model.CommentModel;
import com.zentavan.soft.stock.model.CommentPageModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandReqSharedComment extends BaseCommandReqHttp {
	private ReqSharedCommentListListener reqSharedCommentListListener;
	/**
	 * Set on each request, so it reflects the latest call to requestSharedComment.
	 */
	private boolean isFirstPage;

	public void setReqSharedCommentListListener(
			ReqSharedCommentListListener reqSharedCommentListListener) {
		this.reqSharedCommentListListener = reqSharedCommentListListener;
	}

	public CommandReqSharedComment(Context context) {
		super(context);
	}

	public void requestSharedComment(int sharedId, int pageNo, int pageSize) {
		isFirstPage = pageNo == 1;
		String url = AppConfig.getSharedBaseUrl() + "getCommentList.htm"
				+ "?sharedId=" + sharedId + "&pageNo=" + pageNo + "&pageSize="
				+ pageSize;
		startCommand(url);
	}

	@Override
	protected void success(String data) {
		// A null or empty body returns without calling the listener at all.
		if (data == null || data.equals("")) {
			return;
		}
		try {
			// Re-decodes Latin-1-read text as UTF-8 by round-tripping it through ISO-8859-1 bytes.
			data = new String(data.getBytes("ISO-8859-1"), "utf-8");
			// 返回的是一个JSONObject
			JSONObject jso = new JSONObject(data);
			int count = jso.getInt("count");
			// The list sits under the key "comment", while count is read from the same top-level
			// object.
			JSONArray jsa = jso.getJSONArray("comment");
			// jso is reused as the cursor for each array element below.
			jso = null;
			CommentModel comment = null;
			List<CommentModel> comments = new ArrayList<CommentModel>();
			CommentPageModel commentPageModel = new CommentPageModel();

			for (int i = 0; i < jsa.length(); i++) {
				jso = jsa.getJSONObject(i);
				comment = new CommentModel();
				comment.setId(jso.getInt("id"));
				comment.setDate(jso.getString("date"));
				comment.setCommentTxt(jso.getString("commentTxt"));
				comment.setReplyPerson(jso.getString("replyPerson"));
				comment.setSharedId(jso.getInt("sharedId"));
				// Every field is read with getInt or getString, so one missing or mistyped key on
				// any entry fails the whole page.
				comment.setImgComment(jso.getString("imgComment"));
				comments.add(comment);
			}
			commentPageModel.setCount(count);
			commentPageModel.setComment(comments);
			if (reqSharedCommentListListener != null) {
				reqSharedCommentListListener.reqSharedCommentFinish(
						commentPageModel, isFirstPage);
			}
		} catch (Exception e) {
			if (reqSharedCommentListListener != null) {
				reqSharedCommentListListener.reqSharedCommentFail();
			}
			e.printStackTrace();
		}
	}

	@Override
	protected void error() {
		if (reqSharedCommentListListener != null) {
			reqSharedCommentListListener.reqSharedCommentFail();
		}
	}

	@Override
	protected void networkError() {
		if (reqSharedCommentListListener != null) {
			reqSharedCommentListListener.reqSharedCommentFail();
		}
	}

	public interface ReqSharedCommentListListener {
		/**
		 * isFirstPage is true when the requested pageNo was 1.
		 */
		void reqSharedCommentFinish(CommentPageModel commentPag,
				boolean isFirstPage);

		void reqSharedCommentFail();
	}
}
