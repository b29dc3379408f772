package com.zentavan.soft.stock.model;

import java.util.List;

/**
 * One page of comments of a post, with the total count.
 */
public class CommentPageModel {
	private int count;// 评论总数
	private List<CommentModel> comment;// 本页评论

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<CommentModel> getComment() {
		return comment;
	}

	public void setComment(List<CommentModel> comment) {
		this.comment = comment;
	}

}
