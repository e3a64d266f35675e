package com.elvavel.nantongehome;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;

/**
 * Starts the replacement server on a loopback port, points the app's saved addresses at it, and drives
 * the program the way Android would: started activities and services are launched from the intents the
 * code sends.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
	protected ReplacementServer mServer;
	protected BaseApplication mApp;
	private final List<ServiceController<? extends Service>> mServices = new ArrayList<>();
	private ShadowActivity.IntentForResult mLoginRequest;

	@Before
	public void startServer() {
		mServer = ReplacementServer.start(0);
		mApp = (BaseApplication) RuntimeEnvironment.getApplication();
		// The login state lives in static fields: each test starts as a new process would, logged out.
		mApp.cleanData();
		String port = String.valueOf(mServer.getPort());
		mApp.getSharedPreferences("AppConfigureSP", Context.MODE_PRIVATE).edit()
				.putString("ip", "127.0.0.1").putString("port", port)
				.putString("fileserverip", "127.0.0.1").putString("fileserverport", port)
				.putString("ntip", "127.0.0.1").putString("ntport", port).commit();
	}

	@After
	public void stopServer() {
		for (ServiceController<? extends Service> service : mServices) {
			service.destroy();
		}
		mServer.stop();
	}

	/** Runs the main looper, letting background requests finish, until the condition holds (20 s at most). */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out waiting for " + what, condition.call());
	}

	/** Starts the services the code asked for, as Android would. */
	@SuppressWarnings("unchecked")
	protected void runStartedServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
			mServices.add(controller);
		}
	}

	/** Launches the activity of an intent the code started. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T launch(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next activity the given activity started, launched. */
	protected static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started by " + from, intent != null);
		return launch(intent);
	}

	/** From the launcher: SplashActivity, its services, then the home screen it opens. */
	protected HomePageAllActivity startHome() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		runStartedServices();
		waitFor("the splash to open the home screen", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return splash.isFinishing();
			}
		});
		runStartedServices();
		HomePageAllActivity home = next(splash);
		runStartedServices();
		return home;
	}

	/** The Me tab asks a logged-out user to log in; the user types account and password. Returns the login screen, finished. */
	protected LoginActivity logIn(HomePageAllActivity home, String account, String password) throws Exception {
		LoginActivity login = openLogin(home);
		submitLogin(home, login, account, password);
		return login;
	}

	/** The Me tab asks a logged-out user to log in. */
	protected LoginActivity openLogin(HomePageAllActivity home) throws Exception {
		click(home, R.id.home_personal_button);
		mLoginRequest = shadowOf(home).getNextStartedActivityForResult();
		return launch(mLoginRequest.intent);
	}

	/**
	 * Types and sends the login, then hands the result back to the home screen as Android does: the result
	 * set when finish() is called (the second-server login sets another later), so the main looper is run
	 * one task at a time until then.
	 */
	protected void submitLogin(HomePageAllActivity home, LoginActivity login, String account, String password) throws Exception {
		type(login, R.id.login_username, account);
		type(login, R.id.login_password, password);
		click(login, R.id.login_btn_login);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		while (!login.isFinishing() && System.currentTimeMillis() < end) {
			long next = looper.getNextScheduledTaskTime().toMillis();
			if (next != 0 && next <= SystemClock.uptimeMillis()) {
				looper.runOneTask();
			} else {
				Thread.sleep(10);
			}
		}
		assertTrue("the login screen did not close: " + ShadowToast.getTextOfLatestToast(), login.isFinishing());
		int result = shadowOf(login).getResultCode();
		runStartedServices();
		shadowOf(home).receiveResult(mLoginRequest.intent, result, null);
		looper.idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue("no view " + id, view != null);
		view.performClick();
	}
}
