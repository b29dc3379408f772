/*
 * Shows a paged, pull-to-refresh list of shared posts. CommandReqShared fetches pages, and its
 * callback wraps each page in a Message. updateUI then replaces the list for a first page or
 * appends a later one, skipping any post id already recorded in localShared. sharedList is the
 * list held by sharedPage, which the adapter reads, so changes appear after notifyDataSetChanged.
 * The adapter runs the favour and delete commands, whose callbacks come back here to bump a count
 * or drop a row. A receiver registered for the fragment's lifetime reloads page one on
 * "update_shared".
 */
package com.zentavan.soft.stock.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zentavan.soft.stock.ui.SharedCommentActivity;
import com.zentavan.soft.stock.util.SharedPreferencesUtil;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharedFragment extends BaseFragment implements View.OnClickListener,
		CommandReqShared.ReqSharedListListener, AdapterView.OnItemClickListener,
		CommandSharedFavour.FavourListener,
		PullToRefreshBase.OnRefreshListener2<ListView>,
		CommandDelShared.DelSharedOrCommentListener {

	/**
	 * Page size for every request and for the page count worked out in onPullUpToRefresh.
	 */
	private final int PAGESIZE = 20;

	@ViewInject(R.id.lv_shared)
	private PullToRefreshListView lvShared;

	private SharedBroadcastReceiver sharedBroadcastReceiver;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions picOpts;
	/**
	 * Keeps register and unregister paired; unregistering a receiver that is not registered throws
	 * IllegalArgumentException.
	 */
	private boolean broadCastIsReg;

	private SharedAdapter sharedAdapter;
	private CommandReqShared commandReqShared;
	private CommandSharedFavour commandSharedFavour;

	private SharedPageModel sharedPage;
	private List<SharedModel> sharedList;

	/**
	 * Maps each post id to itself and is used as the set of ids already on screen; containsValue
	 * scans the values, which here equal the keys.
	 */
	private Map<Integer, Integer> localShared;

	// 用于保存所看过的组中最新的一条微博的id
	private SharedPreferencesUtil sp;
	private final String localNewSharedKey = "sharedKey";

	private final int REQ_SHARED_LIST_FAIL = 0;
	private final int REQ_SHARED_LIST_FINISH = 1;
	private final int NOTIFI_DATA = 2;
	private final int FAVOURED = 3;
	private final int REQ_SHARED_LIST_FIRST_PAGE_FINISH = 4;
	private final int DEL_SHARED_SUCCESS = 5;
	private final int DEL_SHARED_FAIL = 6;

	private CommandDelShared commandDel;

	/**
	 * Last page requested by pull-up; it is reset to 1 whenever a first page arrives.
	 */
	private int pageNo = 1;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sp = new SharedPreferencesUtil(mainActivity);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.pic).showImageForEmptyUri(R.drawable.pic)
				.showImageOnFail(R.drawable.pic).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		picOpts = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_head)
				.showImageForEmptyUri(R.drawable.user_head)
				.showImageOnFail(R.drawable.user_head).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// This must run before the adapter setters below, because it creates sharedAdapter.
		initListViewAndData();
	
		commandReqShared = new CommandReqShared(mainActivity);
		commandReqShared.setReqSharedListListener(this);

		commandSharedFavour = new CommandSharedFavour(mainActivity);
		sharedAdapter.setFavourListener(this);
		sharedAdapter.setCommandSharedFavour(commandSharedFavour);

		commandDel = new CommandDelShared(mainActivity);
		sharedAdapter.setCommandDel(commandDel);
		sharedAdapter.setCommandDelListener(this);

		commandReqShared.requestShared(pageNo, PAGESIZE);

		lvShared.setOnRefreshListener(this);
		lvShared.setOnItemClickListener(this);

		registerReceiver();
	}

	private void initListViewAndData() {
		// sharedPage holds sharedList by reference and the adapter holds sharedPage, so edits to
		// sharedList are what the list view draws.
		sharedPage = new SharedPageModel();
		sharedList = new ArrayList<SharedModel>();
		sharedPage.setSharedList(sharedList);
		sharedPage.setCount(0);

		localShared = new HashMap<Integer, Integer>();

		sharedAdapter = new SharedAdapter(mainActivity,mainActivity.getUserId_2());
		sharedAdapter.setImageLoaderAndDisplayImageOptions(imageLoader,
				options, picOpts);
		sharedAdapter.setData(sharedPage);
		lvShared.setAdapter(sharedAdapter);
		// BOTH enables pull-down and pull-up, which call onPullDownToRefresh and
		// onPullUpToRefresh.
		lvShared.setMode(PullToRefreshBase.Mode.BOTH);

	}

	private void registerReceiver() {
		if (!broadCastIsReg) {
			sharedBroadcastReceiver = new SharedBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("update_shared");
			mainActivity.registerReceiver(sharedBroadcastReceiver, intentFilter);
			broadCastIsReg = true;
		}
	}

	private void unRegisterReceiver() {
		if (broadCastIsReg) {
			mainActivity.unregisterReceiver(sharedBroadcastReceiver);
			broadCastIsReg = false;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_shared;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onActivityCreated.
		this.unRegisterReceiver();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if (this.sharedAdapter!=null) {
			sharedAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void updateUI(Message msg) {
		switch (msg.what) {
		case REQ_SHARED_LIST_FAIL:
			Toast.makeText(mainActivity, "加载失败", Toast.LENGTH_SHORT).show();
			lvShared.onRefreshComplete();
			break;
		case DEL_SHARED_SUCCESS:
			SharedPageModel data = sharedAdapter.getData();
			List<SharedModel> list = data.getSharedList();
			// arg1 is the row index the adapter passed to the delete callback. Afterwards the
			// count becomes the number of loaded rows, which pull-up then uses for its page math.
			list.remove(msg.arg1);
			data.setCount(list.size());

			sharedAdapter.notifyDataSetChanged();

			Toast.makeText(mainActivity, "删除成功", Toast.LENGTH_SHORT).show();
			break;
		case DEL_SHARED_FAIL:
			Toast.makeText(mainActivity, "删除失败", Toast.LENGTH_SHORT).show();
			break;
		case REQ_SHARED_LIST_FINISH:
			SharedPageModel tempPage = (SharedPageModel) msg.obj;
			List<SharedModel> tempList = tempPage.getSharedList();
			// Appends in server order and skips ids already shown. For example, if page 2 repeats
			// one post from page 1, only 19 of its 20 rows are added.
			for (int i = 0; i < tempList.size(); i++) {
				if (!localShared.containsValue(tempList.get(i).getId())) {
					sharedList.add(tempList.get(i));
					localShared.put(tempList.get(i).getId(), tempList.get(i)
							.getId());
				}
			}
			// The count comes from the response, not from the list size, so pull-up can work out
			// how many pages exist.
			sharedPage.setCount(tempPage.getCount());
			sharedAdapter.notifyDataSetChanged();
			lvShared.onRefreshComplete();
			break;
		case NOTIFI_DATA:
			sharedAdapter.notifyDataSetChanged();
			break;
		case FAVOURED:
			Toast.makeText(mainActivity, "已经赞过了", Toast.LENGTH_SHORT).show();
			break;
		case REQ_SHARED_LIST_FIRST_PAGE_FINISH:
			// A first page replaces everything. Walking backwards and inserting at 0 keeps server
			// order: for [a,b,c], c goes in, then b before it, then a, giving [a,b,c].
			pageNo = 1;
			sharedList.clear();
			localShared.clear();
			tempPage = (SharedPageModel) msg.obj;
			tempList = tempPage.getSharedList();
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
		}

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void reqSharedFail() {
		mHandler.sendEmptyMessage(REQ_SHARED_LIST_FAIL);
	}

	@Override
	public void reqSharedFinish(SharedPageModel sharedPage, boolean isFirst) {
		Message msg = mHandler.obtainMessage();
		msg.obj = sharedPage;
		if (isFirst) {
			msg.what = REQ_SHARED_LIST_FIRST_PAGE_FINISH;
			if (sharedPage.getSharedList() != null
					&& sharedPage.getSharedList().size() > 0) {
				// The last item's id is compared with the id saved earlier. For example, with 100
				// saved and a last id of 105, "shared_news_msg" is broadcast and 105 is saved, so
				// the same page does not announce again.
				int localId = sp.getInt(localNewSharedKey);
				int id = sharedPage.getSharedList()
						.get(sharedPage.getSharedList().size() - 1).getId();
				if (id > localId) {
					Intent intent = new Intent();
					intent.setAction("shared_news_msg");
					mainActivity.sendBroadcast(intent);
					sp.putInt(localNewSharedKey, id);
				}
			}
		} else {
			msg.what = REQ_SHARED_LIST_FINISH;
		}
		
		mHandler.sendMessage(msg);
	}

	
	 @Override public void onItemClick(AdapterView<?> arg0, View arg1, int
	 position, long arg3) {
	 Intent intent = new Intent();
	  intent.setClass(mainActivity, SharedCommentActivity.class);
	  // Position is shifted by one for the header row that the pull-to-refresh list adds above the
	  // data.
	  intent.putExtra("shared", (SharedModel) sharedAdapter.getItem(position -1));
	  mainActivity.startActivity(intent); }
	 

	@Override
	public void favourSuccess(int index) {
		SharedPageModel data = sharedAdapter.getData();
		// Index is bounds-checked against the current list; the notify below is sent either way.
		if (data != null && data.getSharedList().size() > index) {
			SharedModel shared = data.getSharedList().get(index);
			shared.setFavourNum(shared.getFavourNum() + 1);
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
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Page 1 is requested here; the pageNo reset happens in the first-page branch of updateUI.
		commandReqShared.requestShared(1, PAGESIZE);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// countPage is count divided by PAGESIZE, rounded up: 45 gives 3, 40 gives 2 and 0 gives
		// 0.
		int countPage;
		if (this.sharedPage.getCount() % PAGESIZE == 0) {
			countPage = this.sharedPage.getCount() / PAGESIZE;
		} else {
			countPage = this.sharedPage.getCount() / PAGESIZE + 1;
		}
		// pageNo advances only while a further page exists; at pageNo 3 with a count of 45 it
		// stays 3 and the same page is fetched again, and its rows are dropped as duplicates.
		pageNo = (pageNo + 1 > countPage) ? pageNo : pageNo + 1;
		commandReqShared.requestShared(pageNo, PAGESIZE);
	}
	
	private class SharedBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("update_shared")) {
				// This reload goes through the first-page path.
				commandReqShared.requestShared(1, PAGESIZE);
			}
		}
	}

	@Override
	public void delSharedOrCommentSuccess(int index) {
		// The deleted row's index travels in arg1 to the DEL_SHARED_SUCCESS branch.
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
