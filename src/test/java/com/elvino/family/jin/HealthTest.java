package com.elvino.family.jin;

import static com.elvino.family.jin.StandIn.click;
import static com.elvino.family.jin.StandIn.toastIs;
import static com.elvino.family.jin.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.AdapterView;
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
import org.robolectric.shadows.ShadowAlertDialog;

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
		server.call("health.record_add", "user_id", me.id, "name", name, "sex", "1", "birthday", "1960-01-02",
				"stature", "170", "blood_type", "A", "medical_history", "");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks an entry of the latest list dialog (the app's action sheets). */
	private static void pick(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MyDocumentActivity hub() {
		MyDocumentActivity a = Robolectric.buildActivity(MyDocumentActivity.class).setup().get();
		StandIn.waitFor("hub", () -> !text(a, R.id.titleText).equals("我的档案"));
		return a;
	}

	@Test
	public void hubOpensOnTheFirstProfileAndSwitches() {
		profile("爸爸");
		profile("妈妈");
		MyDocumentActivity a = hub();
		assertEquals("爸爸", text(a, R.id.titleText));
		assertEquals(3, ((android.view.ViewGroup) a.findViewById(R.id.indicator)).getChildCount());
		assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
		click(a, R.id.midLayout);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) pop.getContentView().findViewById(R.id.popList)).performItemClick(null, 1, 1);
		long settled = System.currentTimeMillis() + 1000;
		StandIn.waitFor("reloaded", () -> System.currentTimeMillis() > settled);
		assertEquals("妈妈", text(a, R.id.titleText));
		a.findViewById(R.id.addBtn).performClick();
		Intent add = shadowOf(a).getNextStartedActivity();
		assertEquals(AddBaseRecordActivity.class.getName(), add.getComponent().getClassName());
		String mumId = (String) ((Map<?, ?>) ((List<?>) ((Map<?, ?>) ((Map<?, ?>) server.call("health.home_page_init",
				"user_id", me.id)).get("data")).get("record")).get(1)).get("id");
		assertEquals(mumId, add.getStringExtra("record_id"));
	}

	@Test
	public void profilesAddEditAndDelete() {
		DocumentMainActivity list = Robolectric.buildActivity(DocumentMainActivity.class).setup().get();
		click(list, R.id.addBtn);
		AddDocumentActivity add = StandIn.next(list, AddDocumentActivity.class);
		click(add, R.id.bt_save);
		toastIs("请输入姓名");
		type(add, R.id.name, "爷爷");
		click(add, R.id.bt_save);
		toastIs("请选择性别");
		click(add, R.id.sex);
		pick(0);
		click(add, R.id.bt_save);
		toastIs("请选择生日");
		click(add, R.id.birth);
		ok();
		click(add, R.id.blood_type);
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

		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		ok();
		StandIn.waitFor("deleted", () -> rows.getAdapter().getCount() == 0);
	}
}
