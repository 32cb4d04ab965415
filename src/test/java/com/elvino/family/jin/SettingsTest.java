/*
 * Checks the settings, about and recommend screens under Robolectric against a Server started for
 * each test with one signed-in user. The logout test first removes that user from the server so
 * the first logout is refused, then restores it and expects result 10086 with the stored id and
 * token emptied. The switch test builds the settings screen twice to see a toggled location switch
 * carry over. The recommend test decodes the QR image's pixels with ZXing and compares the text
 * with the download address.
 */
package com.elvino.family.jin;

import static com.elvino.family.jin.StandIn.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.elvino.family.jin.MyAccount.AboutActvity;
import com.elvino.family.jin.MyAccount.TuijianActvity;
import com.elvino.util.SharedPreferencesUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Server;

/** M2 settings, M3 about and recommend. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Server server;
	private Server.User user;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		// signIn needs the running server and writes id, phone, name and login token to shared
		// preferences, which every screen built later reads.
		user = StandIn.signIn(server, "13900000001", "secret1");
	}

	@After
	public void tearDown() {
		// Runs after every test, failed or not, so each started server is stopped.
		server.stop();
	}

	@Test
	public void logOutClearsLoginAndReturns10086() {
		SystemActivity a = Robolectric.buildActivity(SystemActivity.class).setup().get();
		// A logout the server refuses may be tried again.
		server.users.remove(user.id);
		click(a, R.id.logOut);
		// Nothing marks the refused reply, so the looper simply runs for a second before the test
		// checks that the screen stayed open.
		StandIn.settle(1000);
		assertFalse(a.isFinishing());
		server.users.put(user.id, user);
		// The restored user gets the same token signIn stored, so the second logout is accepted
		// and the server clears it, as checked below.
		user.token = "token";
		click(a, R.id.logOut);
		StandIn.waitFor("logout", a::isFinishing);
		assertEquals(10086, shadowOf(a).getResultCode());
		// The default "x" is what a missing key would give, so "" shows the value was overwritten
		// with an empty string.
		assertEquals("", SharedPreferencesUtils.getParam(a, "id", "x"));
		assertEquals("", SharedPreferencesUtils.getParam(a, "login_token", "x"));
		assertNull(user.token);
	}

	@Test
	public void locationSwitchKeepsItsState() {
		SystemActivity a = Robolectric.buildActivity(SystemActivity.class).setup().get();
		assertTrue(((Switch) a.findViewById(R.id.locationSwitch)).isChecked());
		click(a, R.id.locationSwitch);
		// A second, separate instance, so an unchecked switch there can only come from what the
		// first one stored on the click.
		SystemActivity again = Robolectric.buildActivity(SystemActivity.class).setup().get();
		assertFalse(((Switch) again.findViewById(R.id.locationSwitch)).isChecked());
	}

	@Test
	public void aboutShowsAndRecommendCodesTheDownload() throws Exception {
		AboutActvity about = Robolectric.buildActivity(AboutActvity.class).setup().get();
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.titleText)).getText().toString());

		TuijianActvity a = Robolectric.buildActivity(TuijianActvity.class).setup().get();
		Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.qr_image)).getDrawable()).getBitmap();
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		// getPixels fills px row by row, width times height ints, the layout RGBLuminanceSource
		// reads.
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
		assertEquals("http://203.0.113.10/apk/family2.0.apk", text);
	}
}
