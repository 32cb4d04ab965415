/*
 * Drives BaseActivity.commonHandler with messages on the main looper and checks which callback
 * each reply reaches and when the progress dialog closes. A message with what 0 carries a reply
 * body, and what 1 carries none and ends in a toast plus fail.
 */
package com.elvino.family.jin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvino.family.jin.MyGallery.MyGalleryUpload;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** commonHandler: how a reply picks success or fail, and the progress dialog it closes. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
	/**
	 * Each callback appends its kind and the reply's data field, so one string records both the
	 * order and the outcome. JUnit makes a new instance for each test, so it starts empty every
	 * time.
	 */
	private final StringBuilder calls = new StringBuilder();

	/**
	 * The mall flag is passed to the handler unchanged; with true, a reply that has no code field
	 * still counts as success.
	 */
	private BaseActivity.commonHandler handler(BaseActivity a, boolean mall) {
		return a.new commonHandler(new BaseActivity.commonMethod() {
			@Override
			public void success(JSONObject value) {
				// optString gives an empty string when data is absent, so such a reply logs as
				// "success:;".
				calls.append("success:").append(value.optString("data")).append(';');
			}

			@Override
			public void fail(JSONObject value) {
				calls.append("fail:").append(value.optString("data")).append(';');
			}
		}, mall);
	}

	private void deliver(BaseActivity.commonHandler h, int what, String body) {
		h.obtainMessage(what, body).sendToTarget();
		// Idling runs the queued message before returning, so the next assertion sees its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void codeDecidesAndDialogCloses() {
		MyGalleryUpload a = Robolectric.buildActivity(MyGalleryUpload.class).setup().get();
		BaseActivity.commonHandler h = handler(a, false);
		a.showOrDismiss(true);
		assertTrue(a.mProgressDialog.isShowing());
		// Code 1 goes to success, and the same reply also dismisses the dialog that was shown two
		// steps earlier.
		deliver(h, 0, "{\"code\":1,\"data\":\"yes\"}");
		assertFalse(a.mProgressDialog.isShowing());
		deliver(h, 0, "{\"code\":0,\"data\":\"no\"}");
		// Without a code, and with a body that is not JSON, the reply goes to fail; the last one
		// logs "fail:;" because the object it gets has no data.
		deliver(h, 0, "{\"data\":\"nocode\"}");
		deliver(h, 0, "not json");
		assertEquals("success:yes;fail:no;fail:nocode;fail:;", calls.toString());
	}

	@Test
	public void failureToastsAndFails() {
		MyGalleryUpload a = Robolectric.buildActivity(MyGalleryUpload.class).setup().get();
		// A failed request with a null body shows the network error toast and still calls fail.
		deliver(handler(a, false), 1, null);
		assertEquals(a.getString(R.string.volley_error), ShadowToast.getTextOfLatestToast());
		assertEquals("fail:;", calls.toString());
	}

	@Test
	public void mallReplyWithoutCodeSucceeds() {
		MyGalleryUpload a = Robolectric.buildActivity(MyGalleryUpload.class).setup().get();
		// The body carries msg and info but no code, and in mall mode it goes to success.
		deliver(handler(a, true), 0, "{\"msg\":0,\"info\":\"\"}");
		assertEquals("success:;", calls.toString());
	}
}
