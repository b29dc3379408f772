/*
 * Lets the user look up stocks by typing a code or spelling prefix, and add or remove each result
 * in the saved watch list. onCreate loads the saved MyStockCodeModel rows into myCodes as
 * symbolCode-plus-exchange keys. Each text change then queries StockCodeModel on a worker thread
 * and posts the result to mHandler, and updateUI hands that list to the CodesAdapter. CodesAdapter
 * marks the rows found in myCodes. A tap on a row's add icon adds or deletes the database row from
 * a worker thread and posts a success message back. Tapping a row opens ChartActivity with the
 * chosen stock.
 */
package com.zentavan.soft.stock.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.ixdanix.online.stock.R;
import com.stock.sdk.model.MyStockCodeModel;
import com.zentavan.soft.stock.model.StockCodeModel;
import com.zentavan.soft.stock.model.SymbolCode;
import com.zentavan.soft.stock.util.KeyboardUtil;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity implements
		android.widget.AdapterView.OnItemClickListener {
	@ViewInject(R.id.btn_back)
	private Button btnBack;
	/**
	 * Built in onCreate around search_edit, and shown there and again on each click of the field.
	 */
	private KeyboardUtil keyboard;
	@ViewInject(R.id.search_edit)
	private EditText search_edit;
	@ViewInject(R.id.search_list)
	private ListView listView;
	/**
	 * Created once in onCreate and reused; each search only swaps the list it holds.
	 */
	private CodesAdapter codesAdapter;
	/**
	 * The last list delivered by SEARCH_FINISH; the adapter holds this same list.
	 */
	private List<StockCodeModel> codes;
	@ViewInject(R.id.pb_searching)
	private ProgressBar pbSearching;
	/**
	 * Keys of saved stocks, each symbolCode followed by exchange; getView reads them to pick the
	 * icon state, and the icon's worker threads change them.
	 */
	private List<String> myCodes;
	/**
	 * Values of msg.what that updateUI switches on.
	 */
	private final int SEARCH_FINISH = 0;
	private final int ADD_MYSTOCK_SUCCESS = 1;
	private final int DEL_MYSTOCK_SUCCESS = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.codesAdapter = new CodesAdapter(this);
		this.myCodes = new ArrayList<String>();
		// Loads every saved row on the UI thread; the contains check keeps one key per
		// code-and-exchange pair even when the table holds duplicates.
		List<MyStockCodeModel> myCodes = new Select()
				.from(MyStockCodeModel.class).execute();
		for (MyStockCodeModel code : myCodes) {
			if (!this.myCodes.contains(code.getSymbolCode()
					+ code.getExchange()))
				this.myCodes.add(code.getSymbolCode() + code.getExchange());
		}
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		search_edit.requestFocus();
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(this.INPUT_METHOD_SERVICE);
		imm.showSoftInput(search_edit, InputMethodManager.SHOW_FORCED);
		imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0); // 强制隐藏键盘
		// With TYPE_NULL the field does not bring up the system input method while KeyboardUtil is
		// attached and shown. The value read back next is the TYPE_NULL just set, so the later
		// setInputType call writes TYPE_NULL again.
		search_edit.setInputType(InputType.TYPE_NULL);
		int inputback = search_edit.getInputType();
		keyboard = new KeyboardUtil(this, this, search_edit);
		keyboard.showKeyboard();
		search_edit.setInputType(inputback);
		search_edit.setCursorVisible(true);
		search_edit.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				search_edit.setCursorVisible(true);
				// Returning true consumes every touch, so the EditText's own touch handling, which
				// would move the cursor or raise the system keyboard, never runs.
				return true;
			}
		});
		search_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search_edit.setCursorVisible(true);
				keyboard.showKeyboard();

			}
		});
		search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every text change starts its own thread. Each fills its own list and hands it
				// over in SEARCH_FINISH, which sets the codes field on the UI thread.
				final String code = search_edit.getText().toString();
				pbSearching.setVisibility(View.VISIBLE);
				new Thread() {
					public void run() {
						// Prefix match on code or spelling: typing "60" gives the pattern "60%",
						// and an empty field gives "%", which returns the first 30 rows of the
						// table.
						List<StockCodeModel> selectRet = new Select()
								.from(StockCodeModel.class)
								.where("symbolCode like ? or symbolSpell like ?",
										code + "%", code + "%").limit(30).execute();
						List<StockCodeModel> codes = new ArrayList<StockCodeModel>(30);
						// Keyed by symbolName, so only the first row per name is kept. Two rows
						// with the same name on different exchanges yield one entry, and fewer
						// than 30 results can come back.
						HashMap<String, String> symbolMap = new HashMap<String, String>();
						for (StockCodeModel stockCodeModel : selectRet) {
							if (!symbolMap.containsKey(stockCodeModel
									.getSymbolName())) {
								symbolMap
										.put(stockCodeModel.getSymbolName(),
												stockCodeModel.getSymbolName());
								codes.add(stockCodeModel);
							}
						}
						if (codes != null) {
							Message msg = mHandler.obtainMessage();
							msg.what = SEARCH_FINISH;
							msg.obj = codes;
							mHandler.sendMessage(msg);
						}
					}

				}.start();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Handled through mHandler. SEARCH_FINISH takes its list from msg.obj into the codes field, and
	 * the adapter is re-attached each time.
	 */
	@Override
	public void updateUI(Message msg) {
		switch (msg.what) {
		case SEARCH_FINISH:
			pbSearching.setVisibility(View.GONE);
			codes = (List<StockCodeModel>) msg.obj;
			codesAdapter.setCodes(codes);
			// Setting the adapter again rebuilds the list from the top rather than keeping the
			// scroll position.
			listView.setAdapter(codesAdapter);
			listView.setOnItemClickListener(this);
			break;
		case ADD_MYSTOCK_SUCCESS:
			pbSearching.setVisibility(View.GONE);
			// myCodes was already changed on the worker thread, so the redraw flips the icon's
			// selected state.
			codesAdapter.notifyDataSetChanged();
			Toast.makeText(SearchActivity.this, "添加自选股成功", Toast.LENGTH_SHORT)
					.show();
			break;
		case DEL_MYSTOCK_SUCCESS:
			pbSearching.setVisibility(View.GONE);
			codesAdapter.notifyDataSetChanged();
			Toast.makeText(SearchActivity.this, "删除自选股成功", Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.search_activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent = new Intent();
		intent.setClass(this,ChartActivity.class);
		// The tapped StockCodeModel is wrapped in a SymbolCode and sent under the key "code", the
		// same key SettingAlertActivity reads with getParcelableExtra.
		SymbolCode code = new SymbolCode((StockCodeModel) codesAdapter
				.getItem(position));
		intent.putExtra("code", code);
		startActivity(intent);
	}

	/**
	 * Renders codes as rows of code, name and a watch-list icon; setCodes must run before the list
	 * asks for a count.
	 */
	private class CodesAdapter extends BaseAdapter {
		private List<StockCodeModel> codes;
		private Context context;
		private LayoutInflater inflater;

		public CodesAdapter(Context context) {
			this.context = context;
		}

		public void setCodes(List<StockCodeModel> codes) {
			this.codes = codes;
		}

		@Override
		public int getCount() {
			return codes.size();
		}

		@Override
		public Object getItem(int position) {
			return codes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder = new Holder();
			if (convertView == null) {
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.code_list_item, null);
				holder = new Holder();
				holder.tv_symbolCode = (TextView) convertView
						.findViewById(R.id.tv_symbolCode);
				holder.tv_symbolName = (TextView) convertView
						.findViewById(R.id.tv_symbolName);
				holder.iv_add = (ImageView) convertView
						.findViewById(R.id.iv_addStock);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// A selected icon means the trimmed symbolCode plus exchange is in myCodes. The state
			// is set on every bind because a recycled view keeps the previous row's state.
			if (myCodes.contains(codes.get(position).getSymbolCode().trim()
					+ codes.get(position).getExchange()))
				holder.iv_add.setSelected(true);
			else
				holder.iv_add.setSelected(false);
			holder.tv_symbolCode.setText(codes.get(position).getSymbolCode());
			holder.tv_symbolName.setText(codes.get(position).getSymbolName());
			// index is fixed at bind time, while codes is read when the thread runs, so a click
			// uses whatever list the adapter holds at that moment.
			final int index = position;
			holder.iv_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pbSearching.setVisibility(View.VISIBLE);
					new Thread() {
						public void run() {
							StockCodeModel code = codes.get(index);
							// Membership in myCodes decides the action: a present key is removed
							// and its row deleted, and an absent key is added and a row saved.
							if(myCodes.contains(code.getSymbolCode()+code.getExchange())){
								myCodes.remove(code.getSymbolCode()
										+ code.getExchange());
								// If this thread already holds the database lock, nothing is
								// written and no message is sent, so the progress bar stays
								// visible; in this branch the key has already left myCodes.
								if (!ActiveAndroid.getDatabase()
										.isDbLockedByCurrentThread()) {
									// Deletion matches on symbolName, so every saved row with that
									// name goes, whatever its exchange.
									new Delete()
											.from(MyStockCodeModel.class)
											.where("symbolName=?",
													codes.get(index)
															.getSymbolName()).execute();
									mHandler.sendEmptyMessage(DEL_MYSTOCK_SUCCESS);
								}
							}else{
								if (!ActiveAndroid.getDatabase()
										.isDbLockedByCurrentThread()) {
									MyStockCodeModel mstock = new MyStockCodeModel();
									mstock.setSymbolCode(codes.get(index)
											.getSymbolCode());
									mstock.setSymbolName(codes.get(index)
											.getSymbolName());
									mstock.setExchange(codes.get(index)
											.getExchange());
									mstock.setSymbolType(codes.get(index)
											.getSymbolType());
									// The key is added before save, so a redraw in between already
									// shows the icon as selected.
									myCodes.add(code.getSymbolCode()
											+ code.getExchange());
									mstock.save();
									mHandler.sendEmptyMessage(ADD_MYSTOCK_SUCCESS);
								}
							}
						}
					}.start();
				}
			});
			return convertView;
		}

		private class Holder {
			public TextView tv_symbolCode;
			public TextView tv_symbolName;
			public ImageView iv_add;
		}
	}
}
