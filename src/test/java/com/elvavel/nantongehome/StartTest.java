/*
 * Robolectric tests that start the home screen against the test base's server and check what the
 * app does with that server's data. One test waits for the synced tiles and the carousel, then
 * saves a picture. One adds tiles to the server data between two starts. One walks from the Me tab
 * through login to the address settings, then logs in at the new port. The class runs in NATIVE
 * graphics mode, so the picture holds real pixels.
 */
package com.elvavel.nantongehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.elvavel.nantongehome.datautil.HomeItemProviderContent;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ReplacementServer;

/** Also the README's start command: it leaves a picture of the home screen in target/home.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends JobTestBase {

	@Test
	public void homeShowsTilesAndCarouselFromServer() throws Exception {
		final HomePageAllActivity home = startHome();
		waitFor("the server's tiles in the tile store", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The sync writes the server's tiles into this content provider, so the test polls
				// for one row with this name.
				Cursor c = mApp.getContentResolver().query(HomeItemProviderContent.CONTENT_URI, null,
						"name=?", new String[] {"hjzmkj"}, null);
				boolean found = c.moveToFirst();
				// The callable runs on each poll, so each cursor is closed before the result is
				// returned.
				c.close();
				return found;
			}
		});
		waitFor("the carousel titles", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				TextView title = (TextView) home.findViewById(R.id.home_page_view_page_item_text);
				// findViewById returns the first view with this id in the hierarchy, so this
				// compares the first carousel page built with a title from the server data.
				return title != null && "巡特警开展实战化训练".equals(title.getText().toString());
			}
		});
		ViewPager pager = (ViewPager) home.findViewById(R.id.home_page_fragment_top_viewpager);
		// A count above zero shows the carousel's pages were built and not only the text view.
		assertTrue(pager.getAdapter().getCount() > 0);
		// The picture is taken only after both waits, so it shows loaded tiles and carousel.
		screenshot(home, new File("target/home.png"));
	}

	@Test
	public void aTileWithoutANameIsStoredOnceHoweverOftenTheAppStarts() throws Exception {
		// The server data is changed before startHome, so the first sync already sees the new
		// entry; deepCopy of the first model keeps every other field valid and changes only fid
		// and name.
		JsonArray models = mServer.data().getAsJsonArray("businessmodels");
		JsonObject blank = models.get(0).getAsJsonObject().deepCopy();
		blank.addProperty("fid", "B1");
		blank.addProperty("name", "");
		models.add(blank);
		startHome();
		// The tile has no usable name, so it is looked up by fid.
		waitFor("the tile without a name", () -> tiles("fid=?", "B1") == 1);
		// a second start: the tile added after it shows that the sync has passed it
		JsonObject later = models.get(0).getAsJsonObject().deepCopy();
		later.addProperty("fid", "B2");
		later.addProperty("name", "later");
		models.add(later);
		startHome();
		waitFor("the tile added later", () -> tiles("fid=?", "B2") == 1);
		// The second sync has stored B2, so it has passed B1; a second copy of B1 would make this
		// count 2.
		assertEquals(1, tiles("fid=?", "B1"));
	}

	/**
	 * Counts the tile rows matching a one-parameter selection; for example tiles("fid=?", "B1")
	 * gives 1 after the two starts above.
	 */
	private int tiles(String selection, String value) {
		Cursor c = mApp.getContentResolver().query(HomeItemProviderContent.CONTENT_URI, null, selection, new String[] { value }, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void meTabAsksForLoginWhoseGearSetsTheAddressTheAppThenCalls() throws Exception {
		HomePageAllActivity home = startHome();
		click(home, R.id.home_personal_button);
		// The login page is started for a result, so launch builds it from the intent the home
		// activity recorded.
		final LoginActivity login = launch(shadowOf(home).getNextStartedActivityForResult().intent);
		click(login, R.id.login_btn_conf);
		ConfigureActivity configure = next(login);
		SharedPreferences settings = mApp.getSharedPreferences("AppConfigureSP", Context.MODE_PRIVATE);
		// The old port is kept so the test can show that a refused save leaves it unchanged.
		String oldPort = settings.getString("port", null);
		// A second server gets its own port, read back with getPort, so the test needs no fixed
		// number.
		ReplacementServer moved = ReplacementServer.start(0);
		try {
			String newPort = String.valueOf(moved.getPort());
			type(configure, R.id.activtiy_conf_port_et, newPort);
			// The second port field holds only a space, so the save must be refused: the page
			// stays open and the stored port does not change.
			type(configure, R.id.nt_et_port, " ");
			click(configure, R.id.activity_configure_button);
			assertFalse(configure.isFinishing());
			assertEquals(oldPort, settings.getString("port", null));

			type(configure, R.id.nt_et_port, newPort);
			click(configure, R.id.activity_configure_button);
			assertTrue(configure.isFinishing());
			assertEquals(newPort, settings.getString("port", null));

			// With the first server stopped, the login can succeed only through the port just
			// saved.
			mServer.stop();
			type(login, R.id.login_username, "zhangsan");
			type(login, R.id.login_password, "Zs123456");
			click(login, R.id.login_btn_login);
			waitFor("the login at the new address", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return login.isFinishing();
				}
			});
			assertTrue(mApp.getLogin());
		} finally {
			// The second server is stopped even when an assertion above fails.
			moved.stop();
		}
	}

	/**
	 * MeasureSpec EXACTLY fixes the decor view at 720 by 1280 whatever the window size, and layout
	 * and draw then fill a bitmap of the same size; PNG is lossless, so the quality value 100 has
	 * no effect.
	 */
	private static void screenshot(HomePageAllActivity home, File file) throws Exception {
		View root = home.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
