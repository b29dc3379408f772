/*
 * Drives a service screen made of an eight-entry icon grid, a paged info list and a live list.
 * Tapping a grid entry either starts another screen or reloads the info list for that entry,
 * setting curIndex, curPage and the title first. Requests go through CommandReqInformationList and
 * CommandLive. Their callbacks post what codes to mHandler, and updateUI applies the results. The
 * info list ends with a shared 更多 sentinel row; tapping it requests the next page, and updateUI
 * keeps it last and drops it once the last page is reached.
 */
package com.zentavan.soft.stock.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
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
import com.stock.sdk.model.MyStockCodeModel;
import com.zentavan.soft.stock.adapter.LiveAdapter;
import com.zentavan.soft.stock.adapter.ServiceInfoAdapter;
import com.zentavan.soft.stock.command.CommandLive;
import com.zentavan.soft.stock.command.CommandReqInformationList;
import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.listener.ReceiveInformationListListener;
import com.zentavan.soft.stock.model.InfoListModel;
import com.zentavan.soft.stock.model.LiveModel;
import com.zentavan.soft.stock.model.SymbolCode;
import com.zentavan.soft.stock.token.AccessToken;
import com.zentavan.soft.stock.ui.BrowserActivity;
import com.zentavan.soft.stock.ui.ChartActivity;
import com.zentavan.soft.stock.ui.FundListActivity;
import com.zentavan.soft.stock.ui.LiveDetailActivity;
import com.zentavan.soft.stock.ui.MainActivity;
import com.zentavan.soft.stock.ui.MyStockActivity;
import com.zentavan.soft.stock.ui.NoAccessAuthActivity;
import com.zentavan.soft.stock.ui.SymbolPoolActivity;
import com.zentavan.soft.stock.util.ImgLoader;
import com.zentavan.soft.stock.util.Loger;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class ServicePlatformFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, ReceiveInformationListListener, CommandLive.LiveListener {

	@ViewInject(R.id.gv_ServiceItem)
	private GridView mGridView;
	@ViewInject(R.id.lv_serviceInfo)
	private ListView mListView;

	@ViewInject(R.id.lvLive)
	private ListView lvLive;

	@ViewInject(R.id.pb_service)
	private ProgressBar pb_fresh;

	/**
	 * 服务平台Gridview item 图片
	 */
	private int[] items = { R.drawable.zxg, R.drawable.zjzx, R.drawable.jzfx,
			R.drawable.zbjj, R.drawable.rdzz, R.drawable.sszx, R.drawable.fuwu,
			R.drawable.yhjt };

	/**
	 * 服务平台 GridView item index
	 */
	private String[] index = { "自选股", "开盘必读", "大盘分析", "直播", "跟投", "股票池", "投顾观点",
			"用户讲堂" };

	/**
	 * Grid adapter over mData: one map per entry, with key item holding a drawable id and key
	 * index holding a label, filled from the items and index arrays in parallel.
	 */
	private SimpleAdapter adapter;
	private List<Map<String, Object>> mData;
	/**
	 * Rows of the info list. Grid selections swap in a new list here, which updateUI passes to the
	 * adapter once a page arrives.
	 */
	List<InfoListModel> mListData;
	private ServiceInfoAdapter infoAdapter;
	/**
	 * Sentinel row titled 更多. onItemClick matches it by reference, so it must be this same object
	 * wherever it is added.
	 */
	InfoListModel more;
	private ImgLoader imgLoader;

	private LiveAdapter liveAdapter;

	private CommandLive commandLive;

	/**
	 * The what code for live results. It must differ from SERVICE_LIST_DOWNLOAD_SUCCESS (info page)
	 * and NETWORK_ERROR (info error).
	 */
	private final int LIVE = 100;

	Hashtable<String, Boolean> readHistoryHsTable = null;

	private CommandReqInformationList commandReqInfomationList;
	/**
	 * receiveInfomationListSuccess writes isFirstPage and totalPage before posting its message, so
	 * updateUI reads the values for the page it is applying.
	 */
	private boolean isFirstPage;
	/**
	 * Counts from 1. Each grid selection that reloads the list resets it to 1, and the 更多 row
	 * increments it.
	 */
	private int curPage = 1;
	private int totalPage;
	private String userId;

	// 线上服务器地址
	private String baseUrl = "http://news.example:9080/mongodb/";
	private String zhiboUrl = "http://news.example:9080/mongodb/";
	private String yonghujiangtang = "http://news.example:9080/mongodb/";

	// 服务器地址
	private String serverUrl = baseUrl + "jybNews.htm?%s";
	private String serverzhiboUrl = zhiboUrl + "jybNews.htm?%s";
	private String serveryonghujiangtangUrl = yonghujiangtang
			+ "jybNews.htm?%s";
	/**
	 * Indexed by grid position to give the itemName query value; for example, position 1 yields
	 * itemName=6 and position 7 yields 13. It must keep one entry per grid entry.
	 */
	private int[] itemId = { 0, 6, 8, 18, 12, 13, 14, 13 };

	/**
	 * Each template holds one %s, which String.format fills with the pageNo, pageSize and itemName
	 * query string.
	 */
	private String curzhibiUrl = serverzhiboUrl;
	private String curyonghujiangtangUrl = serveryonghujiangtangUrl;
	private String curUrl = serverUrl;

	/**
	 * Starts at 1, with actTitle set to index[1], so the load at the end of onActivityCreated
	 * matches grid entry 1.
	 */
	private int curIndex = 1;

	private String actTitle;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		userId = mainActivity.getUserId_2();
		// Four columns lay the eight entries out in two rows.
		mGridView.setNumColumns(4);

		mListData = new ArrayList<InfoListModel>();
		commandReqInfomationList = new CommandReqInformationList(mainActivity,
				this);
		imgLoader = new ImgLoader(R.drawable.pic, R.drawable.pic,
				R.drawable.pic);
		actTitle = index[1];
		// 直播******************************************************************
		liveAdapter = new LiveAdapter(getActivity());
		commandLive = new CommandLive(getActivity());
		commandLive.setLiveListener(this);
		lvLive.setAdapter(liveAdapter);
		// Live rows open LiveDetailActivity, passing the row model's id as contentId.
		lvLive.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				LiveModel item = liveAdapter.getItem(position);
				Intent intent = new Intent(getActivity(),
						LiveDetailActivity.class);
				intent.putExtra("contentId", item.getId());
				startActivity(intent);
			}
		});
		// 直播-------------------------------------------------------------------

		mListView.setCacheColorHint(0);

		String from[] = { "item", "index" };
		int[] to = { R.id.iv_gvItem, R.id.tv_gvItem };

		mData = new ArrayList<Map<String, Object>>();

		// The loop runs over items.length, so index must have at least as many labels as there are
		// icons.
		for (int i = 0; i < items.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("item", items[i]);
			map.put("index", index[i]);
			mData.add(map);
		}
		adapter = new SimpleAdapter(mainActivity, mData,
				R.layout.ygh_information_gridview_item, from, to);

		mGridView
				.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0, 4, 5 and 6 start other screens and position 2 opens a chart.
				// Positions 1, 3 and 7 reload the info list with their own itemName and title.
				if (position == 0) {
					Intent intent = new Intent(mainActivity,
							MyStockActivity.class);
					startActivity(intent);
				} else if (position == 3) {
					// curIndex is set first because paging from the 更多 row reads itemId[curIndex].
					curIndex = position;
					actTitle = index[position];
					((MainActivity) getActivity()).getTitleTV().setText(""
							+ actTitle);
					((MainActivity) getActivity()).setServiceTitle(actTitle);
					curPage = 1;
					String url = String.format(curzhibiUrl, "pageNo=" + curPage
							+ "&pageSize=" + 10 + "&itemName="
							+ itemId[position]);
					// A fresh list holding only the 更多 row. If the response is a first page,
					// updateUI clears it, appends the items and re-adds 更多 while pages remain.
					mListData = new ArrayList<InfoListModel>();
					mListData.add(more);

					commandReqInfomationList.startCommand(url);
					pb_fresh.setVisibility(View.VISIBLE);
					return;
				} else if (position == 4) {
					Intent intent = new Intent(mainActivity,
							FundListActivity.class);
					startActivity(intent);
					return;
				} else if (position == 5) {
					Intent intent = new Intent(mainActivity,
							SymbolPoolActivity.class);
					startActivity(intent);
					return;
				} else if (position == 6) {
					Intent intent = new Intent(mainActivity,
							BrowserActivity.class);
					intent.putExtra("title", "投顾观点");
					intent.putExtra("url", AppConfig.getViewPoint());
					startActivity(intent);
					return;
				} else if (position == 7) {
					curIndex = position;
					actTitle = index[position];
					((MainActivity) getActivity()).getTitleTV().setText(""
							+ actTitle);
					((MainActivity) getActivity()).setServiceTitle(actTitle);
					curPage = 1;
					String url = String.format(curyonghujiangtangUrl,
							"pageNo=" + curPage + "&pageSize=" + 10
									+ "&itemName=" + itemId[position]);
					mListData = new ArrayList<InfoListModel>();
					mListData.add(more);

					commandReqInfomationList.startCommand(url);
					pb_fresh.setVisibility(View.VISIBLE);
					return;
				} else {
					Intent intent = new Intent();
					intent.setClass(mainActivity, NoAccessAuthActivity.class);
					if (position == 1) {
						curIndex = position;
						actTitle = index[position];
						((MainActivity) getActivity()).getTitleTV().setText(
								"" + actTitle);
						((MainActivity) getActivity())
								.setServiceTitle(actTitle);
						curPage = 1;
						String url = String.format(curUrl, "pageNo=" + curPage
								+ "&pageSize=" + 10 + "&itemName="
								+ itemId[position]);
						mListData = new ArrayList<InfoListModel>();
						mListData.add(more);

						commandReqInfomationList.startCommand(url);
						pb_fresh.setVisibility(View.VISIBLE);
						return;
					} else if (position == 2) {

						// A fixed index model (exchange 1, symbol 000001, type 30) is wrapped in
						// SymbolCode and passed to ChartActivity as the code extra.
						MyStockCodeModel codeModel = new MyStockCodeModel();
						codeModel.setExchange(1);
						codeModel.setSymbolCode("000001");
						codeModel.setSymbolType(30);
						codeModel.setSymbolName("上证指数");
						codeModel.setSymbolSpell("null");
						if (codeModel != null) {
							Intent intent1 = new Intent();
							intent1.setClass(mainActivity, ChartActivity.class);
							SymbolCode code = new SymbolCode(codeModel);
							Loger.logv("code     =====" + code.toString());
							intent1.putExtra("code", code);
							startActivity(intent1);
						}
						return;
					} else if (position == 3) {
						if (!AccessToken.servicePlatform_rdzz) {
							mainActivity.startActivity(intent);
							return;
						}
					}
				}

				if (position == 3) {
					lvLive.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				} else {
					lvLive.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
			}
		});
		// more is created here, after the grid listener is set; the grid branches that add it run
		// only on a later click.
		more = new InfoListModel();
		more.setTitle("更多");
		infoAdapter = new ServiceInfoAdapter(mainActivity);
		infoAdapter.setImgLoader(imgLoader);
		mListData.add(more);
		infoAdapter.setItems(mListData);
		mListView.setAdapter(infoAdapter);
		mListView.setOnItemClickListener(this);

		// Initial load: with curPage 1 and curIndex 1 the query becomes
		// pageNo=1&pageSize=10&itemName=6.
		String url = String.format(curUrl, "pageNo=" + curPage + "&pageSize="
				+ 10 + "&itemName=" + itemId[curIndex]);
		commandReqInfomationList.startCommand(url);
		pb_fresh.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The "更多" row requests the next page for the current entry.
		if (infoAdapter.getItem(position) == more) {
			// Paging formats curUrl with itemId[curIndex], so the next page follows the entry last
			// selected; for example, two taps from page 1 request pageNo=3.
			curPage = curPage + 1;

			String url = String.format(curUrl, "pageNo=" + curPage
					+ "&pageSize=" + 10 + "&itemName=" + itemId[curIndex]);
			commandReqInfomationList.startCommand(url);
			pb_fresh.setVisibility(View.VISIBLE);

		} else {
			// With curIndex 5, the item opens as a VIEW intent on the video URL and the system
			// picks the handler. Otherwise BrowserActivity shows it under a title built from
			// actTitle.
			if (curIndex == 5) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				InfoListModel item = (InfoListModel) infoAdapter.getItem(position);

				String tempUrl = baseUrl + "getJybVideo.htm?id=" + item.getId();
				Uri content_url = Uri.parse(tempUrl);
				intent.setData(content_url);
				startActivity(intent);

			} else {
				Intent intent = new Intent();

				InfoListModel item = (InfoListModel) infoAdapter.getItem(position);
				infoAdapter.notifyDataSetChanged();

				intent.setClass(mainActivity, BrowserActivity.class);

				String tempUrl = baseUrl + "getJybVideo.htm?id=" + item.getId();
				intent.putExtra("url", tempUrl);
				intent.putExtra("bigTitle", String.format("服务(%s)", actTitle));
				intent.putExtra("title", item.getTitle());
				intent.putExtra("date", item.getTime());
				startActivity(intent);
			}
		}

	}

	@Override
	public void receiveInfomationListError() {
		// NETWORK_ERROR hides the progress bar and shows the network toast.
		mHandler.sendMessage(mHandler.obtainMessage(MainActivity.NETWORK_ERROR));

	}

	@Override
	public void receiveInfomationListSuccess(List<InfoListModel> mList,
			boolean isFirstPage) {
		// Both values are stored before the message is posted, because updateUI reads them when it
		// applies the page.
		this.isFirstPage = isFirstPage;
		totalPage = commandReqInfomationList.getTotalPage();
		mHandler.sendMessage(mHandler.obtainMessage(MainActivity.SERVICE_LIST_DOWNLOAD_SUCCESS, mList));
	}

	@Override
	public int getLayoutId() {

		return R.layout.ygh_fragment_service_platform;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void updateUI(Message msg) {
		switch (msg.what) {
		case MainActivity.SERVICE_LIST_DOWNLOAD_SUCCESS:
			// The list is cleared only for a first page, so later pages append to what is already
			// shown.
			if (isFirstPage) {
				mListData.clear();
			}

			// The 更多 row is removed before appending so that, when added back, it stays last.
			mListData.remove(more);
			List<InfoListModel> items = (List<InfoListModel>) msg.obj;
			for (int i = 0; i < items.size(); i++) {
				mListData.add(items.get(i));
			}
			// 更多 comes back while pages remain; for example, with totalPage 3 it returns after
			// pages 1 and 2 but not after page 3.
			if (curPage != totalPage) {

				mListData.add(more);
			}
			// Hands the current mListData object to the adapter, which matters after a grid
			// selection replaced the list.
			infoAdapter.setItems(mListData);
			infoAdapter.notifyDataSetChanged();
			pb_fresh.setVisibility(View.GONE);
			break;
		case MainActivity.NETWORK_ERROR:
			pb_fresh.setVisibility(View.GONE);
			Toast.makeText(mainActivity, "网络不稳定", Toast.LENGTH_SHORT).show();
			break;
		// Live results only refresh liveAdapter and leave the info list and progress bar as they
		// are.
		case LIVE:

			List<LiveModel> liveList = (List<LiveModel>) msg.obj;
			liveAdapter.setData(liveList);
			liveAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void liveSuccess(List<LiveModel> liveList) {

		// Posts the list under LIVE so that updateUI feeds it to liveAdapter.
		Message msg = mHandler.obtainMessage();
		msg.what = LIVE;
		msg.obj = liveList;
		mHandler.sendMessage(msg);

	}

	@Override
	public void liveFail() {

	}
}
