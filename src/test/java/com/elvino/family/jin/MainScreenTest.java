/*
 * Covers the path from splash to login to the five-tab main screen, the version offer, the mine
 * tab and the shop tab, each against a fresh Server from StandIn.start(). Login state passes
 * between screens through SharedPreferencesUtils keys such as login_token, id, name, pwd and face,
 * which pref reads back. Tests that open MainActivity go through openMain, so the controller lands
 * in the main field and tearDown destroys it before the server stops. A test that closes the
 * screen itself sets main to null so it isn't destroyed twice. logInAgainAs needs main set and the
 * screen resumed when it is called.
 */
package com.elvino.family.jin;

import static com.elvino.family.jin.StandIn.click;
import static com.elvino.family.jin.StandIn.toastIs;
import static com.elvino.family.jin.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvino.FamilyEntity.BjUnitInfo;
import com.elvino.family.jin.BJPackage.BJDetailListActivity;
import com.elvino.family.jin.MessageCenter.MyMessageCenter;
import com.elvino.family.jin.MyAccount.AddAddressActvity;
import com.elvino.family.jin.MyAccount.AboutActvity;
import com.elvino.family.jin.MyAccount.MyAccountActivity;
import com.elvino.family.jin.MyDevice.MyDeviceActivity;
import com.elvino.family.jin.MyFamily.MyFamilyActivity;
import com.elvino.family.jin.MyFiles.MyDocumentActivity;
import com.elvino.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import standin.Server;

/** S1 splash, S2 log in, S5 main screen, S6 log in again, S7 version check, M1 mine tab, B1-B3 shop tab. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private Server server;
	/**
	 * Set by openMain; null means no main screen is left to close in tearDown.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		// The tabs are shared instances: the screen is closed as the user leaves it.
		if (main != null) {
			main.pause().stop().destroy();
		}
		server.stop();
	}

	/**
	 * Reads a stored preference as a String; an unset key yields the empty default rather than
	 * null.
	 */
	private static String pref(String key) {
		return (String) SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), key, "");
	}

	/**
	 * Consumes the next started intent and returns its target class name; if nothing was started,
	 * the null intent throws a NullPointerException, so each call must follow exactly one expected
	 * start.
	 */
	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private MainActivity openMain() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		return main.get();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.titleText)).getText().toString();
	}

	@Test
	public void splashGoesToLoginOrMainByToken() {
		// With no token stored, the splash goes straight to login and finishes itself.
		LoadingAcitvity none = Robolectric.buildActivity(LoadingAcitvity.class).setup().get();
		assertEquals(LogInActivity.class.getName(), next(none));
		assertTrue(none.isFinishing());

		Server.User u = server.addUser("12800000001", "secret1");
		u.nick = "小王";
		StandIn.logsIn(u.phone, u.pwd);
		// With the user's token stored, the splash logs in by itself, writes id and name from the
		// reply and opens the main screen.
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "login_token", u.token);
		LoadingAcitvity known = Robolectric.buildActivity(LoadingAcitvity.class).setup().get();
		StandIn.waitFor("automatic login", known::isFinishing);
		assertEquals(MainActivity.class.getName(), next(known));
		assertEquals(u.id, pref("id"));
		assertEquals("小王", pref("name"));
		assertEquals("v2.0", ((TextView) known.findViewById(R.id.version_text)).getText().toString());

		// A token the server doesn't know sends the splash back to login.
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "login_token", "stale");
		LoadingAcitvity stale = Robolectric.buildActivity(LoadingAcitvity.class).setup().get();
		StandIn.waitFor("refused", stale::isFinishing);
		assertEquals(LogInActivity.class.getName(), next(stale));
	}

	@Test
	public void logInChecksAndStoresTheUser() {
		Server.User u = server.addUser("12800000002", "secret2");
		LogInActivity a = Robolectric.buildActivity(LogInActivity.class).setup().get();
		// The checks run in order: empty phone, empty password, then a wrong password refused by
		// the server, so each toast appears only after the previous field is filled.
		click(a, R.id.logIn);
		toastIs(a.getString(R.string.username_null));
		type(a, R.id.phone, u.phone);
		click(a, R.id.logIn);
		toastIs(a.getString(R.string.password_null));
		type(a, R.id.pwd, "wrong");
		click(a, R.id.logIn);
		toastIs("手机号或密码错误");
		type(a, R.id.pwd, "secret2");
		click(a, R.id.logIn);
		StandIn.waitFor("logged in", a::isFinishing);
		assertEquals(MainActivity.class.getName(), next(a));
		assertEquals(u.id, pref("id"));
		assertEquals(u.token, pref("login_token"));
		// The shop's web pages log in with the same password.
		assertEquals("secret2", pref("pwd"));

		// Both links still start their screens after the login finished; next consumes each intent
		// in turn.
		click(a, R.id.register);
		assertEquals(RegisterActivity.class.getName(), next(a));
		click(a, R.id.forget_pwd);
		assertEquals(FindPwdAcitivity.class.getName(), next(a));
	}

	@Test
	public void mainScreenTabsFamilyPickerAndBack() {
		Server.User me = StandIn.signIn(server, "12800000003", "secret3");
		Server.User mum = server.addUser("12800000004", "secret4");
		// Two families: mine, created by me, and hers, created by mum with me added; the picker
		// lists both, mine first.
		String mine = (String) ((Map<?, ?>) server.call("family.add", "user_id", me.id, "title", "朱家")).get("data");
		String hers = (String) ((Map<?, ?>) server.call("family.add", "user_id", mum.id, "title", "秦家")).get("data");
		server.families.get(hers).members.add(me.id);
		MainActivity a = openMain();
		ViewPager pager = (ViewPager) a.findViewById(R.id.vPager);
		// The pager opens on page 2, the home tab; bottomTwo is page 1 and bottomFive page 4.
		assertEquals(2, pager.getCurrentItem());
		StandIn.waitFor("family title", () -> title(a).equals("朱家"));

		// Tapping the title opens a popup listing the user's families; picking row 1 retitles the
		// screen at once.
		click(a, R.id.midLayout);
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView families = (ListView) picker.getContentView().findViewById(R.id.znFamilyList);
		assertEquals(2, families.getAdapter().getCount());
		families.performItemClick(null, 1, 1);
		assertEquals("秦家", title(a));

		click(a, R.id.bottomTwo);
		assertEquals(1, pager.getCurrentItem());
		// pickFamily chooses by index in the family list; picking on the map tab changes the title
		// shown there.
		StandIn.pickFamily(a, 0);
		assertEquals("朱家", title(a));
		// Clicking the tabs in this order ends on bottomFive, page 4.
		for (int tab : new int[] {R.id.bottomOne, R.id.bottomFour, R.id.bottomFive}) {
			click(a, tab);
		}
		assertEquals(4, pager.getCurrentItem());
		click(a, R.id.right_title_bar_icon);
		assertEquals(MyMessageCenter.class.getName(), next(a));

		// The first back press only shows a toast and keeps the process; the second one kills it.
		a.onBackPressed();
		toastIs(a.getString(R.string.press_again));
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		a.onBackPressed();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void afterLogOutTheLoginComesBack() {
		Server.User me = StandIn.signIn(server, "12800000005", "secret5");
		MainActivity a = openMain();
		// Settings is started for a result; answering it with result code 10086 makes the main
		// screen start login with reload set.
		click(a, R.id.bottomFive);
		click(a, R.id.my_xtsz);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 10086, null);
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LogInActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("reload", false));
		// Started intents are cleared so the later assertNull sees only what the reloaded login
		// starts.
		shadowOf(a).clearNextStartedActivities();
		LogInActivity again = Robolectric.buildActivity(LogInActivity.class, login).setup().get();
		type(again, R.id.phone, me.phone);
		type(again, R.id.pwd, "secret5");
		click(again, R.id.logIn);
		StandIn.waitFor("logged in", again::isFinishing);
		// With reload set, the login finishes without starting another main screen, so the
		// existing one is shown again.
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		StandIn.signIn(server, "12800000006", "secret6");
		// A mounted external storage is needed for the download to be written to updataElvino.apk
		// there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity a = openMain();
		// The offer is the latest dialog whose title mentions 2.1; earlier dialogs don't satisfy
		// the wait.
		StandIn.waitFor("offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().contains("2.1"));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the tasks the button click posted to the main looper, which starts the download.
		shadowOf(Looper.getMainLooper()).idle();
		File apk = new File(Environment.getExternalStorageDirectory(), "updataElvino.apk");
		// Waits until the whole body is written: the file length must equal the body's 11 bytes.
		StandIn.waitFor("download", () -> apk.length() == "release 2.1".length());
		assertEquals("release 2.1", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		// The file isn't signed by this app, so it isn't handed to the installer.
		StandIn.settle(3500);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void mineTabShowsPointsRefreshesAndOpensEachEntry() throws Exception {
		Server.User me = StandIn.signIn(server, "12800000007", "secret7");
		// Points are read when the mine tab loads, so they are set before the screen opens.
		me.pay_points = 120;
		// The name shown comes from this preference, not from the server.
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "name", "老李");
		MainActivity a = openMain();
		click(a, R.id.bottomFive);
		TextView score = (TextView) a.findViewById(R.id.score);
		StandIn.waitFor("points", () -> score.getText().toString().equals("120 积分"));
		assertEquals("老李", ((TextView) a.findViewById(R.id.name)).getText().toString());
		me.pay_points = 150;
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) a.findViewById(R.id.swipe_container);
		// An 800-pixel drag is far enough to start the spinner.
		StandIn.drag(refresh, 20, 800);
		assertTrue(refresh.isRefreshing());
		// The widget asks for the refresh once its spinner has settled; that animation isn't run here.
		java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		// mListener is private, so reflection must open it before onRefresh can be called
		// directly.
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
		// Both the new points and a stopped spinner are required, so the refresh reply has been
		// fully handled.
		StandIn.waitFor("refreshed", () -> score.getText().toString().equals("150 积分") && !refresh.isRefreshing());

		// Each pair is a clicked view id and the screen it must start; next consumes one intent
		// per click, so each click must start exactly one.
		Object[][] entries = {{R.id.myFamily, MyFamilyActivity.class}, {R.id.files, MyDocumentActivity.class},
				{R.id.myDevice, MyDeviceActivity.class}, {R.id.my_gywm, AboutActvity.class},
				{R.id.my_xxzx, MyMessageCenter.class}, {R.id.myAccount, MyAccountActivity.class},
				{R.id.my_xtsz, SystemActivity.class}};
		for (Object[] e : entries) {
			click(a, (Integer) e[0]);
			assertEquals(((Class<?>) e[1]).getName(), next(a));
		}
	}

	@Test
	public void shopTabCategoriesAddressesCartAndAds() {
		Server.User me = StandIn.signIn(server, "12800000008", "secret8");
		// Two addresses for me; the first one titles the shop tab and the second is picked later.
		server.call("edit_user_address_by_user_id", "family_uid", me.id, "address_id", "0", "province", "2",
				"city", "20", "district", "200", "address", "东直门1号", "consignee", "李", "mobile", "1");
		server.call("edit_user_address_by_user_id", "family_uid", me.id, "address_id", "0", "province", "3",
				"city", "31", "district", "310", "address", "科技园2号", "consignee", "李", "mobile", "1");
		// Two cart entries make the title badge show 2.
		me.cart.add("1001");
		me.cart.add("2001");
		MainActivity a = openMain();
		click(a, R.id.bottomOne);
		StandIn.waitFor("address title", () -> title(a).equals("东直门1号"));
		TextView badge = (TextView) a.findViewById(R.id.right_title_bar_count_icon);
		StandIn.waitFor("cart badge", () -> badge.getVisibility() == View.VISIBLE);
		assertEquals("2", badge.getText().toString());
		StandIn.waitFor("ads", () -> a.findViewById(R.id.add_layout).getVisibility() == View.VISIBLE);
		assertEquals(2, ((android.view.ViewGroup) a.findViewById(R.id.gallery_flag_layout)).getChildCount());

		ListView categories = (ListView) a.findViewById(R.id.listView);
		// Three categories; the grid shows two entries for the first category and still two after
		// the second category is tapped.
		StandIn.waitFor("categories", () -> categories.getAdapter().getCount() == 3);
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.listView2);
		assertEquals(2, grid.getAdapter().getCount());
		categories.getAdapter().getView(1, null, categories).performClick();
		assertEquals(2, grid.getAdapter().getCount());
		// Grid item 0 opens the goods list with its BjUnitInfo carried as cat_info.
		grid.performItemClick(null, 0, 0);
		Intent goods = shadowOf(a).getNextStartedActivity();
		assertEquals(BJDetailListActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("水果", ((BjUnitInfo) goods.getSerializableExtra("cat_info")).cat_name);

		// On the shop tab the title opens an address chooser instead of the family picker.
		click(a, R.id.midLayout);
		ListView chooser = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.list_content);
		// The user's two addresses, then "add the current address".
		assertEquals(3, chooser.getAdapter().getCount());
		// Row 1 is the second address, which then titles the shop tab.
		chooser.performItemClick(null, 1, 1);
		assertEquals("科技园2号", title(a));
	}

	@Test
	public void shopRepliesThatComeAfterTheScreenClosedAreDropped() {
		// Replies to the shop tab's requests arrive only after the screen is destroyed; the test
		// passes if handling them throws nothing.
		StandIn.signIn(server, "12800000014", "secret14");
		MainActivity a = openMain();
		a.findViewById(R.id.bottomOne).performClick();
		main.pause().stop().destroy();
		// Cleared so tearDown doesn't destroy the screen a second time.
		main = null;
		StandIn.settle(1000);
	}

	/** Logs out in 系统设置 and logs in again as another user; the main screen comes back. */
	private void logInAgainAs(MainActivity a, Server.User other) {
		click(a, R.id.bottomFive);
		click(a, R.id.my_xtsz);
		// The main screen is paused and stopped as if settings and login covered it; restart and
		// resume at the end bring it back to the front.
		main.pause().stop();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 10086, null);
		// The login is built from the intent the main screen started, so it carries the reload
		// flag.
		LogInActivity login = Robolectric.buildActivity(LogInActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		type(login, R.id.phone, other.phone);
		type(login, R.id.pwd, other.pwd);
		click(login, R.id.logIn);
		StandIn.waitFor("logged in", login::isFinishing);
		main.restart().resume();
	}

	@Test
	public void withoutAnAddressTheMapTabKeepsItsFamilyTitleBar() {
		Server.User me = StandIn.signIn(server, "12800000009", "secret9");
		// A family but no address, so only the shop tab lacks a title of its own.
		server.call("family.add", "user_id", me.id, "title", "朱家");
		MainActivity a = openMain();
		StandIn.waitFor("family title", () -> title(a).equals("朱家"));
		click(a, R.id.bottomTwo);
		// The shop tab's page, made beside the map, asks for the user's addresses: there are none.
		ListView categories = (ListView) a.bjFragment.getView().findViewById(R.id.listView);
		StandIn.waitFor("shop page", () -> categories.getAdapter().getCount() == 3);
		// Lets the empty address reply arrive before checking that the map tab keeps the family
		// title.
		StandIn.settle(500);
		assertEquals("朱家", title(a));
		// On the map tab the title still opens the family picker, not the add-address screen.
		click(a, R.id.midLayout);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.znFamilyList));
		click(a, R.id.right_title_bar_icon);
		assertEquals(MyMessageCenter.class.getName(), next(a));
		// The shop tab itself asks for an address.
		click(a, R.id.bottomOne);
		// With no address, the shop title reads no_address and tapping it opens AddAddressActvity.
		assertEquals(a.getString(R.string.no_address), title(a));
		click(a, R.id.midLayout);
		assertEquals(AddAddressActvity.class.getName(), next(a));
	}

	@Test
	public void logInAgainAsAnotherUserTitlesTheHomeTabFromTheirFamilies() {
		Server.User first = StandIn.signIn(server, "12800000010", "secret10");
		// The first user has two families and the other user one, so an index carried over from
		// the first user would name none of the other's families.
		server.call("family.add", "user_id", first.id, "title", "朱家");
		server.call("family.add", "user_id", first.id, "title", "秦家");
		Server.User other = server.addUser("12800000011", "secret11");
		server.call("family.add", "user_id", other.id, "title", "韩家");
		MainActivity a = openMain();
		StandIn.waitFor("family title", () -> title(a).equals("朱家"));
		// Picks 秦家, index 1, before switching user; after the switch the home tab must show 韩家
		// from the new user's list.
		StandIn.pickFamily(a, 1);
		assertEquals("秦家", title(a));
		logInAgainAs(a, other);
		// Lets the new user's family replies arrive before returning to the home tab.
		StandIn.settle(1000);
		click(a, R.id.bottomThree);
		StandIn.waitFor("the other user's family", () -> title(a).equals("韩家"));
	}

	@Test
	public void logInAgainAsAUserWithoutAvatarShowsThePlaceholder() {
		StandIn.signIn(server, "12800000012", "secret12");
		// A face path is stored so the first user's avatar loads; the other user has none.
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "face", "static/face.jpg");
		Server.User other = server.addUser("12800000013", "secret13");
		MainActivity a = openMain();
		click(a, R.id.bottomFive);
		ImageView head = (ImageView) a.findViewById(R.id.head);
		StandIn.waitFor("avatar", () -> head.getDrawable() != null);
		logInAgainAs(a, other);
		// After the switch the head keeps no drawable, and its background is the mipmap icon
		// placeholder.
		assertNull(head.getDrawable());
		assertEquals(R.mipmap.icon, shadowOf(head.getBackground()).getCreatedFromResId());
	}
}
