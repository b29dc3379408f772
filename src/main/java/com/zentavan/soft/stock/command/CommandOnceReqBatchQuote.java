/*
 * Requests quotes for a set of stocks once, on a background thread. The codes become a prefixed
 * code string, which is packed into a fixed 80-byte request body and sent through ReqRankList to
 * Constants.server1. The resulting QuoteModel list, or an error, goes to the listener. The thread
 * is started at most once per instance, guarded by isCommandStart.
 */
package com.zentavan.soft.stock.command;

import com.stock.sdk.model.MyStockCodeModel;
import com.stock.sdk.model.QuoteModel;
import com.zentavan.soft.stock.listener.ReceiveBatchQuoteListener;
import com.zentavan.soft.stock.net.ReqRankList;
import com.zentavan.soft.stock.util.Constants;
import com.zentavan.soft.stock.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class CommandOnceReqBatchQuote {

	private ReceiveBatchQuoteListener listener;
	private boolean isCommandStart;
	private boolean codesIsStr;
	private List<MyStockCodeModel> codes;
	private String codesStr;
	private Command command;
	
	private class Command extends Thread{
		@Override
		public void run() {
			StringBuffer codeStr;
			if(!codesIsStr){
				codeStr=new StringBuffer();
				for(int i=0;i<codes.size();i++){
					// Exchange 1 codes get the prefix H and all others get Z, and 1A0001 is sent
					// as H000001. For example, exchange 1 "600000" plus exchange 2 "000002" gives
					// "H600000Z000002".
					if(codes.get(i).getExchange()==1){//上证指数id为1
						if(codes.get(i).getSymbolCode().equalsIgnoreCase("1A0001")){
							codeStr.append("H"+"000001");
						}else{
							codeStr.append("H"+codes.get(i).getSymbolCode());
						}
					}else{//深圳
						codeStr.append("Z"+codes.get(i).getSymbolCode());
					}
				}
			}else{
				codeStr=new StringBuffer(codesStr);
			}
			byte[] codeBytes = Tools.string2bytes(codeStr.toString());
			try {
				// Unused bytes stay zero. A code string longer than 80 bytes makes the copy throw,
				// which ends in receiveBatchQuoteError.
				byte[] data = new byte[80];
				for (int i = 0; i < codeBytes.length; i++) {
					data[i] = codeBytes[i];
				}
				ArrayList<QuoteModel> quotes = ReqRankList.setReqHead(data,Constants.server1);
				// Both listener methods run on this worker thread, not on the caller's thread.
				listener.receiveBatchQuoteSuccess(quotes);
				
			} catch (Exception e) {
				e.printStackTrace();
				listener.receiveBatchQuoteError();
			}
		}
	}
	
	public CommandOnceReqBatchQuote(ReceiveBatchQuoteListener listener){
		this.listener=listener;
		isCommandStart=false;
		codesIsStr=false;
		command=new Command();
	}
	
	
	public void setCodes(List<MyStockCodeModel> codes){
		this.codes=codes;
		codesIsStr=false;
	}
	
	public void startCommand(List<MyStockCodeModel> codes){
		this.codes=codes;
		codesIsStr=false;
		if(!isCommandStart){
			command.start();
			isCommandStart=true;
		}
	}
	public void startCommand(String codes){
		this.codesStr=codes;
		codesIsStr=true;
		if(!isCommandStart){
			command.start();
			isCommandStart=true;
		}
	}
}
