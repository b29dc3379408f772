/*
 * Edits the price alert for one stock, which arrives in the intent as a SymbolCode under "code".
 * onCreate fills the three fields from any AlertModel row with the same symbolCode and exchange,
 * and sends a batch quote request for that one stock. receiveBatchQuoteSuccess passes the quote
 * through mHandler to updateUI, which shows the latest price. The OK button inserts a new
 * AlertModel or updates the existing row, in both cases with isOpen set to 1, and then closes the
 * screen.
 */
package com.zentavan.soft.stock.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.ixdanix.online.stock.R;
import com.stock.sdk.model.MyStockCodeModel;
import com.stock.sdk.model.QuoteModel;
import com.zentavan.soft.stock.command.CommandReqBatchQuote;
import com.zentavan.soft.stock.listener.ReceiveBatchQuoteListener;
import com.zentavan.soft.stock.model.AlertModel;
import com.zentavan.soft.stock.model.SymbolCode;
import com.zentavan.soft.stock.util.NumberUtil;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class SettingAlertActivity extends BaseActivity implements View.OnClickListener, ReceiveBatchQuoteListener{
	private SymbolCode code;
	private final int REQ_QUOTE_SUCCESS = 1;
	//保存按钮
	@ViewInject(R.id.btn_ok)
	private Button btnOk;
	//返回按钮
	@ViewInject(R.id.btn_title_back)
	private Button btnBack;
	//目标买入价
	@ViewInject(R.id.et_targetBuyPrice)
	private EditText et_targetBuyPrice;
	//目标卖出价
	@ViewInject(R.id.et_targetSellPrice)
	private EditText et_targetSellPrice;
	//目标涨跌幅
	@ViewInject(R.id.et_targetChangeRatio)
	private EditText et_targetChangeRatio;
	//股票代码和股票名称
	@ViewInject(R.id.tv_stockNameAndCode)
	private TextView tv_stockNameAndCode;
	//股票最新价
	@ViewInject(R.id.tv_stockNewPrice)
	private TextView tv_stockNewPrice;
	private CommandReqBatchQuote commandReqBatchQuote;
	private AlertModel alert;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		code = getIntent().getParcelableExtra("code");
		// The exchange is cast to int and placed in the where text, while symbolCode goes in as a
		// bound argument; executeSingle gives null when no alert exists yet.
		alert = new Select().from(AlertModel.class)
				.where("symbolCode=? and exchange = " + (int) code.getExchange(),
						code.getSymbolCode())
				.executeSingle();
		if (alert != null) {
			et_targetBuyPrice.setText(getValue(alert.getTargetBuyPrice()));
			et_targetSellPrice.setText(getValue(alert.getTargetSellPrice()));
			et_targetChangeRatio.setText(getValue(alert.getChangeRatio()));
		}
		// A MyStockCodeModel is built from the SymbolCode because the quote request takes a list
		// of that type.
		commandReqBatchQuote = new CommandReqBatchQuote(this, this);
		List<MyStockCodeModel> codes = new ArrayList<MyStockCodeModel>();
		MyStockCodeModel mstock = new MyStockCodeModel();
		mstock.setSymbolCode(code.getSymbolCode());
		mstock.setSymbolName(code.getSymbolName());
		mstock.setExchange(code.getExchange());
		mstock.setSymbolType(code.getSymbolType());
		codes.add(mstock);
		commandReqBatchQuote.startCommand(codes);
		// Exchange 1 is labelled SH; any other value is labelled SZ.
		String exchange = "SZ";
		if (code.getExchange() == 1) {
			exchange = "SH";
		}
		tv_stockNameAndCode.setText(code.getSymbolName() + "\r\n" + exchange
				+ code.getSymbolCode());
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}
	
	/**
	 * Zero is shown as an empty field, so a stored 0 reads as unset; 12.5 shows as "12.5".
	 */
	private String getValue(float val){
		return  val == 0 ? "" : val + "";
	}
	
	@Override
	public void updateUI(Message msg) {
		switch (msg.what) {
        case REQ_QUOTE_SUCCESS:
            QuoteModel quote = (QuoteModel) msg.obj;
            // The price arrives scaled by 1000, so 12340 shows as "12.34".
            tv_stockNewPrice.setText(String.format("%1.2f", quote.getNewprice() / 1000f));
            break;
        default:
            break;
    }
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.ygh_seting_alert;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back case only breaks, so it reaches finish below without saving anything.
		case R.id.btn_title_back:
			break;
		case R.id.btn_ok:
			if (alert == null) {
				alert = new AlertModel();
				alert.setSymbolCode(code.getSymbolCode());
				alert.setSymbolName(code.getSymbolName());
				alert.setExchange(code.getExchange());
				alert.setIsOpen(1);
				alert.setTargetBuyPrice(NumberUtil
						.parseFloat(et_targetBuyPrice.getText().toString()
								.trim()));
				alert.setTargetSellPrice(NumberUtil
						.parseFloat(et_targetSellPrice.getText().toString()
								.trim()));
				alert.setChangeRatio(NumberUtil
						.parseFloat(et_targetChangeRatio.getText().toString()
								.trim()));
				alert.save();
			} else {
				// Writes through the same symbolCode and exchange filter used to load the alert,
				// and sets isOpen back to 1.
				new Update(AlertModel.class)
						.set("targetBuyPrice=?,targetSellPrice=?,changeRatio=?,isOpen=?",
								NumberUtil
										.parseFloat(et_targetBuyPrice.getText()
												.toString().trim()),
								NumberUtil
										.parseFloat(et_targetSellPrice.getText()
												.toString().trim()),
								NumberUtil
										.parseFloat(et_targetChangeRatio.getText()
												.toString().trim()), 1)
						.where("symbolCode=? and exchange = " + (int) code.getExchange(),
								code.getSymbolCode())
						.execute();
			}
			break;
		default:
			// Any other view returns before finish, which leaves the screen open.
			return;
		}
		this.finish();
	}

	@Override
	public void receiveBatchQuoteSuccess(ArrayList<QuoteModel> quotes) {
		// Only a reply holding exactly one quote is shown, and the command is stopped after the
		// first such reply.
		if (quotes != null && quotes.size() == 1) {
            Message msg = mHandler.obtainMessage();
            msg.what = REQ_QUOTE_SUCCESS;
            msg.obj = quotes.get(0);
            mHandler.sendMessage(msg);
            commandReqBatchQuote.stopCommand();
        }
	}

	@Override
	public void receiveBatchQuoteError() {
		
	}

}
