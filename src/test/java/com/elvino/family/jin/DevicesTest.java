/*
 * Walks the device screens against the Server returned by StandIn.start: the list of bound
 * devices, the two-step add-and-bind flow with its input checks, and the detail screen's edit,
 * enlarged image and delete. Each test signs in a new user and seeds devices by calling
 * device.bind on the server directly. It then drives the activities with the StandIn helpers and
 * checks both the views and server.devices. Any check that depends on a reply first waits through
 * StandIn.waitFor.
 */
package com.elvino.family.jin;

import static com.elvino.family.jin.StandIn.click;
import static com.elvino.family.jin.StandIn.toastIs;
import static com.elvino.family.jin.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvino.family.jin.MyDevice.AddDeviceActivity;
import com.elvino.family.jin.MyDevice.AddDeviceTwoActivity;
import com.elvino.family.jin.MyDevice.DeviceDetailActivity;
import com.elvino.family.jin.MyDevice.HeadScaleActivity;
import com.elvino.family.jin.MyDevice.MyDeviceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.Server;

/** D1 my devices, D2 add and bind, D3 device detail. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
	private Server server;
	private Server.User me;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		me = StandIn.signIn(server, "13400000001", "secret1");
	}

	@After
	public void tearDown() {
		// Stops the server after each test, so the next test's setUp starts from an empty one.
		server.stop();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private MyDeviceActivity myDevices(int count) {
		MyDeviceActivity a = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.deviceList);
		// The list fills only after the reply arrives, so the helper waits for exactly count rows
		// before returning.
		StandIn.waitFor(count + " devices", () -> list.getAdapter().getCount() == count);
		return a;
	}

	private String bind(String imei, String alias) {
		// Binds the device to the signed-in user and returns the data field of the reply.
		// mobile_arr is a JSON array of four contact numbers, two of them blank; the first one
		// shows up later in the detail screen's first slot.
		return (String) ((Map<?, ?>) server.call("device.bind", "user_id", me.id, "imei", imei, "combo_id", "1",
				"alias", alias, "mobile_arr", "[\"13400000009\",\"\",\"\",\"400000000\"]")).get("data");
	}

	@Test
	public void myDevicesListsBoundDevices() {
		bind("860000000000001", "爷爷的手表");
		ListView list = (ListView) myDevices(1).findViewById(R.id.deviceList);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("爷爷的手表", text(row, R.id.name));
		assertEquals("14700000001", text(row, R.id.phone));
	}

	@Test
	public void addAndBindADevice() throws Exception {
		MyDeviceActivity list = myDevices(0);
		click(list, R.id.addDevice);
		AddDeviceActivity one = StandIn.next(list, AddDeviceActivity.class);
		// The blank IMEI is refused before the unknown one, so the toasts come in that order.
		click(one, R.id.right_title_bar_icon);
		toastIs("请输入IMEI!");
		type(one, R.id.inputImei, "123");
		click(one, R.id.right_title_bar_icon);
		toastIs("设备不存在");
		type(one, R.id.inputImei, "860000000000001");
		click(one, R.id.right_title_bar_icon);
		// Step two opens only after the IMEI is found, so the test waits for the started activity.
		StandIn.waitFor("step 2", () -> shadowOf(one).peekNextStartedActivity() != null);

		// Step one stays to hear how the bind went.
		assertFalse(one.isFinishing());
		// The intent is kept so that receiveResult can later hand the bind result back to step one
		// under this same request.
		Intent step2 = shadowOf(one).peekNextStartedActivity();
		AddDeviceTwoActivity two = StandIn.next(one, AddDeviceTwoActivity.class);
		// The device name shown here comes from looking up the IMEI.
		assertEquals("设备名称:定位手表", text(two.getWindow().getDecorView(), R.id.devieName));
		click(two, R.id.right_title_bar_icon);
		toastIs("请输入备注!");
		type(two, R.id.commonName, "奶奶的手表");
		((EditText) two.findViewById(R.id.item1).findViewById(R.id.phoneNum)).setText("13400000002");
		click(two, R.id.right_title_bar_icon);
		// Even with the alias and a number filled in, saving still needs a plan.
		toastIs("请选择设备套餐!");
		ListView plans = (ListView) two.findViewById(R.id.mySimContent);
		StandIn.waitFor("plans", () -> plans.getAdapter().getCount() == 2);
		// Ticking the second of the two plans is what makes the saved combo_name the one checked
		// below.
		plans.getAdapter().getView(1, null, plans).findViewById(R.id.checkBox).performClick();
		// The new head photo is why img_url below differs from the default watch image.
		StandIn.takePhoto(two, R.id.changeHead);
		click(two, R.id.right_title_bar_icon);
		toastIs("提交成功!");
		assertEquals(10086, shadowOf(two).getResultCode());
		// Step one passes the bind on to the device list and closes.
		shadowOf(one).receiveResult(step2, 10086, null);
		assertTrue(one.isFinishing());
		assertEquals(10086, shadowOf(one).getResultCode());

		// This test binds only this device, so the first entry in server.devices is the one just
		// added.
		Map<String, Object> bound = server.devices.values().iterator().next();
		assertEquals("奶奶的手表", bound.get("alias"));
		assertEquals("亲情套餐", bound.get("combo_name"));
		assertEquals("13400000002", bound.get("mobile1"));
		assertNotEquals("static/watch.png", bound.get("img_url"));
		myDevices(1);
	}

	@Test
	public void detailEditsDeletesAndShowsTheBigImage() {
		bind("860000000000001", "爷爷的手表");
		MyDeviceActivity list = myDevices(1);
		ListView rows = (ListView) list.findViewById(R.id.deviceList);
		rows.performItemClick(null, 0, 0);
		DeviceDetailActivity detail = StandIn.next(list, DeviceDetailActivity.class);
		assertEquals("定位手表", text(detail.getWindow().getDecorView(), R.id.devieName));
		EditText second = (EditText) detail.findViewById(R.id.item2).findViewById(R.id.phoneNum);
		EditText first = (EditText) detail.findViewById(R.id.item1).findViewById(R.id.phoneNum);
		// The fields fill from the server reply, and seeing the first bound number confirms the
		// load is done before the test types anything.
		StandIn.waitFor("numbers", () -> first.getText().toString().equals("13400000009"));
		assertEquals("爷爷的手表", ((EditText) detail.findViewById(R.id.commonName)).getText().toString());
		type(detail, R.id.commonName, "外公的手表");
		second.setText("13400000008");
		click(detail, R.id.right_title_bar_icon);
		toastIs("保存成功!");

		// The detail opened from the old list is set aside. A new list is built, so the next
		// detail reads the saved alias and numbers back from the server.
		rows.performItemClick(null, 0, 0);
		StandIn.next(list, DeviceDetailActivity.class);
		list = myDevices(1);
		rows = (ListView) list.findViewById(R.id.deviceList);
		rows.performItemClick(null, 0, 0);
		DeviceDetailActivity again = StandIn.next(list, DeviceDetailActivity.class);
		EditText secondAgain = (EditText) again.findViewById(R.id.item2).findViewById(R.id.phoneNum);
		StandIn.waitFor("numbers again", () -> secondAgain.getText().toString().equals("13400000008"));
		assertEquals("外公的手表", ((EditText) again.findViewById(R.id.commonName)).getText().toString());

		click(again, R.id.deviceIcon);
		HeadScaleActivity big = StandIn.next(again, HeadScaleActivity.class);
		// No photo was taken in this test, so the enlarged view gets the default image URL.
		assertEquals("static/watch.png", big.getIntent().getStringExtra("url"));

		click(again, R.id.remove);
		// Deleting closes the detail screen; after that the server holds no devices and a new list
		// shows zero rows.
		StandIn.waitFor("deleted", again::isFinishing);
		assertTrue(server.devices.isEmpty());
		myDevices(0);
	}
}
