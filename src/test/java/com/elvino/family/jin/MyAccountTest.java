/*
 * Drives the account screens under Robolectric against a fresh in-process server, with one user
 * signed in for each test. account() opens the overview and waits until the loaded phone number
 * shows, and the other tests start there and reach the edit screens through the activity it
 * starts. Each change is made through the UI, confirmed by a toast or by the screen finishing, and
 * then checked against the server's user record or by opening a fresh overview. Pickers opened for
 * a result are built from the started intent, and their result is passed back by hand.
 */
package com.elvino.family.jin;

import static com.elvino.family.jin.StandIn.click;
import static com.elvino.family.jin.StandIn.toastIs;
import static com.elvino.family.jin.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvino.family.jin.MyAccount.AddAddressActvity;
import com.elvino.family.jin.MyAccount.ModifyMSBoxActivity;
import com.elvino.family.jin.MyAccount.ModifyNickNameActivity;
import com.elvino.family.jin.MyAccount.ModifyPhoneActivity;
import com.elvino.family.jin.MyAccount.MyAccountActivity;
import com.elvino.family.jin.MyAccount.MyAccountVerifiyActivity;
import com.elvino.family.jin.MyAccount.MyPWModifyActivity;
import com.elvino.family.jin.MyFamily.WheelActivity;
import com.elvino.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.Server;

/** M4 account overview, M5 addresses, M6 changes of nick, phone, e-mail, password, M7 verification. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {
	private Server server;
	private Server.User user;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		user = StandIn.signIn(server, "13700000001", "secret1");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private MyAccountActivity account() {
		MyAccountActivity a = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		// The overview loads the profile asynchronously, so the user's phone number appearing
		// marks that loading has finished.
		StandIn.waitFor("user", () -> text(a, R.id.phoneValue).equals(user.phone));
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static PopupWindow popup() {
		// The sex and birthday pickers are popup windows, not dialogs, so they are found through
		// the application's latest popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void overviewAvatarSexAndBirthday() throws Exception {
		user.nick = "小明";
		MyAccountActivity a = account();
		assertEquals("小明", text(a, R.id.name));
		assertEquals("未认证", text(a, R.id.verfiyText));
		assertEquals("暂未设置", text(a, R.id.sexValue));

		// Uploading the avatar sets user.face on the server and stores the same value under "face"
		// in shared preferences.
		StandIn.takePhoto(a, R.id.head);
		toastIs("提交成功!");
		assertNotNull(user.face);
		assertEquals(user.face, SharedPreferencesUtils.getParam(a, "face", ""));

		click(a, R.id.sexValue);
		popup().getContentView().findViewById(R.id.womanButton).performClick();
		// OK on the picker as it opens saves the day it shows: today.
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		click(a, R.id.birthValue);
		popup().getContentView().findViewById(R.id.ok).performClick();
		assertEquals(today, text(a, R.id.birthValue));
		// Saving happens after the field updates, so the test waits for the server to hold the
		// date.
		StandIn.waitFor("today saved", () -> today.equals(user.birthday));
		click(a, R.id.birthValue);
		((DatePicker) popup().getContentView().findViewById(R.id.datePicker)).updateDate(1990, 4, 6);
		popup().getContentView().findViewById(R.id.ok).performClick();
		// The woman button picked earlier is saved as sex "2", which the fresh overview below
		// shows as 女.
		StandIn.waitFor("saved", () -> "1990-05-06".equals(user.birthday) && "2".equals(user.sex));

		MyAccountActivity again = account();
		assertEquals("女", text(again, R.id.sexValue));
		assertEquals("1990-05-06", text(again, R.id.birthValue));
	}

	/** Fills the address form, picks 广东 深圳市 南山区 in the region picker, and saves. */
	private void saveAddress(AddAddressActvity form, String name) {
		type(form, R.id.shouhuoName, name);
		type(form, R.id.phoneText, "13711112222");
		type(form, R.id.dizhiText, "科技路1号");
		click(form, R.id.zhuzhiText);
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		WheelActivity wheel = Robolectric.buildActivity(WheelActivity.class, pick).setup().get();
		ListView list = (ListView) wheel.findViewById(R.id.regionList);
		for (String place : new String[] {"广东", "深圳市", "南山区"}) {
			// Each click loads the next level of regions, so the loop waits until the list holds
			// the wanted name before clicking it.
			StandIn.waitFor(place, () -> list.getCount() > 0 && indexOf(list, place) >= 0);
			list.performItemClick(null, indexOf(list, place), 0);
		}
		// After the third level the picker finishes with code 4, and its result intent fills the
		// address text with the three names joined.
		assertEquals(4, shadowOf(wheel).getResultCode());
		shadowOf(form).receiveResult(pick, 4, shadowOf(wheel).getResultIntent());
		assertEquals("广东深圳市南山区", text(form, R.id.zhuzhiText));
		click(form, R.id.right_title_bar_icon);
		StandIn.waitFor("saved", form::isFinishing);
	}

	private static int indexOf(ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			// Items are compared with equals on the string, so only items that are strings can
			// match.
			if (text.equals(list.getItemAtPosition(i))) {
				return i;
			}
		}
		return -1;
	}

	private static void clickRow(MyAccountActivity a, int row, int id) {
		ListView list = (ListView) a.findViewById(R.id.addressList);
		list.getAdapter().getView(row, null, list).findViewById(id).performClick();
		// Runs the main-looper work posted by the click, such as starting the edit screen, before
		// the caller reads the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void addressesAddEditDefaultAndDelete() {
		MyAccountActivity a = account();
		click(a, R.id.addressManager);
		AddAddressActvity form = StandIn.next(a, AddAddressActvity.class);
		click(form, R.id.right_title_bar_icon);
		// Saving an empty form shows this toast and leaves the form open for the same activity to
		// fill in.
		toastIs("请输入收货人名称!");
		saveAddress(form, "张三");
		click(a, R.id.addressManager);
		saveAddress(StandIn.next(a, AddAddressActvity.class), "李四");

		a = account();
		ListAdapter rows = ((ListView) a.findViewById(R.id.addressList)).getAdapter();
		// The message includes the server's own count, so a failed wait shows whether the server
		// or the list lacks the rows.
		StandIn.waitFor("two addresses, stand-in has " + user.addresses.size(), () -> rows.getCount() == 2);
		// The later assertions read through this reference, so they rely on the server updating
		// the user's address list in place.
		List<Map<String, Object>> kept = user.addresses;
		assertEquals("310", kept.get(0).get("district"));

		clickRow(a, 0, R.id.editLayout);
		AddAddressActvity edit = StandIn.next(a, AddAddressActvity.class);
		assertEquals("张三", text(edit, R.id.shouhuoName));
		saveAddress(edit, "张三丰");
		// Editing replaces the first address rather than adding a third.
		assertEquals(2, kept.size());
		assertEquals("张三丰", kept.get(0).get("consignee"));

		String second = (String) kept.get(1).get("address_id");
		clickRow(a, 1, R.id.checkBox);
		// Ticking the second row's check box makes it the server's default address, and the list
		// then labels that row 默认地址.
		StandIn.waitFor("default", () -> second.equals(user.default_address_id));
		StandIn.waitFor("list shows default", () -> rows.getCount() == 2
				&& "默认地址".equals(((TextView) rows.getView(1, null, null).findViewById(R.id.checkBoxText)).getText().toString()));

		clickRow(a, 0, R.id.deleteLayout);
		StandIn.waitFor("deleted", () -> rows.getCount() == 1);
		// Deleting the first row leaves the second address as the only entry.
		assertEquals(second, kept.get(0).get("address_id"));
	}
	@Test
	public void nickPhoneEmailAndPasswordChange() {
		MyAccountActivity a = account();
		click(a, R.id.modifyNick);
		ModifyNickNameActivity nick = StandIn.next(a, ModifyNickNameActivity.class);
		// A nick of only a space is rejected with the same toast as an empty one.
		type(nick, R.id.modifyNickEdit, " ");
		click(nick, R.id.right_title_bar_icon);
		toastIs("请输入修改的昵称!");
		type(nick, R.id.modifyNickEdit, "阿强");
		click(nick, R.id.right_title_bar_icon);
		toastIs("修改成功!");
		assertEquals(1, shadowOf(nick).getResultCode());

		click(a, R.id.phoneValueChange);
		ModifyPhoneActivity phone = StandIn.next(a, ModifyPhoneActivity.class);
		click(phone, R.id.right_title_bar_icon);
		toastIs("请输入新号码!");
		// The confirm dialog shows the current number, and pressing OK asks the server to send a
		// code to it.
		click(phone, R.id.yanzheng);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("将发送验证码到 13700000001",
				((TextView) confirm.getWindow().findViewById(R.id.line_text)).getText().toString());
		confirm.getWindow().findViewById(R.id.ok).performClick();
		StandIn.waitFor("code", () -> server.lastCode("13700000001") != null);
		type(phone, R.id.newPhoneEdit, "13700000009");
		// Picks a code that cannot match: if the real one is "000000" it types "111111", otherwise
		// "000000".
		type(phone, R.id.code, "000000".equals(server.lastCode("13700000001")) ? "111111" : "000000");
		click(phone, R.id.right_title_bar_icon);
		toastIs("验证码错误");
		type(phone, R.id.code, server.lastCode("13700000001"));
		click(phone, R.id.right_title_bar_icon);
		StandIn.waitFor("phone changed", phone::isFinishing);

		click(a, R.id.boxValueChange);
		ModifyMSBoxActivity box = StandIn.next(a, ModifyMSBoxActivity.class);
		click(box, R.id.right_title_bar_icon);
		toastIs("请输入邮箱地址!");
		type(box, R.id.newBoxEdit, "a@b.cn");
		click(box, R.id.right_title_bar_icon);
		StandIn.waitFor("e-mail changed", box::isFinishing);

		MyAccountActivity again = account();
		assertEquals("阿强", text(again, R.id.name));
		assertEquals("13700000009", text(again, R.id.phoneValue));
		assertEquals("a@b.cn", text(again, R.id.boxValue));

		click(again, R.id.modifyPw);
		MyPWModifyActivity pwd = StandIn.next(again, MyPWModifyActivity.class);
		// After the phone change the password screen shows the new number as the account.
		assertEquals("13700000009", text(pwd, R.id.accountEdit));
		click(pwd, R.id.right_title_bar_icon);
		toastIs("请输入当前密码!");
		type(pwd, R.id.currentPwEdit, "wrong1");
		type(pwd, R.id.newPwEdit, "secret2");
		type(pwd, R.id.newConPwEdit, "secret3");
		click(pwd, R.id.right_title_bar_icon);
		// The confirmation mismatch is reported before the current password is checked on the
		// server.
		toastIs("密码确认和新密码不一致!");
		type(pwd, R.id.newConPwEdit, "secret2");
		click(pwd, R.id.right_title_bar_icon);
		toastIs("当前密码错误");
		type(pwd, R.id.currentPwEdit, "secret1");
		click(pwd, R.id.right_title_bar_icon);
		toastIs("修改密码成功!");
		assertEquals(10086, shadowOf(pwd).getResultCode());
		// Logging in with the new number and new password proves both changes reached the server.
		assertTrue(StandIn.logsIn("13700000009", "secret2"));
	}

	@Test
	public void realNameVerification() throws Exception {
		MyAccountActivity a = account();
		click(a, R.id.accountVerifiy);
		MyAccountVerifiyActivity v = StandIn.next(a, MyAccountVerifiyActivity.class);
		type(v, R.id.nameConValue, "王小明");
		type(v, R.id.idCardValue, "110101199001011234");
		type(v, R.id.addressValue, "北京市东城区");
		click(v, R.id.right_title_bar_icon);
		// The form is not submitted until an ID card photo has been taken.
		toastIs("请提供身份证照片!");
		StandIn.takePhoto(v, R.id.uploadIcon);
		click(v, R.id.right_title_bar_icon);
		toastIs("提交成功,请等待审核");
		assertTrue(v.isFinishing());
		assertEquals("110101199001011234", user.idcard_no);
		assertNotNull(user.idcard_img);
		// After submission the overview shows the pending state instead of 未认证.
		assertEquals("认证中", text(account(), R.id.verfiyText));
	}
}
