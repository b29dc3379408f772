/*
 * Shows one shared post followed by its comments in a pull-to-refresh list, loading comments page
 * by page through CommandReqSharedComment. The post is wrapped as mainComment and kept at index 0
 * of comments. Its id sits in commentMap, so server pages cannot add it twice. Request and delete
 * callbacks become Messages that updateUI applies to comments, commentMap and the commentPage
 * count. A pull down or a "shared_comment_success" broadcast reloads page 1, and a pull up
 * requests the next page, capped at the page count. A successful delete broadcasts "update_shared"
 * so ShareFindActivity reloads its list.
 */
package com.zentavan.soft.stock.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdanix.online.stock.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zentavan.soft.stock.adapter.SharedCommentAdapter;
import com.zentavan.soft.stock.command.CommandDelShared;
import com.zentavan.soft.stock.command.CommandReqSharedComment;
import com.zentavan.soft.stock.model.CommentModel;
import com.zentavan.soft.stock.model.CommentPageModel;
import com.zentavan.soft.stock.model.SharedModel;
import com.zentavan.soft.stock.util.SharedPreferencesUtil;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论列表页
 */
public class SharedCommentActivity extends BaseActivity implements
		View.OnClickListener, CommandReqSharedComment.ReqSharedCommentListListener,
		PullToRefreshBase.OnRefreshListener2<ListView>,CommandDelShared.DelSharedOrCommentListener {
	/**
	 * Message what codes that updateUI switches on; each callback below sends one of them.
	 */
	private final int REQ_COMMENT_FINISH = 1;
	private final int REQ_COMMENT_FIRST_PAGE_FINISH = 4;
	private final int REQ_COMMENT_FAIL = 0;
	private final int DEL_SHARED_SUCCESS = 5;
	private final int DEL_SHARED_FAIL = 6;

	@ViewInject(R.id.btn_title_back)
	private Button btnBack;
	@ViewInject(R.id.title_search)
	private Button btnSearch;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.lv_shared)
	private PullToRefreshListView lvShared;

	private SharedModel sharedModel;// 说说模型
	/**
	 * Row built from the shared post; every first-page reload puts it back at index 0.
	 */
	private CommentModel mainComment;
	private CommandReqSharedComment commandReqSharedComment;

	private CommandDelShared commandDelShared;

	private CommentPageModel commentPage;
	private List<CommentModel> comments;
	private Map<Integer, Integer> commentMap;// 记录评论Id

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions picOpts;
	private SharedCommentAdapter sharedCommentAdapter;
	private CommentBroadcastReceiver commentBroadcastReceiver;
	/**
	 * Guards registerReceiver and unRegisterReceiver against double registration or
	 * unregistration.
	 */
	private boolean isReg;

	private final int PAGESIZE = 20;
	/**
	 * Last page requested; pull up advances it and a first-page result resets it to 1.
	 */
	private int pageNo = 1;
	
	private SharedPreferencesUtil shared;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle.setText("评论");
		btnSearch.setBackgroundResource(R.drawable.btn_edit);
		btnSearch.setOnClickListener(this);
		btnSearch.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		btnBack.setVisibility(View.VISIBLE);
		// Read from the "shared" extra put by ShareFindActivity.onItemClick. Its id is used by
		// every comment request, so the activity needs this extra.
		sharedModel = getIntent().getParcelableExtra("shared");
		commentMap = new HashMap<Integer, Integer>();
		commentPage = new CommentPageModel();
		commentPage.setCount(0);
		comments = new ArrayList<CommentModel>();
		// The post is seeded as the first row, and its id goes into commentMap, before any server
		// page arrives.
		mainComment = new CommentModel(sharedModel);
		comments.add(mainComment);
		commentMap.put(mainComment.getId(), mainComment.getId());
		commentPage.setComment(comments);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.pic) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.pic) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.pic) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565) // 这个属性跟解码高效内存模式根本没有关系
				.build(); // 构建完成

		picOpts = new DisplayImageOptions.Builder().showStubImage(R.drawable.user_head) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.user_head) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.user_head) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565) // 这个属性跟解码高效内存模式根本没有关系
				.build(); // 构建完成
		
		shared = new SharedPreferencesUtil(this);
		// The value stored under "username" is handed to the adapter as its user id.
		userId = shared.getString("username");

		sharedCommentAdapter = new SharedCommentAdapter(this);
		sharedCommentAdapter.setUserId(userId);
		commandDelShared = new CommandDelShared(this);
		sharedCommentAdapter.setCommandDel(commandDelShared);
		sharedCommentAdapter.setCommandDelListener(this);
		sharedCommentAdapter.setImageLoaderAndDisplayImageOptions(imageLoader,
				options,picOpts);
		sharedCommentAdapter.setData(commentPage);
		lvShared.setAdapter(sharedCommentAdapter);
		lvShared.setMode(PullToRefreshBase.Mode.BOTH);
		lvShared.setOnRefreshListener(this);
		commandReqSharedComment = new CommandReqSharedComment(this);
		commandReqSharedComment.setReqSharedCommentListListener(this);
		// First load uses pageNo, which is 1 at this point.
		commandReqSharedComment.requestSharedComment(sharedModel.getId(),
				pageNo, PAGESIZE);
		registerReceiver();
	}

	private void registerReceiver() {
		if (!isReg) {
			commentBroadcastReceiver = new CommentBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("shared_comment_success");
			registerReceiver(commentBroadcastReceiver, intentFilter);
			isReg = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
	}

	private void unRegisterReceiver() {
		if (isReg) {
			unregisterReceiver(commentBroadcastReceiver);
			isReg = false;
		}
	}

	/*
	 * ********************************** BroadCastReceiver
	 * ***********************************************
	 */
	private class CommentBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Reloads from page 1, and the first-page branch of updateUI rebuilds the list around
			// mainComment.
			if (intent.getAction().equalsIgnoreCase("shared_comment_success")) {
				commandReqSharedComment.requestSharedComment(
						sharedModel.getId(), 1, PAGESIZE);
			}
		}

	}

	@Override
	public void updateUI(Message msg) {
		switch (msg.what) {
		case REQ_COMMENT_FINISH:
			CommentPageModel commentP = (CommentPageModel) msg.obj;
			// The server's total count feeds the page math in onPullUpToRefresh.
			commentPage.setCount(commentP.getCount());
			CommentModel com;
			// Appends new comments after those already shown, skipping any id in commentMap,
			// including mainComment's.
			for (int i = 0; i < commentP.getComment().size(); i++) {
				com = commentP.getComment().get(i);
				if (!commentMap.containsValue(com.getId())) {
					commentMap.put(com.getId(), com.getId());
					comments.add(com);
				}
			}
			sharedCommentAdapter.notifyDataSetChanged();
			lvShared.onRefreshComplete();
			break;
		case REQ_COMMENT_FIRST_PAGE_FINISH:
			// Resets the page counter and id map, then re-adds mainComment first before the new
			// page is inserted after it.
			pageNo = 1;
			commentMap.clear();
			commentPage.getComment().clear();
			comments.add(mainComment);
			commentMap.put(mainComment.getId(), mainComment.getId());
			commentP = (CommentPageModel) msg.obj;
			commentPage.setCount(commentP.getCount());
			// A backward walk with insertion at index 1 keeps the page's order after mainComment:
			// ids [5,4] are inserted as 4, then 5, giving [main,5,4].
			for (int i = commentP.getComment().size() - 1; i >= 0; i--) {
				com = commentP.getComment().get(i);
				if (!commentMap.containsValue(com.getId())) {
					commentMap.put(com.getId(), com.getId());
					comments.add(1, com);
				}
			}
			sharedCommentAdapter.notifyDataSetChanged();
			lvShared.onRefreshComplete();
			break;
		case REQ_COMMENT_FAIL:
			// A failed request only stops the refresh indicator; no message is shown.
			lvShared.onRefreshComplete();
			break;
			
		case DEL_SHARED_SUCCESS:
				CommentPageModel data = sharedCommentAdapter.getData();
				// Removes the row at the index the delete command reported, and sets the count to
				// the remaining list size.
				data.getComment().remove(msg.arg1);
				data.setCount(data.getComment().size());
				sharedCommentAdapter.notifyDataSetChanged();
				Intent intent = new Intent();
				// Tells ShareFindActivity to reload page 1, since its list may show the deleted
				// item.
				intent.setAction("update_shared");
				sendBroadcast(intent);
				Toast.makeText(SharedCommentActivity.this, "删除成功",
						Toast.LENGTH_SHORT).show();
			break;
		case DEL_SHARED_FAIL:
				Toast.makeText(SharedCommentActivity.this, "删除失败",
						Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.shared_comment_activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_back:
			finish();
			break;
		// Opens DoSharedActivity with isComment set to true and the current post in the "shared"
		// extra.
		case R.id.title_search: // 评论
			Intent intent = new Intent();
			intent.setClass(SharedCommentActivity.this, DoSharedActivity.class);
			intent.putExtra("isComment", true);
			intent.putExtra("shared", sharedModel);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void reqSharedCommentFail() {
		mHandler.sendEmptyMessage(REQ_COMMENT_FAIL);
	}

	@Override
	public void reqSharedCommentFinish(CommentPageModel commentPageModel,
			boolean isFirstPage) {
		Message msg = mHandler.obtainMessage();
		if (isFirstPage) {
			// The flag picks the replace branch or the append branch in updateUI.
			msg.what = REQ_COMMENT_FIRST_PAGE_FINISH;
		} else {
			msg.what = REQ_COMMENT_FINISH;
		}
		msg.obj = commentPageModel;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		commandReqSharedComment.requestSharedComment(sharedModel.getId(), 1,
				PAGESIZE);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		int countPage = 1;
		// Same page math as the post list: a count of 21 gives 21/20+1 = 2 pages, and 20 gives 1.
		if (commentPage.getCount() % PAGESIZE == 0) {
			countPage = commentPage.getCount() / PAGESIZE;
		} else {
			countPage = commentPage.getCount() / PAGESIZE + 1;
		}
		// pageNo stops at countPage, so a pull up on the last page requests it again and
		// commentMap filters the repeats.
		pageNo = pageNo + 1 > countPage ? pageNo : pageNo + 1;
		commandReqSharedComment.requestSharedComment(sharedModel.getId(),
				pageNo, PAGESIZE);
	}

	@Override
	public void delSharedOrCommentSuccess(int index) {
		// arg1 carries the deleted row's index to the DEL_SHARED_SUCCESS branch of updateUI.
		Message msg = mHandler.obtainMessage();
		msg.what = DEL_SHARED_SUCCESS;
		msg.arg1 = index;
		mHandler.sendMessage(msg);
	}

	@Override
	public void delSharedOrCommentFail() {
		mHandler.sendEmptyMessage(DEL_SHARED_FAIL);
	}

}
