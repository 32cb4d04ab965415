package com.elvino.family.jin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.EditText;

import com.elvino.request.LogInRequest;
import com.elvino.util.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.Server;

/** Starts the server stand-in, waits on the main looper for its answers, and drives views. */
final class StandIn {
	private StandIn() {
	}

	static Server start() throws Exception {
		// Each test is a fresh start of the app, whose process keeps some things across screens:
		// the photo file provider its first storage folder, and the tabs their one instance each.
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		for (Class<?> tab : new Class<?>[] {com.elvino.Fragment.BjFragment.class, com.elvino.Fragment.ZnFragment.class,
				com.elvino.Fragment.ZjFragment.class, com.elvino.Fragment.LjFragment.class,
				com.elvino.Fragment.MyFragment.class, com.elvino.family.jin.MessageCenter.TiXingFragment.class,
				com.elvino.family.jin.MessageCenter.WenHouFragment.class,
				com.elvino.family.jin.MyGallery.ZuiJinGallery.class, com.elvino.family.jin.MyGallery.XiangCeGallery.class}) {
			Field shared = tab.getDeclaredField("newFragment");
			shared.setAccessible(true);
			shared.set(null, null);
		}
		return Server.start();
	}

	/** A registered user, stored as signed in the way the login screen stores one. */
	static Server.User signIn(Server server, String phone, String pwd) {
		Server.User u = server.addUser(phone, pwd);
		Context c = RuntimeEnvironment.getApplication();
		SharedPreferencesUtils.setParam(c, "id", u.id);
		SharedPreferencesUtils.setParam(c, "phone", u.phone);
		SharedPreferencesUtils.setParam(c, "name", u.nick);
		SharedPreferencesUtils.setParam(c, "login_token", "token");
		return u;
	}

	/** Whether the stand-in takes this phone and password, asked through the app's login call. */
	static boolean logsIn(String phone, String pwd) {
		final int[] code = {Integer.MIN_VALUE};
		new LogInRequest(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				try {
					code[0] = new JSONObject(msg.obj.toString()).getInt("code");
				} catch (JSONException e) {
					code[0] = -1;
				}
			}
		}, phone, pwd).dopost();
		waitFor("login reply", () -> code[0] != Integer.MIN_VALUE);
		return code[0] > 0;
	}

	static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets replies that leave nothing to wait on come in: the main looper runs for this long. */
	static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		waitFor("replies", () -> System.currentTimeMillis() > end);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a family in the main screen's title picker. */
	static void pickFamily(Activity a, int position) {
		click(a, R.id.midLayout);
		((android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.znFamilyList)).performItemClick(null, position, position);
	}

	static void toastIs(String expected) {
		waitFor("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The screen `from` started last, built as Android would start it. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** Answers the photo chooser with a camera shot. */
	static void takePhoto(Activity a, int id) throws Exception {
		click(a, id);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		answerCamera(a);
	}

	/** Plays the camera: writes a small JPEG where the app asked for the shot and returns OK. */
	static void answerCamera(Activity a) throws Exception {
		Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(
				Environment.getExternalStorageDirectory(), out.getPath().replaceFirst("^/external/", "")));
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, new Intent());
	}

	/** Takes the given number of shots on the publish screen and publishes them. */
	static void publish(com.elvino.family.jin.MyGallery.PhotoSelect.PublishedActivity p, int photos) throws Exception {
		click(p, R.id.right_title_bar_icon);
		toastIs("请选择照片!");
		for (int i = 0; i < photos; i++) {
			click(p, R.id.fromCamera);
			StandIn.answerCamera(p);
		}
		assertEquals(photos, ((android.widget.GridView) p.findViewById(R.id.photoGrid)).getAdapter().getCount());
		click(p, R.id.right_title_bar_icon);
		toastIs("发布成功!");
		assertTrue(p.isFinishing());
	}

	/** A finger pulling a view from one height to another. */
	static void drag(android.view.View v, float fromY, float toY) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, fromY, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 10, toY, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, 10, toY, 0));
	}
}
