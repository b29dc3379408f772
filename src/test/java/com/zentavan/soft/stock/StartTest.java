package com.zentavan.soft.stock;

import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zentavan.soft.stock.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void tearDown() {
		AppFlow.finish();
	}

	@Test
	public void loginReachesMain() throws Exception {
		MainActivity main = AppFlow.loginToMain();
		assertNotNull(main);
	}
}
