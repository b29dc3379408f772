/*
 * Shows three font size choices, saves the picked one under the "infoTxtSize" preference and
 * closes. Each index in fontSize pairs with the label at the same index in the adapter: small maps
 * to "16", medium to "20" and large to "24". onCreate finds the index of the stored size so that
 * getView can mark that row.
 */
package com.zentavan.soft.stock.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.util.SharedPreferencesUtil;
import com.zentavan.soft.stock.util.ViewInject;

public class SetFontActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	@ViewInject(R.id.lv_textsize)
	private ListView lv;
	String[] fontSize = new String[]{"16","20","24"};
	private SharedPreferencesUtil shared;
	private SetFontSizeAdapter fontSizeAdapter;
	/**
	 * Stays 0, the first row, when nothing is stored or the stored value matches no entry of
	 * fontSize.
	 */
	private int curFontIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shared = new SharedPreferencesUtil(this);
		
		fontSizeAdapter = new SetFontSizeAdapter(this);
		lv.setAdapter(fontSizeAdapter);
		lv.setOnItemClickListener(this);
		// The index is found after the adapter is set, which is still in time because the rows are
		// built on a later layout pass.
		if(shared.getString("infoTxtSize")!=null){
			for(int i=0;i<fontSize.length;i++){
				String s = fontSize[i];
				if(s.equals(shared.getString("infoTxtSize"))){
					curFontIndex = i;
				}
			}
		}
		
		
	}
	
	@Override
	public void updateUI(Message msg) {

	}
	
	@Override
	public int getLayoutId() {
		return R.layout.setfont;
	}

	/**
	 * 字体大小选项适配器
	 */
	private class SetFontSizeAdapter extends BaseAdapter{
		String[] setItemList = new String[]{"小","中","大"};
		LayoutInflater inflater;
		Context context;
		public SetFontSizeAdapter(Context context){
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return setItemList.length;
		}

		@Override
		public Object getItem(int position) {
			return setItemList[position];
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler uses only the position.
			return 0;
		}
		@SuppressLint("InflateParams")
		public View getView(final int position,View convertView, ViewGroup parent){
			Holder holer;
			if(convertView == null){
				holer = new Holder();
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.system_item, null);
				holer.leftTv = (TextView)convertView.findViewById(R.id.tv_left);
				holer.rightIv = (ImageView)convertView.findViewById(R.id.tv_right);
				
				convertView.setTag(holer);
			}else{
				holer = (Holder) convertView.getTag();
			}
			if(curFontIndex == position){
				holer.rightIv.setSelected(true);
			}else{
				holer.rightIv.setSelected(false);
			}
			holer.leftTv.setText(setItemList[position]);
			return convertView;
		}
		
		private class Holder{
			public TextView leftTv;
			public ImageView rightIv;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// position indexes fontSize directly, so the third row stores "24".
		shared.putString("infoTxtSize", fontSize[position]);
		Toast.makeText(this, "设置字体成功", Toast.LENGTH_SHORT).show();
		finish();
	}
}
