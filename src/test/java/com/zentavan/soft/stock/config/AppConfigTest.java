/*
 * Checks that AppConfig's static URL getters start at built-in defaults and, after readRouter
 * fetches a router ini over HTTP, return values taken or built from that ini. A local HttpServer
 * serves the INI text, and a latch that the AppConfigListener callback counts down holds the
 * assertions until loading has finished.
 */
package com.zentavan.soft.stock.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** The routing settings: a router ini read from the network replaces the stored base URLs. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

	private static final String INI = "[CLOUND_SERVER]\ndual_channel=1\nserver1=a,b,10.1.1.1\n"
			+ "[APP]\ncount=1\nserver1=10.2.2.2:9010\n"
			+ "[UPDATE]\nOA_URL1=http://login.test/auth\n"
			+ "[URL_ADDRESS]\ndiscover_url=http://shared.test/shared/\ninformation_data_url=http://info.test/mongodb/\n"
			+ "simulation_trade_phone_url=http://trade.test/t/\n"
			+ "[CHAT]\nsend_url=http://chat.test/send.htm?\nreceive_url=http://chat.test/receive.htm\nserver_url=http://chat.test/\n"
			+ "[STOCK_POOL]\npool_name1=稳健池\npool_symbol1=IDX006\n";

	@Test
	public void routerIniReplacesDefaults() throws Exception {
		// Defaults are checked before the read, so the later assertions show the ini replaced
		// them.
		assertEquals("http://info2.newsbox.example:9080/mongodb/", AppConfig.getInfoBaseUrl());
		assertEquals("http://chat.stockapp.example/crm/user_auth?%s", AppConfig.getAuthUrl());

		// Port 0 lets the system pick a free loopback port, which the read URL takes from
		// getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/RouterState.ini", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				byte[] body = INI.getBytes("UTF-8");
				// The length is the UTF-8 byte count, so the Chinese pool name is counted in
				// bytes, not characters.
				ex.sendResponseHeaders(200, body.length);
				OutputStream os = ex.getResponseBody();
				os.write(body);
				os.close();
			}
		});
		server.start();
		final CountDownLatch done = new CountDownLatch(1);
		AppConfig appConfig = new AppConfig();
		appConfig.setAppConfigListener(new AppConfig.AppConfigListener() {
			@Override
			public void appConfigLoadFinish() {
				done.countDown();
			}
		});
		appConfig.readRouter("http://127.0.0.1:" + server.getAddress().getPort() + "/RouterState.ini");
		// The wait is bounded: on timeout await returns false and the test fails instead of
		// hanging.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		server.stop(0);

		assertEquals("http://login.test/auth?%s", AppConfig.getAuthUrl());
		assertEquals("http://shared.test/shared/", AppConfig.getSharedBaseUrl());
		assertEquals("http://info.test/mongodb/", AppConfig.getInfoBaseUrl());
		assertEquals("http://trade.test/t/", AppConfig.getTradeBaseUrl());
		// The trailing "?" of send_url is dropped, while receive_url gains "?act=1&userid=%s".
		assertEquals("http://chat.test/send.htm", AppConfig.getSendMsgUrl());
		assertEquals("http://chat.test/receive.htm?act=1&userid=%s", AppConfig.getReceiveMsgUrl());
		// No ini key gives this URL; it is server_url with "loginChat.htm?%s" appended.
		assertEquals("http://chat.test/loginChat.htm?%s", AppConfig.getChatLoginUrl());
		assertEquals("稳健池", AppConfig.getPoolName01());
		assertEquals("IDX006", AppConfig.getPoolCode01());
	}
}
