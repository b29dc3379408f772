/*
 * Fetches a list of live broadcasts as a JSON array and builds one LiveModel per element. The
 * whole list goes to the listener at once. A parse failure, or either error callback from the base
 * class, reports liveFail instead.
 */
package com.zentavan.soft.stock.command;

import android.content.Context;

import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.model.LiveModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CommandLive extends BaseCommandReqHttp{

	private LiveListener liveListener;
	
	
	public void setLiveListener(LiveListener liveListener) {
		this.liveListener = liveListener;
	}

	public CommandLive(Context context) {
		super(context);
	}

	@Override
	protected void success(String data) {
		// Any exception while parsing, even from one bad element, throws away the partial list, so
		// the listener gets all items or none.
		try {
			List<LiveModel> liveList=new ArrayList<LiveModel>();
			JSONArray jsa=new JSONArray(data);
			for(int i=0;i<jsa.length();i++){
				LiveModel live=new LiveModel();
				live.jsonParser(jsa.getJSONObject(i));
				liveList.add(live);
			}
			if(liveListener!=null){
				liveListener.liveSuccess(liveList);
			}
		}catch (Exception e) {
			e.printStackTrace();
			if(liveListener!=null){
				liveListener.liveFail();
			}
		}
	}

	@Override
	protected void error() {
		if(liveListener!=null){
			liveListener.liveFail();
		}
	}

	@Override
	protected void networkError() {
		if(liveListener!=null){
			liveListener.liveFail();
		}
	}
	
	
	public void getLive(){
		// Asks for ps=1 with pagesize=100, so at most 100 entries come back.
		String url = AppConfig.getLiveUrl() + "findwebcastList.htm?ps=1&pagesize=100";
		startCommand(url);
	}

	public interface LiveListener{
		public void liveSuccess(List<LiveModel> list);
		public void liveFail();
	}
}
