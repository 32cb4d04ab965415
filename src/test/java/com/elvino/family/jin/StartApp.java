/*
 * Launches the app as the launcher would: starts a Server, finds this package's launcher activity
 * in the manifest and builds it. Each screen gets two seconds of main-looper running; if it
 * started another activity, that one is built from the started Intent and the loop goes on, until
 * a screen starts nothing. The last screen's visible texts and hints are printed, and its decor
 * view is drawn into target/start.png.
 */
package com.elvino.family.jin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

import standin.Server;

/**
 * Starts the app: the server stand-in on loopback, then the manifest's launcher activity, following
 * the screens it opens until one stays. Prints that screen's activity and texts and saves it as
 * target/start.png. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Server server = Server.start();
		System.out.println("[start] server stand-in on 127.0.0.1:" + server.port());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
		// Only the first launcher match is used; an empty list would throw here.
		Intent next = new Intent().setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
		Activity screen = null;
		while (next != null) {
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
					next).setup().get();
			// Runs the looper again and again for two seconds, so work posted later, such as
			// server replies, is handled before looking for the next screen.
			long settle = System.currentTimeMillis() + 2000;
			while (System.currentTimeMillis() < settle) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			// Takes the started Intent off the queue; null means the screen stayed and ends the
			// loop.
			next = shadowOf(screen).getNextStartedActivity();
		}
		System.out.println("[start] screen: " + screen.getClass().getName());
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("[start] texts:" + texts);
		View root = screen.getWindow().getDecorView();
		// A view not yet laid out measures zero, so the bitmap is at least 320 by 480.
		Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 320), Math.max(root.getHeight(), 480),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[start] saved target/start.png");
		server.stop();
	}

	private static void collect(View v, StringBuilder texts) {
		// Invisible and gone views are skipped together with all their children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			CharSequence hint = ((TextView) v).getHint();
			// Empty text falls back to the hint and a missing hint to nothing, so an empty field
			// whose hint is Phone adds [Phone] and one with no hint adds [].
			texts.append(" [").append(t.length() > 0 ? t : hint == null ? "" : hint).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
