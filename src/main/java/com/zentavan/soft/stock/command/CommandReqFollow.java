/*
 * Sends a follow request through the base HTTP command and forwards any non-empty reply text to
 * the listener unchanged.
 */
package com.zentavan.soft.stock.command;

import android.content.Context;

public class CommandReqFollow extends BaseCommandReqHttp {
	public interface ReqFollowListener{
		void reqFollowFinish(String data);
	}
	private ReqFollowListener reqFollowLitener;
	

	public void setReqFollowListener(ReqFollowListener reqFollowLitener) {
		this.reqFollowLitener = reqFollowLitener;
	}

	public CommandReqFollow(Context context){
		super(context);
	}
	@Override
	protected void success(String data) {
		if(data!=null&&!data.equals("")){
			if(reqFollowLitener!=null){
				reqFollowLitener.reqFollowFinish(data);
			}
		}
			
	}

	/**
	 * error and networkError are empty, so a failed request produces no callback.
	 */
	@Override
	protected void error() {
		
	}

	@Override
	protected void networkError() {
		
	}

	
}
