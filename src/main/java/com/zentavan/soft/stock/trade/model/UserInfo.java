/*
 * Account state after login that is carried between screens as a Parcelable. writeToParcel
 * flattens the six fields in a fixed order and CREATOR rebuilds a new instance by reading them
 * back in that same order. Some fields, such as the login id, password and session id, can only be
 * set, but they still travel through the parcel.
 */
package com.zentavan.soft.stock.trade.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The simulated trading account after login, passed as the "userInfo" extra.
 */
public class UserInfo implements Parcelable {
	private String userId;// 交易用户编号
	private String loginUserId;// 登录账号
	private String logingPwd;// 登录密码
	private String sessionId;// 会话ID
	private float availableBalance;// 可用资金
	private float frozenBalance;// 冻结资金

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
	}

	public void setLogingPwd(String logingPwd) {
		this.logingPwd = logingPwd;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public float getAvailableBalance() {
		return availableBalance;
	}

	public void setAvailableBalance(float availableBalance) {
		this.availableBalance = availableBalance;
	}

	public float getFrozenBalance() {
		return frozenBalance;
	}

	public void setFrozenBalance(float frozenBalance) {
		this.frozenBalance = frozenBalance;
	}

	@Override
	public int describeContents() {
		// None of the fields is a file descriptor, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads the same fields in this order.
		dest.writeString(userId);
		// A new field must be written and read at the same position in both methods; otherwise
		// every later read gets the wrong value.
		dest.writeString(loginUserId);
		dest.writeString(logingPwd);
		dest.writeString(sessionId);
		dest.writeFloat(availableBalance);
		dest.writeFloat(frozenBalance);
	}

	/**
	 * Android's unparceling looks for this static CREATOR field by name, so it must stay public,
	 * static and named exactly CREATOR.
	 */
	public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
		@Override
		public UserInfo createFromParcel(Parcel source) {
			UserInfo info = new UserInfo();
			// Writes the private fields directly instead of through setters, which is allowed
			// because the anonymous class is nested in UserInfo.
			info.userId = source.readString();
			info.loginUserId = source.readString();
			info.logingPwd = source.readString();
			info.sessionId = source.readString();
			info.availableBalance = source.readFloat();
			info.frozenBalance = source.readFloat();
			return info;
		}

		@Override
		public UserInfo[] newArray(int size) {
			// Returns an array of nulls; the framework fills it.
			return new UserInfo[size];
		}
	};

}
