/*
 * Shows a pull-to-refresh list of shared posts and loads it page by page through CommandReqShared.
 * The adapter holds the favour and delete commands, and their listeners call back into this
 * activity. Each callback wraps its result in a Message with one of the what codes below. updateUI
 * then applies it to sharedList, the localShared id map and the sharedPage count, and refreshes
 * the adapter. A pull down or an "update_shared" broadcast reloads page 1 and replaces the list; a
 * pull up asks for the next page, capped at the page count, and appends only ids not yet shown.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixdanix.online.stock.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zentavan.soft.stock.adapter.SharedAdapter;
import com.zentavan.soft.stock.command.CommandDelShared;
import com.zentavan.soft.stock.command.CommandReqShared;
import com.zentavan.soft.stock.command.CommandSharedFavour;
import com.zentavan.soft.stock.model.SharedModel;
import com.zentavan.soft.stock.model.SharedPageModel;
import com.zentavan.soft.stock.util.SharedPreferencesUtil;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享Activity
 */
public class ShareFindActivity extends BaseActivity implements View.OnClickListener,
		CommandReqShared.ReqSharedListListener,AdapterView.OnItemClickListener,CommandSharedFavour.FavourListener,
		PullToRefreshBase.OnRefreshListener2<ListView>,CommandDelShared.DelSharedOrCommentListener {

	/**
	 * Page size for every request and for the page-count math in onPullUpToRefresh.
	 */
	private final int PAGESIZE = 20;
	@ViewInject(R.id.lv_shared)
	private PullToRefreshListView lvShared;

	private SharedAdapter sharedAdapter;
	private List<SharedModel> sharedList;
	/**
	 * sharedPage wraps sharedList and is the adapter's data, so edits to sharedList or the count
	 * appear after notifyDataSetChanged.
	 */
	private SharedPageModel sharedPage;
	/**
	 * Preferences key for the last post id that triggered a "shared_news_msg" broadcast in
	 * reqSharedFinish.
	 */
	private final String localNewSharedKey = "sharedKey";

	private CommandReqShared commandReqShared;
	private CommandSharedFavour commandSharedFavour;
	private SharedPreferencesUtil sp;
	
	private CommandDelShared commandDelShared;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions picOpts;

	/**
	 * 广播
	 */
	private SharedBroadcastReceiver sharedBroadcastReceiver;
	/**
	 * Guards registerReceiver and unRegisterReceiver, so the receiver is registered at most once
	 * and unregistered only while registered.
	 */
	private boolean broadCastIsReg;

	/**
	 * Ids already in sharedList, stored as both key and value; updateUI checks it to skip posts
	 * that a repeated or overlapping page would add twice.
	 */
	private Map<Integer, Integer> localShared;

	/**
	 * Message what codes that updateUI switches on; the listener callbacks below each send one of
	 * them.
	 */
	private final int REQ_SHARED_LIST_FAIL = 0;
	private final int REQ_SHARED_LIST_FINISH = 1;
	private final int NOTIFI_DATA = 2;
	private final int FAVOURED = 3;
	private final int REQ_SHARED_LIST_FIRST_PAGE_FINISH = 4;
	private final int DEL_SHARED_SUCCESS = 5;
	private final int DEL_SHARED_FAIL = 6;

	/**
	 * Last page requested by a pull up; reset to 1 whenever a first page arrives.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = new SharedPreferencesUtil(this);
		imageLoader = ImageLoader.getInstance();
		// The adapter gets two option sets: this one falls back to R.drawable.pic, and picOpts
		// falls back to R.drawable.user_head.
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
		
		
		// 初始化listview数据
		initListViewAndData();
		/** 获取分享列表 **/
		commandReqShared = new CommandReqShared(this);
		// Set before the first request below so that its result reaches reqSharedFinish.
		commandReqShared.setReqSharedListListener(this);
		/** 分享喜欢 **/
		commandSharedFavour = new CommandSharedFavour(this);
		sharedAdapter.setFavourListener(this);
		sharedAdapter.setCommandSharedFavour(commandSharedFavour);
		
		/** 删除分享 **/
		commandDelShared = new CommandDelShared(this);
		sharedAdapter.setCommandDel(commandDelShared);
		sharedAdapter.setCommandDelListener(this);
		commandReqShared.requestShared(1, PAGESIZE);

		lvShared.setOnRefreshListener(this);
		lvShared.setOnItemClickListener(this);
		registerReceiver();
	}

	/**
	 * 初始化listview数据
	 */
	private void initListViewAndData() {
		sharedPage = new SharedPageModel();
		sharedList = new ArrayList<SharedModel>();
		sharedPage.setSharedList(sharedList);
		sharedPage.setCount(0);
		localShared = new HashMap<Integer, Integer>();
		/** 适配listView **/
		sharedAdapter = new SharedAdapter(this);
		sharedAdapter.setImageLoaderAndDisplayImageOptions(imageLoader,
				options,picOpts);
		sharedAdapter.setData(sharedPage);
		lvShared.setAdapter(sharedAdapter);
		// Mode.BOTH enables pull down (onPullDownToRefresh) and pull up (onPullUpToRefresh).
		lvShared.setMode(PullToRefreshBase.Mode.BOTH);
	}

	private void registerReceiver() {
		if (!broadCastIsReg) {
			sharedBroadcastReceiver = new SharedBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("update_shared");
			registerReceiver(sharedBroadcastReceiver, intentFilter);
			broadCastIsReg = true;
		}

	}

	private void unRegisterReceiver() {
		if (broadCastIsReg) {
			unregisterReceiver(sharedBroadcastReceiver);
			broadCastIsReg = false;
		}
	}

	@Override
	public void updateUI(Message msg) {
		switch (msg.what) {
		case REQ_SHARED_LIST_FAIL:
			Toast.makeText(ShareFindActivity.this, "加载失败",
					Toast.LENGTH_SHORT).show();
			lvShared.onRefreshComplete();
			break;
		case NOTIFI_DATA:
			sharedAdapter.notifyDataSetChanged();
			break;
		case REQ_SHARED_LIST_FINISH: // 加载更多
			// Appends in page order and skips ids already in localShared, so re-requesting the
			// last page adds nothing twice.
			SharedPageModel tempPage = (SharedPageModel) msg.obj;
			List<SharedModel> tempList = tempPage.getSharedList();
			for (int i = 0; i < tempList.size(); i++) {
				if (!localShared.containsValue(tempList.get(i).getId())) {
					sharedList.add(tempList.get(i));
					localShared.put(tempList.get(i).getId(), tempList.get(i)
							.getId());
				}
			}
			// The server's total count feeds the page math in onPullUpToRefresh.
			sharedPage.setCount(tempPage.getCount());
			sharedAdapter.notifyDataSetChanged();
			lvShared.onRefreshComplete();
			break;

		case REQ_SHARED_LIST_FIRST_PAGE_FINISH:
			pageNo = 1;
			sharedList.clear();
			localShared.clear();
			tempPage = (SharedPageModel) msg.obj;
			tempList = tempPage.getSharedList();
			// Walks the page backwards and inserts each post at index 0, which leaves the page's
			// own order: ids [9,8,7] are inserted as 7, then 8, then 9, giving [9,8,7].
			for (int i = tempList.size() - 1; i >= 0; i--) {
				if (!localShared.containsValue(tempList.get(i).getId())) {
					sharedList.add(0, tempList.get(i));
					localShared.put(tempList.get(i).getId(), tempList.get(i)
							.getId());
				}
			}
			sharedPage.setCount(tempPage.getCount());
			sharedAdapter.notifyDataSetChanged();
			lvShared.onRefreshComplete();
			break;
		case FAVOURED:
			Toast.makeText(ShareFindActivity.this, "已经赞过了",
					Toast.LENGTH_SHORT).show();
			break;
		case DEL_SHARED_SUCCESS:
			// msg.arg1 is the index from delSharedOrCommentSuccess; the post is removed from the
			// adapter's data and the count becomes the new list size.
			SharedPageModel data = sharedAdapter.getData();
			data.getSharedList().remove(msg.arg1);
			data.setCount(data.getSharedList().size());
			sharedAdapter.notifyDataSetChanged();
			Toast.makeText(ShareFindActivity.this, "删除成功",
					Toast.LENGTH_SHORT).show();
			break;
		case DEL_SHARED_FAIL:
			Toast.makeText(ShareFindActivity.this, "删除失败",
					Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/*
	 * ********************************** 广播 ***********************************************
	 */
	private class SharedBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			// SharedCommentActivity sends this after a successful delete; reloading page 1
			// rebuilds the whole list.
			if (intent.getAction().equalsIgnoreCase("update_shared")) {
				commandReqShared.requestShared(1, PAGESIZE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_shared;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws from the current data when the activity returns to the front.
		if (sharedAdapter != null) {
			sharedAdapter.notifyDataSetChanged();
		}
	}


	@Override
	public void delSharedOrCommentSuccess(int index) {
		Message msg = mHandler.obtainMessage();
		msg.what = DEL_SHARED_SUCCESS;
		msg.arg1 = index;
		mHandler.sendMessage(msg);
	};

	@Override
	public void delSharedOrCommentFail() {
		mHandler.sendEmptyMessage(DEL_SHARED_FAIL);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		commandReqShared.requestShared(1, PAGESIZE);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		int countPage = 1;
		// Page count from the total: 45 gives 45/20+1 = 3, 40 gives 2, and 0 gives 0.
		if (sharedPage.getCount() % PAGESIZE == 0) {
			countPage = sharedPage.getCount() / PAGESIZE;
		} else {
			countPage = sharedPage.getCount() / PAGESIZE + 1;
		}
		// pageNo advances only while it is below countPage. On the last page it stays, that page
		// is requested again and updateUI drops the duplicates. With count 0 it keeps its value.
		pageNo = pageNo + 1 > countPage ? pageNo : pageNo + 1;
		commandReqShared.requestShared(pageNo, PAGESIZE);

	}

	@Override
	public void favourSuccess(int index) {
		SharedPageModel data = sharedAdapter.getData();
		// The size check skips the increment when index is past the current list, for example
		// after a reload shrank it; the adapter is refreshed either way.
		if (data != null && data.getSharedList().size() > index) {
			data.getSharedList()
					.get(index)
					.setFavourNum(
							data.getSharedList().get(index).getFavourNum() + 1);
		}
		mHandler.sendEmptyMessage(NOTIFI_DATA);
	}

	@Override
	public void favourFail() {

	}

	@Override
	public void favoured() {
		mHandler.sendEmptyMessage(FAVOURED);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(ShareFindActivity.this, SharedCommentActivity.class);
		// Subtracts one from the clicked position before indexing the adapter, so position 1 maps
		// to the first post. The model goes in the "shared" extra that SharedCommentActivity
		// reads.
		intent.putExtra("shared", (SharedModel) sharedAdapter
				.getItem(position - 1));
		startActivity(intent);
	}

	@Override
	public void reqSharedFail() {
		mHandler.sendEmptyMessage(REQ_SHARED_LIST_FAIL);
	}

	@Override
	public void reqSharedFinish(SharedPageModel sharedPage, boolean isFirst) {
		Message msg = mHandler.obtainMessage();
		msg.obj = sharedPage;
		if (isFirst) { // 刷新
			msg.what = REQ_SHARED_LIST_FIRST_PAGE_FINISH;
			// Here sharedPage is the parameter, the page just received, not the field. For a
			// non-empty first page, the last item's id is compared with the stored one; if it is
			// larger, "shared_news_msg" is broadcast and the id saved, so each larger id fires
			// once.
			if (sharedPage.getSharedList() != null
					&& sharedPage.getSharedList().size() > 0) {
				int localId = sp.getInt(localNewSharedKey);
				int id = sharedPage.getSharedList()
						.get(sharedPage.getSharedList().size() - 1).getId();
				if (id > localId) {
					Intent intent = new Intent();
					intent.setAction("shared_news_msg");
					sendBroadcast(intent);

					sp.putInt(localNewSharedKey, id);
				}
			}
		} else { // 加载更多
			// Later pages go to the append branch of updateUI.
			msg.what = REQ_SHARED_LIST_FINISH;
		}
		mHandler.sendMessage(msg);
	}

}
