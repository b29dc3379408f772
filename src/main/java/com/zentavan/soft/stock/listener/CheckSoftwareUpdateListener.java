/*
 * Callback that receives the ServerInfo result once an update check finishes.
 */
package com.zentavan.soft.stock.listener;

import com.zentavan.soft.stock.model.ServerInfo;

public interface CheckSoftwareUpdateListener {

	/**
	 * 检测软件更新完成...
	 */
	void checkFinish(ServerInfo si);

}
