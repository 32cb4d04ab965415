/*
 * Covers the family screens against the Server: the lists of created and joined families, the
 * create-and-edit form with its region wheel and photo, and the detail screen as owner and as
 * member. It also covers the QR code round trip through MipcaActivityCapture, joining by number or
 * by scan, inviting by phone, adding devices and editing or removing a member. Data is seeded
 * through server.call or by changing server.families directly. Each test then checks the views,
 * the toasts and the server's state. Native graphics mode gives bitmaps real pixels, which the QR
 * code needs to be written out and scanned again.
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
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvino.FamilyEntity.FamilyCreate;
import com.elvino.family.jin.MyFamily.AllFamilyPeopleActivity;
import com.elvino.family.jin.MyFamily.FamilyNameActivity;
import com.elvino.family.jin.MyFamily.FamilySearchResultActivity;
import com.elvino.family.jin.MyFamily.JiaRuDeviceActivity;
import com.elvino.family.jin.MyFamily.JoinInFamilyActity;
import com.elvino.family.jin.MyFamily.MemberInfoActivity;
import com.elvino.family.jin.MyFamily.MyFamilyActivity;
import com.elvino.family.jin.MyFamily.MyFamilyCreateActivity;
import com.elvino.family.jin.MyFamily.MyFamilyQRActivity;
import com.elvino.family.jin.MyFamily.WheelActivity;
import com.elvino.family.jin.MyFamily.YaoQingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import qr.wang.qrcodecreateandscantool.MipcaActivityCapture;
import standin.Server;

/** F1 to F8: families created and joined, detail, create and edit, QR code, join, invite, devices, members. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FamiliesTest {
	private Server server;
	/**
	 * me is the signed-in user. mum is a second account that acts as the other member or as the
	 * owner, and the nicks set below are the names the screens are expected to show.
	 */
	private Server.User me, mum;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		me = StandIn.signIn(server, "13200000001", "secret1");
		me.nick = "我";
		mum = server.addUser("13200000002", "secret2");
		mum.nick = "妈妈";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String family(Server.User owner, String title) {
		// Creates a family owned by owner and returns its id from the reply's data field. The
		// address matches what picking three regions on the wheel joins together.
		return (String) ((Map<?, ?>) server.call("family.add", "user_id", owner.id, "title", title, "tel", "010-1",
				"address", "北京北京市东城区", "home_address", "1号")).get("data");
	}

	/** The family as the families list hands it on (isCreate false for a joined one). */
	private FamilyCreate opened(String id, boolean own) {
		// Builds the extra from the server's record. isCreate is true for a family the user owns,
		// and it decides whether the detail screen offers dissolve or leave.
		Server.Family f = server.families.get(id);
		FamilyCreate c = new FamilyCreate();
		c.familyId = f.id;
		c.familyTitle = f.title;
		c.phone = f.tel;
		c.address = f.address;
		c.home_address = f.home_address;
		c.photo_url = f.photo_url;
		c.isCreate = own;
		return c;
	}

	private FamilyNameActivity detail(String id, boolean own) {
		// The family goes in under the "family" extra, the same key the families list uses when it
		// opens a row.
		return Robolectric.buildActivity(FamilyNameActivity.class,
				new Intent().putExtra("family", opened(id, own))).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String decode(ImageView view) throws Exception {
		// Writes the QR view's bitmap to a PNG in the cache directory and returns that path. PNG
		// is lossless, so the quality argument has no effect and the code keeps every pixel. The
		// file name is fixed, so each call overwrites the last one.
		Bitmap qr = ((BitmapDrawable) view.getDrawable()).getBitmap();
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			qr.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	@Test
	public void myFamiliesCreatedAndJoined() {
		family(me, "我的家");
		String joined = family(mum, "妈妈家");
		// Adding me to mum's family is what makes it appear in the joined list rather than the
		// created one.
		server.families.get(joined).members.add(me.id);
		MyFamilyActivity a = Robolectric.buildActivity(MyFamilyActivity.class).setup().get();
		ListView own = (ListView) a.findViewById(R.id.myFamilyList);
		ListView in = (ListView) a.findViewById(R.id.myFamilyJoinList);
		// The two lists load separately, so the test waits until each of them has its one row.
		StandIn.waitFor("both lists", () -> own.getAdapter().getCount() == 1 && in.getAdapter().getCount() == 1);
		assertEquals("妈妈家", ((TextView) in.getAdapter().getView(0, null, in).findViewById(R.id.familyName)).getText().toString());
		in.performItemClick(null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		// A joined family is handed on with isCreate false.
		assertFalse(((FamilyCreate) next.getSerializableExtra("family")).isCreate());
	}

	@Test
	public void createWithPhotoAndRegionThenEdit() throws Exception {
		MyFamilyActivity list = Robolectric.buildActivity(MyFamilyActivity.class).setup().get();
		click(list, R.id.createButton);
		// The create form is opened for a result, and it is built from that same intent.
		Intent create = shadowOf(list).getNextStartedActivityForResult().intent;
		MyFamilyCreateActivity a = Robolectric.buildActivity(MyFamilyCreateActivity.class, create).setup().get();
		click(a, R.id.right_title_bar_icon);
		// The name is checked before the address, so the toasts come in that order.
		toastIs("家庭名称为空!!!");
		type(a, R.id.mingchengText, "孙家");
		click(a, R.id.right_title_bar_icon);
		toastIs("家庭住址为空!!!");
		click(a, R.id.zhuzhiText);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		WheelActivity wheel = Robolectric.buildActivity(WheelActivity.class, pick).setup().get();
		ListView regions = (ListView) wheel.findViewById(R.id.regionList);
		// The wheel goes one level at a time. The test waits until the expected place is at row 0
		// and taps it, and the three taps join into the address asserted below.
		for (String place : new String[] {"北京", "北京市", "东城区"}) {
			StandIn.waitFor(place, () -> regions.getCount() > 0 && place.equals(regions.getItemAtPosition(0)));
			regions.performItemClick(null, 0, 0);
		}
		// Returns the wheel's result intent to the form under the request that opened the wheel.
		shadowOf(a).receiveResult(pick, 4, shadowOf(wheel).getResultIntent());
		type(a, R.id.xiangxidizhiText, "2号楼");
		type(a, R.id.dianhuaText, "010-2");
		StandIn.takePhoto(a, R.id.uploadIcon);
		click(a, R.id.right_title_bar_icon);
		// Saving closes the form with result code 3.
		StandIn.waitFor("created", a::isFinishing);
		assertEquals(3, shadowOf(a).getResultCode());
		Server.Family f = server.families.values().iterator().next();
		assertEquals("孙家", f.title);
		assertEquals("北京北京市东城区", f.address);
		// The picked photo is uploaded, so the family gets a non-empty photo URL.
		assertNotEquals("", f.photo_url);

		FamilyNameActivity d = detail(f.id, true);
		click(d, R.id.address_edit);
		// The edit button reopens the same form with the family's fields already filled in.
		Intent edit = shadowOf(d).getNextStartedActivity();
		MyFamilyCreateActivity e = Robolectric.buildActivity(MyFamilyCreateActivity.class, edit).setup().get();
		assertEquals("孙家", ((TextView) e.findViewById(R.id.mingchengText)).getText().toString());
		type(e, R.id.mingchengText, "孙氏之家");
		click(e, R.id.right_title_bar_icon);
		toastIs("修改成功!");
		// f is the record object held in server.families, so the rename shows up in it without
		// fetching again.
		assertEquals("孙氏之家", f.title);
	}

	@Test
	public void detailShowsMembersAndDevicesOwnerDeletesMemberLeaves() {
		String mine = family(me, "周家");
		server.families.get(mine).members.add(mum.id);
		Map<?, ?> bound = (Map<?, ?>) server.call("device.bind", "user_id", me.id, "imei", "860000000000001",
				"combo_id", "1", "alias", "爷爷的手表", "mobile_arr", "[]");
		// Adds the bound device, by the id returned from bind, to the family so it appears in the
		// detail's device list.
		server.call("family.add_device", "family_id", mine, "device_id", (String) bound.get("data"));
		FamilyNameActivity d = detail(mine, true);
		// The count of 2 is the owner plus mum.
		StandIn.waitFor("members", () -> text(d, R.id.allPeople).equals("全部成员(2)"));
		// The title shows the family name followed by its id in parentheses.
		assertEquals("周家(" + mine + ")", text(d, R.id.familyName));
		// The owner is listed first, with a creator marker after the nick.
		assertEquals("我(创建人)", ((TextView) d.findViewById(R.id.item1).findViewById(R.id.name)).getText().toString());
		assertEquals("妈妈", ((TextView) d.findViewById(R.id.item2).findViewById(R.id.name)).getText().toString());
		ListView devices = (ListView) d.findViewById(R.id.deviceList);
		StandIn.waitFor("devices", () -> devices.getAdapter().getCount() == 1);
		devices.performItemClick(null, 0, 0);
		Activity device = StandIn.next(d, com.elvino.family.jin.MyDevice.DeviceDetailActivity.class);
		click(device, R.id.deviceIcon);
		// No photo was uploaded for the device, so the enlarged view opens with the default image
		// URL.
		assertEquals("static/watch.png", shadowOf(device).getNextStartedActivity().getStringExtra("url"));
		// The owner's title button is dissolve; the member's button below is leave.
		assertEquals("解散", text(d, R.id.right_title_bar_icon));

		String theirs = family(mum, "吴家");
		server.families.get(theirs).members.add(me.id);
		FamilyNameActivity m = detail(theirs, false);
		assertEquals("离开", text(m, R.id.right_title_bar_icon));
		click(m, R.id.right_title_bar_icon);
		toastIs("离开成功!");
		// Leaving removes only me from mum's family and keeps the family itself.
		assertFalse(server.families.get(theirs).members.contains(me.id));

		click(d, R.id.right_title_bar_icon);
		toastIs("解散成功!");
		// Dissolving removes the whole family from server.families.
		assertFalse(server.families.containsKey(mine));
	}

	@Test
	public void qrCodeCarriesTheFamilyNumber() throws Exception {
		String id = family(me, "郑家");
		MyFamilyQRActivity qr = Robolectric.buildActivity(MyFamilyQRActivity.class,
				new Intent().putExtra("familyId", id).putExtra("familyName", "郑家(" + id + ")")).setup().get();
		// The PNG path is placed in the mipca.scan.image property before the scanner starts.
		System.setProperty("mipca.scan.image", decode((ImageView) qr.findViewById(R.id.qr)));
		MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
		// The scanned text is the bare family id, not the name passed in the familyName extra.
		assertEquals(id, shadowOf(scanner).getResultIntent().getStringExtra("resultString"));
	}

	/** Asks to join the family found, as the search result screen does, and checks the owner sees it. */
	private void apply(JoinInFamilyActity join, String family) {
		// A successful search closes the join screen and opens the search result.
		StandIn.waitFor("found", join::isFinishing);
		FamilySearchResultActivity found = StandIn.next(join, FamilySearchResultActivity.class);
		assertEquals("创建人: 妈妈", text(found, R.id.createName));
		click(found, R.id.jonInButton);
		// A ProgressDialog is also an AlertDialog, so the test waits for a latest dialog that is
		// not one, which is the confirm prompt.
		StandIn.waitFor("applied", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(found.isFinishing());
		Map<?, ?> notices = (Map<?, ?>) ((Map<?, ?>) server.call("family.message_list", "user_id", mum.id)).get("data");
		// The application should be the first entry in the owner's apply_list.
		Map<?, ?> request = (Map<?, ?>) ((List<?>) notices.get("apply_list")).get(0);
		assertEquals(family, request.get("family_id"));
		assertEquals(me.id, request.get("user_id"));
	}

	@Test
	public void joinByNumberAndByScanningTheCode() throws Exception {
		String first = family(mum, "冯家");
		JoinInFamilyActity join = Robolectric.buildActivity(JoinInFamilyActity.class).setup().get();
		click(join, R.id.search);
		toastIs("请输入家庭号!");
		type(join, R.id.inputFamily, "999");
		click(join, R.id.search);
		// An empty number is refused first; then a number that matches no family is refused.
		toastIs("没有这个家庭");
		type(join, R.id.inputFamily, first);
		click(join, R.id.search);
		apply(join, first);

		String second = family(mum, "陈家");
		// This QR screen gets no familyName extra; the code still carries the id.
		MyFamilyQRActivity qr = Robolectric.buildActivity(MyFamilyQRActivity.class,
				new Intent().putExtra("familyId", second)).setup().get();
		System.setProperty("mipca.scan.image", decode((ImageView) qr.findViewById(R.id.qr)));
		JoinInFamilyActity scan = Robolectric.buildActivity(JoinInFamilyActity.class).setup().get();
		click(scan, R.id.scan);
		Intent camera = shadowOf(scan).getNextStartedActivityForResult().intent;
		MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, camera).setup().get();
		// Hands the scanner's result code and intent back to the join screen under the scan
		// request, which starts the search.
		shadowOf(scan).receiveResult(camera, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		// Clearing server.joins drops the first application, so apply() finds the second one at
		// index 0 of apply_list.
		server.joins.clear();
		apply(scan, second);
	}

	@Test
	public void inviteByPhone() {
		String id = family(me, "褚家");
		YaoQingActivity a = Robolectric.buildActivity(YaoQingActivity.class,
				new Intent().putExtra("familyId", id)).setup().get();
		type(a, R.id.phone, mum.phone);
		click(a, R.id.searchButton);
		// The result panel becomes visible only after the lookup by phone finds a user.
		StandIn.waitFor("found", () -> a.findViewById(R.id.searchResult).getVisibility() == View.VISIBLE);
		assertEquals("妈妈", text(a, R.id.name));
		click(a, R.id.yaoqingButton);
		// The invite counts as sent once server.joins holds an entry.
		StandIn.waitFor("invited", () -> !server.joins.isEmpty());
		Map<?, ?> notices = (Map<?, ?>) ((Map<?, ?>) server.call("family.message_list", "user_id", mum.id)).get("data");
		// Invitations show up in require_list, while applications show up in apply_list.
		assertEquals(id, ((Map<?, ?>) ((List<?>) notices.get("require_list")).get(0)).get("family_id"));
	}

	@Test
	public void addOwnDevicesToTheFamily() {
		String id = family(me, "卫家");
		for (String imei : new String[] {"860000000000001", "860000000000002"}) {
			// Binds two devices to me so the picker has two rows.
			server.call("device.bind", "user_id", me.id, "imei", imei, "combo_id", "1", "alias", "手表", "mobile_arr", "[]");
		}
		JiaRuDeviceActivity a = Robolectric.buildActivity(JiaRuDeviceActivity.class,
				new Intent().putExtra("familyId", id)).setup().get();
		ListView list = (ListView) a.findViewById(R.id.deviceList);
		StandIn.waitFor("devices", () -> list.getAdapter().getCount() == 2);
		click(a, R.id.right_title_bar_icon);
		// Confirming with nothing ticked is refused.
		toastIs("请选择需要加入的设备!");
		View first = list.getAdapter().getView(0, null, list);
		// Ticks only the first device, so the family ends up with one device.
		first.findViewById(R.id.checkBox).performClick();
		// The row drawn again for the second device shows it unticked.
		assertFalse(((CheckBox) list.getAdapter().getView(1, first, list).findViewById(R.id.checkBox)).isChecked());
		click(a, R.id.right_title_bar_icon);
		toastIs("添加成功!");
		FamilyNameActivity d = detail(id, true);
		ListView devices = (ListView) d.findViewById(R.id.deviceList);
		StandIn.waitFor("family devices", () -> devices.getAdapter().getCount() == 1);
	}

	@Test
	public void memberInfoEditAndRemoveTheMemberShown() {
		String id = family(me, "蒋家");
		server.families.get(id).members.add(mum.id);
		FamilyNameActivity d = detail(id, true);
		StandIn.waitFor("members", () -> text(d, R.id.allPeople).equals("全部成员(2)"));
		click(d, R.id.allPeople);
		AllFamilyPeopleActivity all = StandIn.next(d, AllFamilyPeopleActivity.class);
		assertEquals("全部成员(2)", text(all, R.id.titleText));
		ListView people = (ListView) all.findViewById(R.id.peopleList);
		// Position 1 is mum, because the owner comes first.
		people.performItemClick(null, 1, 0);
		MemberInfoActivity info = StandIn.next(all, MemberInfoActivity.class);
		StandIn.waitFor("member", () -> text(info, R.id.name).equals("妈妈"));
		// The alias and relation fields start empty for a member with no saved details.
		assertEquals("", text(info, R.id.alias));
		assertEquals("", text(info, R.id.text6Value));
		type(info, R.id.alias, "老妈");
		click(info, R.id.text6);
		// The popup's second option is saved as the relation checked below.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.two).performClick();
		click(info, R.id.right_title_bar_icon);
		// Saving adds an entry for mum under her id in the family's about map.
		StandIn.waitFor("saved", () -> server.families.get(id).about.containsKey(mum.id));
		assertEquals("老妈", server.families.get(id).about.get(mum.id).get("alias"));
		assertEquals("母亲", server.families.get(id).about.get(mum.id).get("relation"));

		click(info, R.id.move);
		toastIs("移除成功!");
		assertFalse(server.families.get(id).members.contains(mum.id));
		// Removing a member leaves the family itself in place, unlike dissolving it.
		assertTrue(server.families.containsKey(id));
	}
}
