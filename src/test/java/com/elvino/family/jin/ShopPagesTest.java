/*
 * Checks the category goods page and the shop web page against a Server started for each test with
 * one signed-in user. fruit builds the goods page for a category with two groups and address id 7,
 * stopping after create so a test can act before the page starts. The tests wait on the main
 * looper for each group's goods, check row texts and the goods URL made from goods id and address
 * id, call the web page's payment methods and watch their toasts, and follow the home banner's
 * selected ad to its page.
 */
package com.elvino.family.jin;

import static com.elvino.family.jin.StandIn.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elvino.FamilyEntity.BjDetailUnitInfo;
import com.elvino.FamilyEntity.BjUnitInfo;
import com.elvino.family.jin.BJPackage.BJDetailListActivity;
import com.elvino.family.jin.BJPackage.WebDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import standin.Server;

/** B1 goods of a category, B4 the shop web page and its payments. */
@RunWith(RobolectricTestRunner.class)
public class ShopPagesTest {
	private Server server;

	private Server.User me;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		me = StandIn.signIn(server, "13100000001", "secret1");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Sets only cat_id and cat_name; the other fields keep their defaults.
	 */
	private static BjDetailUnitInfo third(String id, String name) {
		BjDetailUnitInfo c = new BjDetailUnitInfo();
		c.cat_id = id;
		c.cat_name = name;
		return c;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The goods page of 水果, whose groups are 苹果 and 香蕉, made and not yet shown. */
	private static ActivityController<BJDetailListActivity> fruit() {
		BjUnitInfo fruit = new BjUnitInfo();
		fruit.cat_id = "10";
		fruit.cat_name = "水果";
		fruit.detailinfos.add(third("100", "苹果"));
		fruit.detailinfos.add(third("101", "香蕉"));
		// Only create runs here; setup would also start and resume the page, which the early-tap
		// test has to hold back.
		return Robolectric.buildActivity(BJDetailListActivity.class, new Intent()
				.putExtra("cat_id", "10").putExtra("cat_name", "水果").putExtra("address_id", "7")
				.putExtra("cat_info", fruit)).create();
	}

	@Test
	public void categoryListsItsGoodsAndOpensOne() {
		BJDetailListActivity a = fruit().setup().get();
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandableListView);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		// Group 0's goods come without any tap; waiting for two rows also waits for the server's
		// reply.
		StandIn.waitFor("first category's goods", () -> groups.getChildrenCount(0) == 2);
		assertTrue(list.isGroupExpanded(0));
		// A null convertView makes the adapter build a fresh row, so the texts read are the ones
		// it binds now.
		View apple = groups.getChildView(0, 0, false, null, list);
		assertEquals("红富士苹果", text(apple, R.id.name_text));
		assertEquals("销量35人", text(apple, R.id.sell_count));
		assertEquals("￥12.50", text(apple, R.id.price_text));
		assertEquals("850米", text(apple, R.id.distance_text));
		// The two rows give distance in different units, 米 for the first and 千米 with one decimal
		// for the second.
		assertEquals("1.5千米", text(groups.getChildView(0, 1, false, null, list), R.id.distance_text));

		// Clicking the flat position of group 1 acts as a tap on its header, which brings that
		// group's goods.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
		StandIn.waitFor("bananas", () -> groups.getChildrenCount(1) == 1);
		View banana = groups.getChildView(1, 0, false, null, list);
		assertEquals("海南香蕉", text(banana, R.id.name_text));
		// Tapping the row starts the web page with the goods id 1011, the address id 7 from the
		// Intent and needheader=false in its URL.
		banana.findViewById(R.id.second_bg).performClick();
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(WebDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://203.0.113.10/mobile/index.php?m=default&c=goods&a=index&id=1011&address_id=7&needheader=false",
				page.getStringExtra("url"));
	}

	@Test
	public void aGroupTappedBeforeTheFirstGroupsGoodsComeGetsItsOwn() {
		ActivityController<BJDetailListActivity> page = fruit();
		ExpandableListView list = (ExpandableListView) page.get().findViewById(R.id.expandableListView);
		// The tap on group 1 comes after create but before start and resume, so both groups'
		// requests can be out at once; the wait checks each group ends with its own goods, 2 and
		// 1, not the other's.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
		page.start().resume();
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		StandIn.waitFor("each group's goods", () -> groups.getChildrenCount(0) == 2 && groups.getChildrenCount(1) == 1);
	}

	@Test
	public void webPagePaymentsAnswerUnpaid() {
		WebDetailActivity a = Robolectric.buildActivity(WebDetailActivity.class, new Intent()
				.putExtra("name", "购物车").putExtra("url", "http://203.0.113.10/mobile/index.php?m=default&c=flow&a=cart")).setup().get();
		assertEquals("购物车", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
		WebView web = (WebView) a.findViewById(R.id.webview);
		// The automatic login's page finishing loads the page asked for.
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://203.0.113.1/api.php?act=user_login_by_user_id");
		assertEquals("http://203.0.113.10/mobile/index.php?m=default&c=flow&a=cart", shadowOf(web).getLastLoadedUrl());
		// Called directly with an order string; the test expects the failure toast 支付失败.
		a.pay_for_android("partner=\"1\"&out_trade_no=\"T1\"&total_fee=\"12.50\"");
		toastIs("支付失败");
		// A full order JSON yields 正常调起支付, while one with retcode -1 yields 返回错误 followed by its
		// retmsg, here 订单已关闭.
		a.wechat_pay_for_android("{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pre\",\"noncestr\":\"n\","
				+ "\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}");
		toastIs("正常调起支付");
		a.wechat_pay_for_android("{\"retcode\":-1,\"retmsg\":\"订单已关闭\"}");
		toastIs("返回错误订单已关闭");
		// None of the payment answers closes the page.
		assertFalse(a.isFinishing());
	}

	@Test
	public void theAdBannerOpensTheAdShownAndLightsItsDot() {
		// Gives the user an address through the server's own call; its generated address_id is
		// read back so the ad URL can be checked with it.
		server.call("edit_user_address_by_user_id", "family_uid", me.id, "address_id", "0", "province", "2",
				"city", "20", "district", "200", "address", "东直门1号", "consignee", "李", "mobile", "1");
		String address = (String) ((Map<?, ?>) me.addresses.get(0)).get("address_id");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = main.get();
		StandIn.click(a, R.id.bottomOne);
		// The ad area turns visible only once the ads have come in.
		StandIn.waitFor("ads", () -> a.findViewById(R.id.add_layout).getVisibility() == View.VISIBLE);
		AdapterView<?> banner = (AdapterView<?>) a.findViewById(R.id.ad_card_flipper);
		android.view.ViewGroup dots = (android.view.ViewGroup) a.findViewById(R.id.gallery_flag_layout);
		// A swipe moves the banner one ad on.
		banner.setSelection(banner.getSelectedItemPosition() + 1);
		// The wait ends when the second dot's image was made from dot_selected, showing the dots
		// follow the banner's selection.
		StandIn.waitFor("second dot", () -> shadowOf(((ImageView) dots.getChildAt(1).findViewById(R.id.gallary_flag))
				.getDrawable()).getCreatedFromResId() == R.mipmap.dot_selected);
		banner.performItemClick(null, banner.getSelectedItemPosition(), 0);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals("日常保洁", page.getStringExtra("name"));
		assertEquals("http://203.0.113.10/mobile/index.php?m=default&c=goods&a=index&id=2001&address_id=" + address
				+ "&needheader=false", page.getStringExtra("url"));
		// The main screen is taken through to destroy before tearDown stops the server.
		main.pause().stop().destroy();
	}
}
