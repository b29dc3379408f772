package com.zentavan.soft.stock.command;

import android.content.Context;

/**
 * Posts shared content through the inherited POST command and forwards the raw reply, which can be
 * null, to a SharedListener. Both failure callbacks map to sharedError.
 */
public class CommandShared extends BaseCommandPostHttp {
	private SharedListener listener;

	public void setSharedListener(SharedListener listener) {
		this.listener = listener;
	}

	public CommandShared(Context context) {
		super(context);
	}

	@Override
	protected void success(String data) {
		if (listener != null) {
			listener.sharedSuccess(data);
		}
	}

	@Override
	protected void error() {
		if (listener != null) {
			listener.sharedError();
		}
	}

	@Override
	protected void networkError() {
		if (listener != null) {
			listener.sharedError();
		}
	}

	public interface SharedListener {
		void sharedSuccess(String data);

		void sharedError();
	}
}
