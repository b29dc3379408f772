/*
 * Shows a ranked stock list of fixed length whose rows are filled from quote batches as the user
 * scrolls. onScroll records the first visible row and asks CommandReqRankQuote for that window of
 * rows. Each batch returns through receiveBatchQuoteSuccess, is posted to mHandler as message 3,
 * and updateUI writes it into mData starting at the recorded first visible row. The arrow buttons
 * step the adapter's extra column, tapping a loaded row opens ChartActivity, and the main service
 * is bound in onCreate and unbound in onDestroy if connected.
 */
package com.zentavan.soft.stock.ui;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.stock.sdk.model.QuoteModel;
import com.zentavan.soft.stock.adapter.RankStockListAdapter;
import com.zentavan.soft.stock.command.CommandReqRankQuote;
import com.zentavan.soft.stock.listener.ReceiveBatchQuoteListener;
import com.zentavan.soft.stock.model.SymbolCode;
import com.zentavan.soft.stock.service.IMainService;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class RankListActivity extends BaseActivity implements ReceiveBatchQuoteListener, AbsListView.OnScrollListener, View.OnClickListener, AdapterView.OnItemClickListener{
 
	@ViewInject(R.id.stocklist)
	private ListView stockListView;
	@ViewInject(R.id.btn_title_back)
	private Button btnBack;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

 
	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.iv_right)
	private ImageView  iv_right;
	@ViewInject(R.id.tv_other)
	private TextView tv_other;
	
	private RankStockListAdapter stockListAdapter;
	private CommandReqRankQuote commandReqRankQuote;
 
	/**
	 * Passed to the adapter in onCreate; a null entry is a row whose quote has not arrived yet.
	 */
	private List<QuoteModel> mData;
	/**
	 * Last first-visible position reported by onScroll. updateUI places each batch from here, so a
	 * batch lands where the list stands when it is handled, not where it stood when requested.
	 */
	private int firstVisibleItem;
	IMainService mService;



	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent bindIntent=new Intent("com.zentavan.soft.stock.service.MainService");
		bindIntent.setPackage(getPackageName());
		bindService(bindIntent, serviceConnection, Service.BIND_AUTO_CREATE);
		btnBack.setOnClickListener(this);
		btnBack.setVisibility(View.VISIBLE);
		tv_title.setText("沪深排行榜");
		
		iv_left.setOnClickListener(this);		
		iv_left.setClickable(false);
		iv_left.setImageResource(R.drawable.arrow_left_disable);
		
		iv_right.setOnClickListener(this);	
		iv_right.setClickable(true);
		commandReqRankQuote = new CommandReqRankQuote(RankListActivity.this, this);
		stockListAdapter = new RankStockListAdapter(this);		
		// The list length is fixed at 2000. Quotes past row 1999 are dropped in updateUI.
		mData = new ArrayList<QuoteModel>();
		// placeholder rows, filled in as quotes arrive
		for(int i = 0; i < 2000; i++){
			mData.add(null);
		}
		stockListAdapter.setAdapterData(mData);
		stockListView.setAdapter(stockListAdapter);
		stockListView.setOnScrollListener(this);	
		stockListView.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopped unconditionally, since onCreate always creates the command.
		commandReqRankQuote.stopCommand();
		if (mService != null) {
			unbindService(serviceConnection);
			mService=null;
		}
	
	}
	
	@Override
	public void onResume(){
		super.onResume();
		for(QuoteModel quoteModel : mData){
			
		}
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void updateUI(Message msg) {
		switch (msg.what){
		case 3:
			List<QuoteModel> quoteArr = (List<QuoteModel>) msg.obj;
	        
		    if (quoteArr != null) {	
		    	// Example: with firstVisibleItem 40 and a batch of 12 quotes, rows 40 to 51 are
		    	// replaced. The bound on mData.size() stops writes at the end of the list.
		    	for(int i = 0;i<quoteArr.size() && firstVisibleItem + i < mData.size();i++){
		    		mData.set(firstVisibleItem + i, quoteArr.get(i));
		    	}
		    }
			stockListAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.ranklist_activity;
	}

	@Override
	public void receiveBatchQuoteSuccess(ArrayList<QuoteModel> quoteArr) {
		mHandler.sendMessage(mHandler.obtainMessage(3, quoteArr));
	}

	@Override
	public void receiveBatchQuoteError() {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Recorded before the empty check, so updateUI always has the latest position.
		this.firstVisibleItem = firstVisibleItem;
		if (stockListAdapter ==  null || stockListAdapter.getCount() == 0) {
			return;
		}
		// With no visible rows at the top this is -1, and no request is made.
		int visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		if(visibleLastIndex >= 0){
			// If the last visible row is loaded, setReqArg receives the new window; if it is still
			// a placeholder, startCommand starts a request for it.
			if(mData.get(visibleLastIndex)!=null ){
				commandReqRankQuote.setReqArg(firstVisibleItem, visibleItemCount);
			}else{
				commandReqRankQuote.startCommand(firstVisibleItem, visibleItemCount);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			// Both arrows are re-evaluated after each step, because either end of the range may be
			// reached or left.
			stockListAdapter.setOtherIndexToLeft();
			if(stockListAdapter.isMayToLeft()){
				iv_left.setClickable(true);
				iv_left.setImageResource(R.drawable.left_arraw_btn);

			}else{
				iv_left.setClickable(false);
				iv_left.setImageResource(R.drawable.arrow_left_disable);

			}
			
			if(stockListAdapter.isMayToRight()){
				iv_right.setClickable(true);
				iv_right.setImageResource(R.drawable.right_arraw_btn);

			}else{
				iv_right.setClickable(false);
				iv_right.setImageResource(R.drawable.arrow_right_disable);

			}
			tv_other.setText(stockListAdapter.getOtherName());
			stockListAdapter.notifyDataSetChanged();
			break;
		case R.id.iv_right:
			stockListAdapter.setOtherIndexToRight();
			if(stockListAdapter.isMayToLeft()){
				iv_left.setClickable(true);
				iv_left.setImageResource(R.drawable.left_arraw_btn);

			}else{
				iv_left.setClickable(false);
				iv_left.setImageResource(R.drawable.arrow_left_disable);

			}
			
			if(stockListAdapter.isMayToRight()){
				iv_right.setClickable(true);
				iv_right.setImageResource(R.drawable.right_arraw_btn);

			}else{
				iv_right.setClickable(false);
				iv_right.setImageResource(R.drawable.arrow_right_disable);

			}
			tv_other.setText(stockListAdapter.getOtherName());
			stockListAdapter.notifyDataSetChanged();	
			break;
		case R.id.btn_title_back:
			finish();
			break;

		default:
			break;
		}			
	}
	
private ServiceConnection serviceConnection=new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService=null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IMainService.Stub.asInterface(service);
		}
	};






	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		QuoteModel quoteModel = (QuoteModel) stockListAdapter.getItem(position);

		
		// Placeholder rows hold no quote and cannot be opened.
		if(quoteModel == null){
			return;
		}
		Intent intent = new Intent();
		intent.setClass(RankListActivity.this, ChartActivity.class);
		SymbolCode code = new SymbolCode();
		code.setSymbolCode(quoteModel.getSymbolCode().trim());
		code.setSymbolName(quoteModel.getSymbolName().trim());
		// The exchange is chosen by the code's first character: a code like 600000 gets exchange
		// 1, and one like 000001 gets exchange 0.
		if (quoteModel.getSymbolCode().startsWith("6")) {
			code.setExchange((byte)1);
		}else{
			code.setExchange((byte)0);
		}
		// The quote's type is passed along with the symbol to ChartActivity under the "code"
		// extra.
		code.setSymbolType(quoteModel.getType());
		
		intent.putExtra("code", code);
		startActivity(intent);
	}

}
