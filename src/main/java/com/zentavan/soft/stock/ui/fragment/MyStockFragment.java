/*
 * Shows the user's saved stock list and keeps quotes on the visible rows current. onResume reads
 * every saved code from the database into mData and gives it to the adapter. onScroll asks
 * CommandReqBatchQuote for quotes on up to ten on-screen rows. Results come back through
 * receiveBatchQuoteSuccess, are posted to mHandler, and updateUI matches them into mData by symbol
 * code. The arrow buttons step the adapter's "other" index, and tapping a row opens ChartActivity.
 * A service binding is made in onAttach and held in mService until onDestroy.
 */
package com.zentavan.soft.stock.ui.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.ixdanix.online.stock.R;
import com.stock.sdk.model.MyStockCodeModel;
import com.stock.sdk.model.MyStockListModel;
import com.stock.sdk.model.QuoteModel;
import com.zentavan.soft.stock.adapter.StockListAdapter;
import com.zentavan.soft.stock.command.CommandReqBatchQuote;
import com.zentavan.soft.stock.listener.ReceiveBatchQuoteListener;
import com.zentavan.soft.stock.model.SymbolCode;
import com.zentavan.soft.stock.service.IMainService;
import com.zentavan.soft.stock.ui.ChartActivity;
import com.zentavan.soft.stock.ui.MainActivity;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MyStockFragment
 * @Description: 自选股列表Fragment
 * 
 */
public class MyStockFragment extends BaseFragment implements ReceiveBatchQuoteListener, View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	@ViewInject(R.id.stocklist)
	private ListView stockListView;
	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.iv_right)
	private ImageView iv_right;
	@ViewInject(R.id.tv_other)
	private TextView tv_other;
	private StockListAdapter stockListAdapter;

	/**
	 * Rows in adapter order: onScroll and updateUI index it with list view positions, so it must
	 * stay in step with the data given to stockListAdapter.
	 */
	private List<MyStockListModel> mData;
	private CommandReqBatchQuote commandReqBatchQuote;
	/**
	 * Last on-screen position from the latest onScroll, lowered by one when the list is scrolled
	 * to its end.
	 */
	private int visibleLastIndex;
	/**
	 * Non-null only between onServiceConnected and onServiceDisconnected or onDestroy.
	 */
	IMainService mService;
	/**
	 * 绑定service
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IMainService.Stub.asInterface(service);
		}
	};
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The intent names the service by action and is limited to this app's package;
		// BIND_AUTO_CREATE creates the service if it is not running.
		Intent intent = new Intent("com.zentavan.soft.stock.service.MainService");
		intent.setPackage(activity.getPackageName());
		activity.bindService(intent, serviceConnection, Activity.BIND_AUTO_CREATE);
	}

	@Override
	public int getLayoutId() {
		return R.layout.stocklist;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		iv_left.setOnClickListener(this);
		// The left arrow starts disabled and the right one enabled; onClick recomputes both from
		// the adapter after each step.
		iv_left.setClickable(false);
		iv_left.setImageResource(R.drawable.arrow_left_disable);
		iv_right.setOnClickListener(this);
		iv_right.setClickable(true);
		mData = new ArrayList<MyStockListModel>();
		stockListAdapter = new StockListAdapter(mainActivity);
		// The command reports back to this fragment through ReceiveBatchQuoteListener.
		commandReqBatchQuote = new CommandReqBatchQuote(this, this.mainActivity);
		stockListView.setOnItemClickListener(this);
		stockListView.setOnScrollListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so codes saved or removed elsewhere appear; rows are rebuilt with
		// only their code set, and earlier quotes are dropped until onScroll asks again.
		List<MyStockCodeModel> codes = new Select().from(MyStockCodeModel.class).execute();
		mData = new ArrayList<MyStockListModel>();
		for(MyStockCodeModel code : codes) {
			MyStockListModel m = new MyStockListModel();
			m.setCode(code);
			mData.add(m);
		}
		stockListAdapter.setAdapterData(mData);
		stockListView.setAdapter(stockListAdapter);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinds only while mService is set, then clears it.
		if(mService != null) {
			getActivity().unbindService(serviceConnection);
			mService = null;
		}
		if(commandReqBatchQuote != null) {
			// Stops the batch command so no further results reach this fragment.
			commandReqBatchQuote.stopCommand();
		}
	}
	
	@Override
	public void receiveBatchQuoteSuccess(ArrayList<QuoteModel> quoteList) {
		// updateUI matches this code to merge the quotes into mData.
		Message msg = mHandler.obtainMessage(MainActivity.BATCH_REQUEST_QUOTE_SUCESS, quoteList);
		// The list is changed in updateUI from mHandler, not in this callback.
		mHandler.sendMessage(msg);
	}
	

	@Override
	public void receiveBatchQuoteError() {
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			// Both arrows step the adapter the same way: move the index, then set each arrow's
			// clickability and image from isMayToLeft and isMayToRight, update the label, and
			// redraw the rows.
			stockListAdapter.setOtherIndexToLeft();
			if(stockListAdapter.isMayToLeft()) {
				iv_left.setClickable(true);
				iv_left.setImageResource(R.drawable.left_arraw_btn);
			} else {
				iv_left.setClickable(false);
				iv_left.setImageResource(R.drawable.arrow_left_disable);
			}
			if(stockListAdapter.isMayToRight()) {
				iv_right.setClickable(true);
				iv_right.setImageResource(R.drawable.right_arraw_btn);
			} else {
				iv_right.setClickable(false);
				iv_right.setImageResource(R.drawable.arrow_right_disable);
			}
			tv_other.setText(stockListAdapter.getOtherName());
			stockListAdapter.notifyDataSetChanged();
			break;
		case R.id.iv_right:
			stockListAdapter.setOtherIndexToRight();
			if(stockListAdapter.isMayToLeft()) {
				iv_left.setClickable(true);
				iv_left.setImageResource(R.drawable.left_arraw_btn);
			} else {
				iv_left.setClickable(false);
				iv_left.setImageResource(R.drawable.arrow_left_disable);
			}
			if(stockListAdapter.isMayToRight()) {
				iv_right.setClickable(true);
				iv_right.setImageResource(R.drawable.right_arraw_btn);
			} else {
				iv_right.setClickable(false);
				iv_right.setImageResource(R.drawable.arrow_right_disable);
			}
			tv_other.setText(stockListAdapter.getOtherName());
			stockListAdapter.notifyDataSetChanged();
			break;
		}
	}


	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows whose code is null are ignored.
		MyStockCodeModel code = ((MyStockListModel) stockListAdapter.getItem(position)).getCode();
		if(code != null) {
			Intent intent = new Intent();
			intent.setClass(mainActivity, ChartActivity.class);
			// The code is wrapped in a SymbolCode and sent to ChartActivity under the "code"
			// extra.
			SymbolCode symbolCode = new SymbolCode(code);
			intent.putExtra("code", symbolCode);
			mainActivity.startActivity(intent);
		}
	}


	@Override
	public void updateUI(Message msg) {
		switch (msg.what) {
		case MainActivity.BATCH_REQUEST_QUOTE_SUCESS:
			@SuppressWarnings("unchecked")
			List<QuoteModel> list = (List<QuoteModel>) msg.obj;
			if(list != null) {
				// Each quote is checked against every row, so a code saved in several rows gets
				// the quote in all of them. Name and code are trimmed before comparing.
				for(int i = 0; i < list.size(); i++) {
					for(int j = 0; j < mData.size(); j++) {
						QuoteModel quote = list.get(i);
						quote.setSymbolName(quote.getSymbolName().trim());
						quote.setSymbolCode(quote.getSymbolCode().trim());
						MyStockCodeModel code = mData.get(j).getCode();
						if(quote.getSymbolCode().equals(code.getSymbolCode())) {
							// For these two names a code match is not enough: the quote is set
							// only when the row's trimmed saved name is the same too.
							if("上证指数".equals(quote.getSymbolName()) || "平安银行".equals(quote.getSymbolName())) {
								if(quote.getSymbolName().equals(code.getSymbolName().trim())) {
									mData.get(j).setQuote(quote);
								}
							} else {
								mData.get(j).setQuote(quote);
							}
						}
					}
				}
			}
			stockListAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Returns on an empty list so mData is never indexed.
		if(stockListAdapter == null || stockListAdapter.getCount() == 0) {
			return;
		}
		// Example: firstVisibleItem 5 and visibleItemCount 8 give visibleLastIndex 12, and rows 5
		// to 12 are requested; with 15 rows on screen only the first 10 are.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		// 每次最多请求10条可见记录的行情
		List<MyStockCodeModel> reqCode = new ArrayList<MyStockCodeModel>();
		
    	for(int i = firstVisibleItem; i <= visibleLastIndex; i++) {
        	if(i - firstVisibleItem < 10) {
        		reqCode.add(mData.get(i).getCode());
        	} else {
        		break;
        	}
        }
    	// 滚动到最后一条记录时，改为请求最后9条记录的行情
		if(totalItemCount == visibleLastIndex + 1 && totalItemCount > 10) {
			visibleLastIndex = visibleLastIndex - 1;
			reqCode = new ArrayList<MyStockCodeModel>();
			for(int i = totalItemCount - 9; i < totalItemCount; i++) {
				reqCode.add(mData.get(i).getCode());
			}
		}
    	
    	// When the row at visibleLastIndex already has a quote, the command only gets its codes
    	// replaced; otherwise it is started with them.
    	if(mData.get(visibleLastIndex).getQuote() != null) {
			commandReqBatchQuote.setCodes(reqCode);
			return;
		}
    	
		commandReqBatchQuote.startCommand(reqCode);
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
}
