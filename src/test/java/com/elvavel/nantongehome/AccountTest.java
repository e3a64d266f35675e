package com.elvavel.nantongehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class AccountTest extends JobTestBase {

	@Test
	public void logInFromTheMeTab() throws Exception {
		HomePageAllActivity home = startHome();
		logIn(home, "zhangsan", "Zs123456");
		assertTrue(mApp.getLogin());
		assertEquals(1, mApp.getUserId());
		View me = home.getSupportFragmentManager().findFragmentByTag("fragment_personal").getView();
		assertTrue(me != null && me.isShown());
	}
}
