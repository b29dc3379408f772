/*
 * Hosts five trading fragments in the ll container and swaps between them on request. onCreate
 * builds all five and gives each an argument bundle with the intent's userInfo and userId, then
 * shows the first. After that, a TradeEvent posted on the default EventBus selects another
 * fragment by its index. Four are BuyFragment instances told apart by index 0 to 3 and a query
 * type. The fifth is a ListFragment with no type or index.
 */
package com.zentavan.soft.stock.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.event.TradeEvent;
import com.zentavan.soft.stock.trade.model.UserInfo;
import com.zentavan.soft.stock.ui.fragment.trade.BuyFragment;
import com.zentavan.soft.stock.ui.fragment.trade.ListFragment;
import com.zentavan.soft.stock.util.ViewInject;

import de.greenrobot.event.EventBus;

public class TradeMainUIActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.btn_title_back)
	private Button btnBack;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.ll)
	private LinearLayout ll;
	private BuyFragment fragment01;
	private BuyFragment fragment02;
	private BuyFragment fragment03;
	private BuyFragment fragment04;
	private ListFragment fragment05;
	private Fragment[] fragments;
	private UserInfo userInfo;
	private String userId;
	private String type;
	
	public String getUserId_2() {
		return userId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering in onCreate and unregistering in onDestroy keeps this activity on the bus
		// for its whole lifetime, so tab events arrive even while it is paused.
		EventBus.getDefault().register(this); 
		tvTitle.setText("仿真交易");
		btnBack.setOnClickListener(this);
		btnBack.setVisibility(View.VISIBLE);
		fragment01=new BuyFragment();
		fragment02=new BuyFragment();
		fragment03=new BuyFragment();
		fragment04=new BuyFragment();
		fragment05=new ListFragment();
		// Array position is the index a TradeEvent must carry: 0 to 3 are the BuyFragments, 4 is
		// the ListFragment.
		fragments=new Fragment[]{fragment01,fragment02,fragment03,fragment04,fragment05};
		userInfo=getIntent().getParcelableExtra("userInfo");
		userId=getIntent().getStringExtra("userId");
		type=getIntent().getStringExtra("type");
		Bundle bundle01=new Bundle();
		bundle01.putParcelable("userInfo", userInfo);
		bundle01.putString("userId", userId);
		bundle01.putString("type", "cmd_select_hold");
		bundle01.putInt("index", 0);
		fragment01.setArguments(bundle01);
		Bundle bundle02=new Bundle();
		bundle02.putParcelable("userInfo", userInfo);
		bundle02.putString("userId", userId);
		bundle02.putString("type", "cmd_select_hold");
		bundle02.putInt("index", 1);
		fragment02.setArguments(bundle02);
		Bundle bundle03=new Bundle();
		bundle03.putParcelable("userInfo", userInfo);
		bundle03.putString("userId", userId);
		bundle03.putString("type", "cmd_select_hold");
		bundle03.putInt("index", 2);
		fragment03.setArguments(bundle03);
		Bundle bundle04=new Bundle();
		bundle04.putParcelable("userInfo", userInfo);
		bundle04.putString("userId", userId);
		bundle04.putString("type", "cmd_select_entrust_record");
		bundle04.putInt("index", 3);
		fragment04.setArguments(bundle04);
		Bundle bundle05=new Bundle();
		bundle05.putParcelable("userInfo", userInfo);
		bundle05.putString("userId", userId);
		fragment05.setArguments(bundle05);
		showFragment(0);
	}

	@Override
	public void updateUI(Message msg) {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.trade_main_ui; 
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_title_back:
				this.finish();
				break;
		}
	}
	
	/**
	 * With this de.greenrobot EventBus method naming, the handler runs on the main thread, where
	 * fragment transactions must be made.
	 */
	public void onEventMainThread(TradeEvent event){
		showFragment(event.getIndex());
	}

	/**
	 * i must lie in 0 to 4; any other value throws ArrayIndexOutOfBoundsException before a
	 * transaction is committed.
	 */
	private void showFragment(int i) {//0,1,2,3,4
		FragmentTransaction trans=getSupportFragmentManager().beginTransaction();
		// replace drops whatever fragment is in ll and adds the chosen one; commit schedules the
		// change rather than running it at once.
		trans.replace(R.id.ll, fragments[i]).show(fragments[i]).commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this); 
	}
}
