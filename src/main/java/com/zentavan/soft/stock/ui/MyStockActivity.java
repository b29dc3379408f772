/*
 * Shows the user's saved stock codes as a list and keeps quotes up to date for the rows on screen.
 * onResume reloads the saved codes from the local ActiveAndroid table into mData, with no quotes
 * yet. onScroll collects the codes of the visible rows and hands them to CommandReqBatchQuote.
 * Each result comes back through receiveBatchQuoteSuccess, is posted to mHandler as message 3, and
 * updateUI merges it into mData. The arrow buttons step the adapter's extra column, tapping a row
 * opens ChartActivity for that code, and the main service is bound in onCreate and unbound in
 * onDestroy if connected.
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
import com.zentavan.soft.stock.util.Loger;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MyStockActivity extends BaseActivity implements ReceiveBatchQuoteListener, View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener{

	@ViewInject(R.id.stocklist)
	private ListView stockListView;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.btn_title_back)
	private Button btnBack;
	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.iv_right)
	private ImageView  iv_right;
	@ViewInject(R.id.tv_other)
	private TextView tv_other;
	private StockListAdapter stockListAdapter;
	/**
	 * Holds one row per saved code, in the order the table query returns them. It is replaced on
	 * every onResume and updated in place by updateUI; onScroll indexes it by list position, so it
	 * relies on the adapter showing these rows in order.
	 */
	private List<MyStockListModel> mData;
	private CommandReqBatchQuote  commandReqBatchQuote;
	/**
	 * Index of the last row onScroll requested for; it is written and read only inside onScroll.
	 */
	private int visibleLastIndex;
	/**
	 * Set when the service connects and cleared on disconnect or destroy; onDestroy unbinds only
	 * while it is non-null.
	 */
	IMainService mService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The service is found by action name, and setPackage limits the intent to this app's own
		// package.
		Intent bindIntent=new Intent("com.zentavan.soft.stock.service.MainService");
		bindIntent.setPackage(getPackageName());
		bindService(bindIntent, serviceConnection, Service.BIND_AUTO_CREATE);
		
		tvTitle.setText("自选股");
		
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		iv_left.setOnClickListener(this);		
		// The extra column starts at its leftmost position, so the left arrow starts disabled and
		// the right one enabled.
		iv_left.setClickable(false);
		iv_left.setImageResource(R.drawable.arrow_left_disable);
		
		iv_right.setOnClickListener(this);	
		iv_right.setClickable(true);
		mData = new ArrayList<MyStockListModel>();
		stockListAdapter = new StockListAdapter(this);
		// The command reports results back to this activity through ReceiveBatchQuoteListener.
		commandReqBatchQuote = new CommandReqBatchQuote(MyStockActivity.this, this);
		
		stockListView.setOnItemClickListener(this);
		stockListView.setOnScrollListener(this);
	}

	@Override
	public void onResume(){
		super.onResume();
		// Reloading on every resume picks up any change to the saved codes. The rebuilt rows carry
		// no quotes until the next batch arrives.
		List<MyStockCodeModel> codes = new Select().from(MyStockCodeModel.class).execute();
		mData = new ArrayList<MyStockListModel>();
		for(MyStockCodeModel myStock : codes){
			MyStockListModel model = new MyStockListModel();
			model.setCode(myStock);
			mData.add(model);
			Loger.logv("mdata;;;;;;" + myStock.toString());
		}
		
		stockListAdapter.setAdapterData(mData);
		stockListView.setAdapter(stockListAdapter);
		
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		if (mService != null) {
			unbindService(serviceConnection);
			mService=null;
		}
		// Stopping the command ends quote requests once the screen is destroyed.
		if(commandReqBatchQuote!=null)
			commandReqBatchQuote.stopCommand();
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
	public int getLayoutId() {
		return R.layout.mystock_activity;
	}

	@Override
	public void receiveBatchQuoteSuccess(ArrayList<QuoteModel> quoteArr) {
		// What code 3 is the case updateUI handles; the quote list travels as the message object.
		mHandler.sendMessage(mHandler.obtainMessage(3, quoteArr));
	}

	@Override
	public void receiveBatchQuoteError() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			// Both arrows are re-evaluated after each step, because a move either way can reach or
			// leave either end.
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

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		MyStockListModel myStockListModel = (MyStockListModel) stockListAdapter.getItem(position);
		MyStockCodeModel code = myStockListModel.getCode();
		// Rows without a stored code cannot be opened.
		if (code == null) {
			return;
		}
		
		Intent intent = new Intent();
		intent.setClass(MyStockActivity.this, ChartActivity.class);
		SymbolCode symbolCode = new SymbolCode(code);
		Loger.logv("code     =====" + symbolCode.toString());
		// ChartActivity receives the symbol under the "code" extra.
		intent.putExtra("code", symbolCode);
		
		startActivity(intent);
	}
	
	@Override
	public void updateUI(Message msg) {
		switch (msg.what) {
		case 3:
			List<QuoteModel> quoteArr = (List<QuoteModel>) msg.obj;
		    if (quoteArr != null) {
		    	// Each quote is compared against every row, so a code saved twice gets the quote
		    	// in both rows. The quote's name and code are trimmed before the comparison.
		    	for(int i = 0;i<quoteArr.size();i++){
		    		for(int j = 0; j < mData.size(); j++){
		    			QuoteModel quote = quoteArr.get(i);
		    			quote.setSymbolName(quote.getSymbolName().trim());
		    			quote.setSymbolCode(quote.getSymbolCode().trim());
		    			MyStockCodeModel code = mData.get(j).getCode();
		    			if(quote.getSymbolCode().equals(code.getSymbolCode())){
		    				// these two names share a code with another symbol, so the name must match too
		    				if(quote.getSymbolName().equals("上证指数") || quote.getSymbolName().equals("平安银行")){
		    					if(quote.getSymbolName().equals(code.getSymbolName().trim())){
		    						mData.get(j).setQuote(quote);
		    					}
		    				}else{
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
		if (stockListAdapter ==  null || stockListAdapter.getCount() == 0) {
			return;
		}
		// Example: firstVisibleItem 0 and visibleItemCount 12 give visibleLastIndex 11, and the
		// loop keeps only the first ten visible codes, rows 0 to 9.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		
		List<MyStockCodeModel> reqCode = new ArrayList<MyStockCodeModel>();
		for (int i = firstVisibleItem; i <= visibleLastIndex; i++) {
			if ((i - firstVisibleItem) < 10) {
				reqCode.add(mData.get(i).getCode());
			}
		}
		// at the end of a long list, request the last nine items instead
		if ((totalItemCount == visibleLastIndex + 1) && totalItemCount > 10) {
			// Continuing the example with 12 rows in total, visibleLastIndex drops to 10 and the
			// request becomes rows 3 to 11.
			visibleLastIndex -= 1;
			reqCode = new ArrayList<MyStockCodeModel>();
			for (int i = totalItemCount - 9; i < totalItemCount; i++) {
				reqCode.add(mData.get(i).getCode());
			}
		}
		// If the last requested row already has a quote, the new code list goes to setCodes;
		// otherwise startCommand starts a request with it.
		if(mData.get(visibleLastIndex).getQuote() != null){
			commandReqBatchQuote.setCodes(reqCode);
		}else{
			commandReqBatchQuote.startCommand(reqCode);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}


}
