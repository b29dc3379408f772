/*
 * Shows four information categories as an icon grid above a paged list of entries, whose trailing
 * sentinel row fetches the next page. Picking a grid cell or tapping the sentinel fills the chosen
 * URL template's %s with pageNo and pageSize and passes the URL to CommandReqInformationList.
 * Results return through the listener callbacks as mHandler messages, and updateUI merges them
 * into mListData. curUrl, curPage and curIndex hold the shared paging state. onActivityCreated
 * must run before any click, because it creates the command, the list and the sentinel.
 */
package com.zentavan.soft.stock.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.adapter.InfoAdapter;
import com.zentavan.soft.stock.command.CommandReqInformationList;
import com.zentavan.soft.stock.listener.ReceiveInformationListListener;
import com.zentavan.soft.stock.model.InfoListModel;
import com.zentavan.soft.stock.ui.InformationDetailActivity;
import com.zentavan.soft.stock.ui.MainActivity;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class InformationFragment extends BaseFragment implements
		AdapterView.OnItemClickListener,ReceiveInformationListListener {
	@ViewInject(R.id.lv_info)
	private ListView mListView;
	@ViewInject(R.id.gv_info)
	private GridView mGridView;
	@ViewInject(R.id.pb_fresh_info)
	private ProgressBar pb_fresh;
	private InfoAdapter infoAdapter;
	private List<Map<String, Object>> mData;
	/**
	 * items and index are parallel: cell p shows icon items[p] and label index[p], and urls[p] and
	 * indexId[p] belong to the same cell, so all four arrays must keep the same length and order.
	 */
	private int[] items = { R.drawable.gonggao,
			R.drawable.yanbao, R.drawable.chenbao, R.drawable.fuwu };
	private String[] index = { "公告", "研报", "晨报", "服务" };
	private SimpleAdapter adapter;
	private int curPage = 1;
	private int totalPage;
	private String baseUrl = "http://info2.newsfeed.example:9080/mongodb/";
	/**
	 * Each template ends in %s, which String.format replaces with the paging query; for example,
	 * urls[1] with curPage 3 gets pageNo=3&pageSize=10.
	 */
	private String[] urls = { baseUrl + "getNotice.htm?%s",
			baseUrl + "getReport.htm?%s",
			baseUrl + "getMorningPaper.htm?%s",
			baseUrl + "jybNews.htm?%s"};
	private int curIndex = 0;
	private int[] indexId = { 0, 1, 2, 3 };
	List<InfoListModel> mListData;
	/**
	 * Sentinel row that has only a title. It is removed and re-appended by reference, so it must
	 * stay the same instance for the fragment's life.
	 */
	InfoListModel more;
	private CommandReqInformationList commandReqInfomationList;
	private String actTitle;
	private String curUrl;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	/**
	 * Written by receiveInfomationListSuccess just before it posts a page, and read by updateUI to
	 * decide whether the old entries are cleared.
	 */
	private boolean isFirstPage = true;
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		commandReqInfomationList = new CommandReqInformationList(
				mainActivity, this);
		mListData = new ArrayList<InfoListModel>();
		curUrl = urls[0];
		mListView.setCacheColorHint(0);
		// SimpleAdapter maps each map's item value to the image view and its index value to the
		// text view, pairing from and to by position.
		String[] from = { "item", "index" };
		int[] to = { R.id.iv_gvItem, R.id.tv_gvItem };
		mData = new ArrayList<Map<String, Object>>();
		for (int p = 0; p < items.length; p++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("item", items[p]);
			map.put("index", index[p]);
			mData.add(map);
		}

		adapter = new SimpleAdapter(mainActivity, mData,
				R.layout.ygh_information_gridview_item, from, to);
		mGridView.setAdapter(adapter);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// indexId is the identity mapping, so curIndex equals position; it is later sent
				// as the itemId extra to the detail screen.
				curIndex = indexId[position];
				actTitle = 	index[position];
				mainActivity.getTitleTV().setText("资讯(" + actTitle + ")");
				mainActivity.setInfoTitle(actTitle);
				// Switching category restarts paging, and the list shrinks to just the sentinel
				// while the new first page loads; for example, tapping cell 2 requests urls[2]
				// with pageNo=1&pageSize=10.
				curPage = 1;
				mListData.clear();
				mListData.add(more);
				curUrl = urls[position];
				String url = String.format(curUrl, "pageNo="+curPage+"&pageSize=10");
				commandReqInfomationList
						.startCommand(url);
				pb_fresh.setVisibility(View.VISIBLE);
			}
		});

		// more is assigned here, after the grid listener is registered, but taps only arrive after
		// this method returns, so the listener never sees it unset.
		more = new InfoListModel();
		more.setTitle("更多");
		infoAdapter = new InfoAdapter(mainActivity);
		mListData.add(more);
		infoAdapter.setItems(mListData);
		mListView.setAdapter(infoAdapter);
		mListView.setOnItemClickListener(this);

		
		// The first load uses urls[0] and curPage 1, so the fragment opens on the first category's
		// first page.
		String url = String.format(curUrl, "pageNo="+curPage+"&pageSize=10");
		commandReqInfomationList
				.startCommand(url);
		pb_fresh.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the last row is the "more" entry that loads the next page
		if (position == infoAdapter.getCount() - 1) {
			// curPage advances before the request, so the second tap on the sentinel after a
			// category switch asks for pageNo=3.
			curPage++;
			String url = String.format(curUrl, "pageNo="+curPage+"&pageSize=10");
			commandReqInfomationList.startCommand(url);
			pb_fresh.setVisibility(View.VISIBLE);
		} else {
			Intent intent = new Intent();
			intent.setClass(mainActivity, InformationDetailActivity.class);
			// itemId is the category number and id is the tapped entry's own id; the sentinel
			// never reaches this branch because it is the last row.
			intent.putExtra("itemId", this.curIndex);
			intent.putExtra("id", ((InfoListModel) infoAdapter
					.getItem(position)).getId());
			mainActivity.startActivity(intent);
		}
	}
	@Override
	public void receiveInfomationListSuccess(List<InfoListModel> mList,boolean isFirstPage) {
		this.isFirstPage=isFirstPage;
		// The page travels in msg.obj under INFORMATION_LIST_DOWNLOAD_SUCCESS, the case that
		// updateUI reads it from.
		mHandler.sendMessage(mHandler.obtainMessage(MainActivity.INFORMATION_LIST_DOWNLOAD_SUCCESS, mList));

	}
	@Override
	public void receiveInfomationListError() {
		mHandler.sendMessage(mHandler.obtainMessage(MainActivity.NETWORK_ERROR));

	}

	@Override
	public int getLayoutId() {
		return R.layout.ygh_fragment_information;
	}

	/**
	 * NETWORK_ERROR reports a failed request; INFORMATION_LIST_DOWNLOAD_SUCCESS carries a received
	 * page in msg.obj.
	 */
	@Override
	public void updateUI(Message msg) {
		switch (msg.what) {
		case MainActivity.NETWORK_ERROR:
			pb_fresh.setVisibility(View.GONE);
			Toast.makeText(mainActivity, "网络不稳定", Toast.LENGTH_SHORT).show();
			break;
		case MainActivity.INFORMATION_LIST_DOWNLOAD_SUCCESS:
			pb_fresh.setVisibility(View.GONE);
			// Example: with [a, b, more] and a later page [c, d], removing more gives [a, b],
			// appending gives [a, b, c, d], and more goes back at the end; a first page clears
			// everything, so remove finds nothing.
			if(isFirstPage){
				mListData.clear();
			}
			mListData.remove(more);
			List<InfoListModel> items = (List<InfoListModel>) msg.obj;
			for (int i = 0; i < items.size(); i++) {
				mListData.add(items.get(i));
			}
			// Without the sentinel the last row would be a real entry, and onItemClick would treat
			// a tap on it as a next-page request.
			if (curPage != totalPage) {
				mListData.add(more);
			}
			infoAdapter.setItems(mListData);
			infoAdapter.notifyDataSetChanged();
			pb_fresh.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
