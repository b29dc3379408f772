/*
 * Splash screen that fades the logo in over one second, then opens the next screen and closes
 * itself. An empty MyStockCodeModel table marks a first launch. In that case the table is seeded
 * with two index entries and the user is sent to BootStrapperActivity; otherwise the user goes to
 * LoginActivity.
 */
package com.zentavan.soft.stock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.activeandroid.query.Select;
import com.ixdanix.online.stock.R;
import com.stock.sdk.model.MyStockCodeModel;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.List;

public class WelcomeActivity extends BaseActivity {
	@ViewInject(R.id.iv_logo)
	private ImageView logo;
	private boolean isFirstStart=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The query runs on the main thread before the animation starts.
        List<MyStockCodeModel> myCodeModels=new Select()
        .from(MyStockCodeModel.class).execute();
        // Seeding happens only when the table is empty, so the two defaults are never inserted
        // twice. A user who later deletes every code is seeded again and routed to
        // BootStrapperActivity.
        if(myCodeModels.size()==0){
        	isFirstStart=true;
        	MyStockCodeModel stockCode=new  MyStockCodeModel();
        	stockCode.setSymbolCode("000001");
        	stockCode.setSymbolName("上证指数");
        	stockCode.setSymbolSpell("szzs");
        	stockCode.setExchange(1);
        	stockCode.setSymbolType(30);
        	stockCode.save();
        	
        	MyStockCodeModel stockCode1=new  MyStockCodeModel();
        	stockCode1.setSymbolCode("399001");
        	stockCode1.setSymbolName("深证成指");
        	stockCode1.setSymbolSpell("szcz");
        	stockCode1.setExchange(0);
        	stockCode1.setSymbolType(18);
        	stockCode1.save();
        }
	    final AlphaAnimation anim=new AlphaAnimation(0, 1);
	    anim.setDuration(1000);
	    //通过透明度动画，实现加载页面后logo缓缓出现
	    anim.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent;
				if(isFirstStart)
					intent=new Intent(WelcomeActivity.this, BootStrapperActivity.class);
				else
					intent=new Intent(WelcomeActivity.this, LoginActivity.class);
				startActivity(intent);
				// finish removes the splash so pressing back on the next screen does not return
				// here.
				finish();
			}
	    	
	    });
	    logo.setAnimation(anim);
	    anim.start();
	}

	@Override
	public void updateUI(Message msg) {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.welcome_activity;  
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
