/*
 * Tests the health records screens. These are the hub MyDocumentActivity, whose ViewPager has
 * three pages (reports on page 0, daily records on page 2), the profile list with add, edit and
 * delete, and the measurement form with its checks and the chart it feeds. They also cover the
 * drug, meal and sport entries and reports built from photos. Records are seeded with health.*
 * calls on the Server. Results are passed back to the hub with receiveResult, which makes it
 * reload. pick and ok answer the app's list dialogs and date pickers. Photos answers gallery
 * queries with a real image file.
 */
package com.elvino.family.jin;

import static com.elvino.family.jin.StandIn.click;
import static com.elvino.family.jin.StandIn.toastIs;
import static com.elvino.family.jin.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvino.family.jin.MyFiles.AddBaseRecordActivity;
import com.elvino.family.jin.MyFiles.AddDocumentActivity;
import com.elvino.family.jin.MyFiles.AddRecordActivity;
import com.elvino.family.jin.MyFiles.AddReportForEditActivity;
import com.elvino.family.jin.MyFiles.AddReportForPhotoActivity;
import com.elvino.family.jin.MyFiles.AddReportMainActivity;
import com.elvino.family.jin.MyFiles.DocumentMainActivity;
import com.elvino.family.jin.MyFiles.MyDocumentActivity;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.Server;

/** H1 records hub, H2 profiles, H3 measurements, H4 daily records, H5 reports. */
@RunWith(RobolectricTestRunner.class)
public class HealthTest {
	private Server server;
	private Server.User me;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		me = StandIn.signIn(server, "12700000001", "secret1");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void profile(String name) {
		// Adds a profile for me with fixed details; recordId(0) is the first profile added.
		server.call("health.record_add", "user_id", me.id, "name", name, "sex", "1", "birthday", "1960-01-02",
				"stature", "170", "blood_type", "A", "medical_history", "");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks an entry of the latest list dialog (the app's action sheets). */
	private static void pick(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// Idling lets the choice take effect before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MyDocumentActivity hub() {
		MyDocumentActivity a = Robolectric.buildActivity(MyDocumentActivity.class).setup().get();
		// The title shows the placeholder until a profile loads, then changes to that profile's
		// name.
		StandIn.waitFor("hub", () -> !text(a, R.id.titleText).equals("我的档案"));
		return a;
	}

	private String recordId(int i) {
		// Reads the id of the profile at index i from data.record in the home page reply.
		return (String) ((Map<?, ?>) ((List<?>) ((Map<?, ?>) ((Map<?, ?>) server.call("health.home_page_init",
				"user_id", me.id)).get("data")).get("record")).get(i)).get("id");
	}

	private void measure(String record) {
		// Saves one reading as two item ids with two values, joined by underscores and paired in
		// order. The timestamp is the current time in the yyyy-MM-dd HH:mm format.
		server.call("health.save_item_detail", "record_id", record, "unit_type", "1", "item_id", "11_12",
				"item_value", "130_80", "add_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
	}

	@Test
	public void hubOpensOnTheFirstProfileAndSwitches() {
		profile("爸爸");
		profile("妈妈");
		String mumId = recordId(1);
		measure(recordId(0));
		measure(mumId);
		measure(mumId);
		// Type 7 is a sport entry, the same code the sport tab passes in the daily test.
		server.call("health.daily_save", "record_id", mumId, "type", "7", "sport_content", "散步", "time_long", "30分钟");
		MyDocumentActivity a = hub();
		assertEquals("爸爸", text(a, R.id.titleText));
		// There is one indicator dot per pager page, and the hub opens on the middle page.
		assertEquals(3, ((android.view.ViewGroup) a.findViewById(R.id.indicator)).getChildCount());
		assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
		click(a, R.id.midLayout);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) pop.getContentView().findViewById(R.id.popList)).performItemClick(null, 1, 1);
		StandIn.settle(1000);
		assertEquals("妈妈", text(a, R.id.titleText));
		// Her measurements and daily records, not the first profile's.
		assertEquals(2, ((LineChart) a.findViewById(R.id.chart1)).getData().getXVals().size());
		ExpandableListView days = (ExpandableListView) findIn(a.findViewById(R.id.viewpager), R.id.listView, 2);
		// Her one sport entry forms one day group.
		assertEquals(1, days.getExpandableListAdapter().getGroupCount());
		a.findViewById(R.id.addBtn).performClick();
		Intent add = shadowOf(a).getNextStartedActivity();
		assertEquals(AddBaseRecordActivity.class.getName(), add.getComponent().getClassName());
		// The add button passes on the record_id of the profile now shown.
		assertEquals(mumId, add.getStringExtra("record_id"));
	}

	@Test
	public void profilesAddEditAndDelete() {
		DocumentMainActivity list = Robolectric.buildActivity(DocumentMainActivity.class).setup().get();
		click(list, R.id.addBtn);
		AddDocumentActivity add = StandIn.next(list, AddDocumentActivity.class);
		click(add, R.id.bt_save);
		// The checks run in order: name, then sex, then birthday.
		toastIs("请输入姓名");
		type(add, R.id.name, "爷爷");
		click(add, R.id.bt_save);
		toastIs("请选择性别");
		click(add, R.id.sex);
		pick(0);
		click(add, R.id.bt_save);
		toastIs("请选择生日");
		click(add, R.id.birth);
		// Accepts the date picker's default date.
		ok();
		click(add, R.id.blood_type);
		// Item 2 of the blood type sheet is AB, which the edit screen shows later.
		pick(2);
		type(add, R.id.height, "168");
		click(add, R.id.bt_save);
		toastIs("档案添加成功");
		assertTrue(add.isFinishing());

		DocumentMainActivity again = Robolectric.buildActivity(DocumentMainActivity.class).setup().get();
		ListView rows = (ListView) again.findViewById(R.id.listView);
		StandIn.waitFor("profile", () -> rows.getAdapter().getCount() == 1);
		rows.performItemClick(null, 0, 0);
		AddDocumentActivity edit = StandIn.next(again, AddDocumentActivity.class);
		assertEquals("AB", text(edit, R.id.blood_type));
		type(edit, R.id.height, "170");
		click(edit, R.id.bt_save);
		toastIs("文档更新成功");
		Map<?, ?> saved = (Map<?, ?>) ((List<?>) ((Map<?, ?>) ((Map<?, ?>) server.call("health.home_page_init",
				"user_id", me.id)).get("data")).get("record")).get(0);
		assertEquals("170", saved.get("stature"));
		assertEquals("AB", saved.get("blood_type"));

		// A long press asks for confirmation; ok deletes the profile and the list empties.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		ok();
		StandIn.waitFor("deleted", () -> rows.getAdapter().getCount() == 0);
	}
	@Test
	public void measurementsAreCheckedAndShown() {
		profile("爸爸");
		MyDocumentActivity a = hub();
		a.findViewById(R.id.addBtn).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		// The form is created but not yet started or resumed, so its items have not loaded.
		ActivityController<AddBaseRecordActivity> form = Robolectric.buildActivity(AddBaseRecordActivity.class, open).create();
		// Saved before the items have come: nothing to save yet.
		click(form.get(), R.id.rightBtn);
		AddBaseRecordActivity add = form.start().resume().get();
		assertEquals("血压", text(add, R.id.titleText));
		ListView items = (ListView) add.findViewById(R.id.listView);
		// The blood pressure form has two items, systolic and diastolic.
		StandIn.waitFor("items", () -> items.getAdapter() != null && items.getAdapter().getCount() == 2);
		click(add, R.id.rightBtn);
		toastIs("收缩压不能为空");
		View high = items.getAdapter().getView(0, null, items), low = items.getAdapter().getView(1, null, items);
		((TextView) high.findViewById(R.id.unitValue)).setText("250");
		((TextView) low.findViewById(R.id.unitValue)).setText("80");
		click(add, R.id.rightBtn);
		// 250 is outside the allowed 60 to 200 range for systolic, so the save is refused.
		toastIs("收缩压请输入60～200之间的值");
		((TextView) high.findViewById(R.id.unitValue)).setText("130");
		click(add, R.id.rightBtn);
		toastIs("添加成功");
		// A saved measurement closes the form with result code 201.
		assertEquals(201, shadowOf(add).getResultCode());

		// Returning 201 to the hub makes it reload. The chart then has one x value with two data
		// sets, systolic first.
		shadowOf(a).receiveResult(open, 201, null);
		LineChart chart = (LineChart) a.findViewById(R.id.chart1);
		StandIn.waitFor("chart", () -> chart.getData() != null && chart.getData().getXVals().size() == 1);
		assertEquals(2, chart.getData().getDataSets().size());
		assertEquals("收缩压", chart.getData().getDataSets().get(0).getLabel());
		ListView table = (ListView) a.findViewById(R.id.detail_list);
		// The header rows are subtracted so that only the one reading is counted.
		assertEquals(1, table.getAdapter().getCount() - table.getHeaderViewsCount());
	}

	@Test
	public void dailyDrugMealAndSport() {
		profile("爸爸");
		MyDocumentActivity a = hub();
		((android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2);
		// Idling lets the page switch finish before the page's views are used.
		shadowOf(Looper.getMainLooper()).idle();
		// Each row pairs the type code that the add screen should receive with the tab that
		// selects it.
		Object[][] entries = {{"5", R.id.tabLeft}, {"6", R.id.tabMiddle}, {"7", R.id.tabRight}};
		for (Object[] e : entries) {
			View pager = a.findViewById(R.id.viewpager);
			findIn(pager, (Integer) e[1], 2).performClick();
			findIn(pager, R.id.addBtn, 2).performClick();
			Intent open = shadowOf(a).getNextStartedActivity();
			assertEquals(e[0], open.getStringExtra("type"));
			AddRecordActivity add = Robolectric.buildActivity(AddRecordActivity.class, open).setup().get();
			click(add, R.id.rightBtn);
			// Each type checks its own first field, so the first save is refused with a different
			// toast.
			if (e[0].equals("5")) {
				toastIs("请输入药品名称");
				type(add, R.id.drugsName, "降压药");
				type(add, R.id.dosage, "1");
				type(add, R.id.times, "2");
				click(add, R.id.startTime);
				// Accepts the default start and end dates.
				ok();
				click(add, R.id.endTime);
				ok();
			} else if (e[0].equals("6")) {
				toastIs("请输入早餐");
				type(add, R.id.breakfast, "粥");
				type(add, R.id.lunch, "米饭");
				type(add, R.id.dinner, "面条");
			} else {
				toastIs("请输入运动内容");
				type(add, R.id.sportContext, "散步");
				type(add, R.id.timeLong, "30分钟");
			}
			click(add, R.id.rightBtn);
			toastIs("添加成功");
			// A saved daily entry closes with result code 200, which is then fed back to the hub.
			assertEquals(200, shadowOf(add).getResultCode());
			shadowOf(a).receiveResult(open, 200, null);
		}
		ExpandableListView days = (ExpandableListView) findIn(a.findViewById(R.id.viewpager), R.id.listView, 2);
		// All three entries fall on today, so they form one group with three children.
		StandIn.waitFor("today's entries", () -> days.getExpandableListAdapter().getGroupCount() == 1
				&& days.getExpandableListAdapter().getChildrenCount(0) == 3);
		String shown = "";
		for (int i = 0; i < 3; i++) {
			shown += ((TextView) days.getExpandableListAdapter().getChildView(0, i, false, null, days)).getText() + ";";
		}
		assertTrue(shown, shown.contains("用药: 降压药, 用量1, 频率2") && shown.contains("饮食: 早餐粥, 午餐米饭, 晚餐面条")
				&& shown.contains("运动: 散步, 30分钟"));

		// A tab tapped before the daily records have come, here with the server out of reach.
		server.stop();
		MyDocumentActivity early = Robolectric.buildActivity(MyDocumentActivity.class).setup().get();
		findIn(early.findViewById(R.id.viewpager), R.id.tabLeft, 2).performClick();
		assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
	}

	/** The view with this id inside the pager's page at this position (the pages share ids). */
	private static View findIn(View pager, int id, int page) {
		// The pages share view ids, so a.findViewById could match the wrong page. This asks the
		// adapter for the fragment at the given page and searches only its view.
		android.support.v4.view.ViewPager p = (android.support.v4.view.ViewPager) pager;
		return ((android.support.v4.app.FragmentPagerAdapter) p.getAdapter()).getItem(page).getView().findViewById(id);
	}

	/** Answers a gallery pick with a photo file, as the phone's media store would. */
	public static class Photos extends ContentProvider {
		/**
		 * Static, so the test can set the file path before the provider is registered.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Every query gets one row whose DATA column holds path, whatever URI it asked for.
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {path});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void reportsByPhotoShowUnderTheirTypeAndNamesAreSearched() throws Exception {
		profile("爸爸");
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.jpg");
		// Writes a 16 by 16 JPEG so the gallery path points to a real image.
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		Photos.path = photo.getPath();
		Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);

		MyDocumentActivity a = hub();
		View reportPage = findIn(a.findViewById(R.id.viewpager), R.id.addBtn, 0);
		GridView types = (GridView) findIn(a.findViewById(R.id.viewpager), R.id.gridView, 0);
		// Page 0's grid fills with four report types once they load.
		StandIn.waitFor("report types", () -> types.getAdapter().getCount() == 4);
		reportPage.performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		AddReportMainActivity main = Robolectric.buildActivity(AddReportMainActivity.class, chooser).setup().get();
		click(main, R.id.photo);
		Intent open = shadowOf(main).getNextStartedActivity();
		// FLAG_ACTIVITY_FORWARD_RESULT sends the photo screen's result back to the hub's chooser
		// request, which is why 202 is returned under chooser below.
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
		AddReportForPhotoActivity add = Robolectric.buildActivity(AddReportForPhotoActivity.class, open).setup().get();
		click(add, R.id.tvType);
		// Item 1 of the type sheet is 尿常规.
		pick(1);
		assertEquals("尿常规", text(add, R.id.tvType));
		type(add, R.id.etOrg, "人民医院");
		GridView photos = (GridView) add.findViewById(R.id.gridView);
		// A shot from the camera (拍照), then a photo from the gallery.
		for (int i = 0; i < 2; i++) {
			// The last cell of the grid is the add tile. Tapping it opens a sheet where item 0 is
			// the camera and item 1 is the gallery.
			photos.getAdapter().getView(photos.getAdapter().getCount() - 1, null, photos).findViewById(R.id.imageView).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			pick(i);
			if (i == 0) {
				StandIn.answerCamera(add);
				continue;
			}
			Intent gallery = shadowOf(add).getNextStartedActivityForResult().intent;
			// The gallery's content URI resolves through Photos to the JPEG written above.
			shadowOf(add).receiveResult(gallery, Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://media/external/images/media/" + i)));
		}
		// Three cells: the two photos plus the add tile.
		assertEquals(3, photos.getAdapter().getCount());
		click(add, R.id.rightBtn);
		toastIs("报告添加成功");
		assertEquals(202, shadowOf(add).getResultCode());

		shadowOf(a).receiveResult(chooser, 202, null);
		ListView timeline = (ListView) findIn(a.findViewById(R.id.viewpager), R.id.listView, 0);
		// After the result, the hub's report timeline shows the new report.
		StandIn.waitFor("report", () -> timeline.getAdapter().getCount() == 1);
		View row = timeline.getAdapter().getView(0, null, timeline);
		assertEquals("尿常规", ((TextView) row.findViewById(R.id.reportType)).getText().toString());
		assertEquals("人民医院", ((TextView) row.findViewById(R.id.orgName)).getText().toString());

		AddReportForEditActivity search = Robolectric.buildActivity(AddReportForEditActivity.class).setup().get();
		GridView names = (GridView) search.findViewById(R.id.gridView);
		// The edit screen's name grid fills with five entries from the server.
		StandIn.waitFor("names", () -> names.getAdapter().getCount() == 5);
	}
}
