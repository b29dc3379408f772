package com.zentavan.soft.stock.command;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Posts a favour action with caller-supplied URL and parameters and reports the outcome to a
 * FavourListener. doFavour stores the caller's index and hands it back on success, so the caller
 * can match the reply to an item. Replies of "1", "2" or anything else go to favourSuccess,
 * favoured or favourFail.
 */
public class CommandSharedFavour extends BaseCommandPostHttp {
	private FavourListener favourListener;
	/**
	 * Overwritten by each doFavour call, so the index returned belongs to the latest request.
	 */
	private int index;

	public CommandSharedFavour(Context context) {
		super(context);
	}

	public void setFavourListener(FavourListener favourListener) {
		this.favourListener = favourListener;
	}

	public void doFavour(String url, List<NameValuePair> params, int index) {
		this.index = index;
		startCommand(url, params);
	}

	@Override
	protected void success(String data) {
		// A null body ends here without any callback.
		if (data == null) {
			return;
		} else if (data.equals("1")) {
			if (favourListener != null) {
				favourListener.favourSuccess(index);
			}
		} else if (data.equals("2")) {
			if (favourListener != null) {
				favourListener.favoured();
			}
		} else {
			if (favourListener != null) {
				favourListener.favourFail();
			}
		}
	}

	@Override
	protected void error() {
		if (favourListener != null) {
			favourListener.favourFail();
		}
	}

	@Override
	protected void networkError() {
		if (favourListener != null) {
			favourListener.favourFail();
		}
	}

	public interface FavourListener {
		void favoured();

		void favourSuccess(int index);

		void favourFail();
	}
}
