/*
 * Drives the registration and password-reset screens under Robolectric against a Server that is
 * started for each test and stopped afterwards. Each test types into fields and clicks buttons
 * through the StandIn helpers. It then asserts on the toast shown, on whether the screen is
 * finishing, or on the next started activity. Finally it asks whether the resulting credentials
 * log in.
 */
package com.elvino.family.jin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.elvino.family.jin.StandIn.click;
import static com.elvino.family.jin.StandIn.toastIs;
import static com.elvino.family.jin.StandIn.type;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Server;

/** S3 register and S4 password reset, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private Server server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void registerSendsCodeThenRegisters() {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Asking for a code before any phone is typed must be refused with the empty-phone
		// message.
		click(a, R.id.yanzheng);
		toastIs(a.getString(R.string.phone_null));

		type(a, R.id.phone, "13800000001");
		click(a, R.id.yanzheng);
		// The code button's text ending in 秒 shows the countdown has started; after that, the
		// server's lastCode for this phone must be non-null.
		StandIn.waitFor("countdown", () -> ((Button) a.findViewById(R.id.yanzheng)).getText().toString().endsWith("秒"));
		String code = server.lastCode("13800000001");
		assertNotNull(code);

		// Each attempt removes one problem, so each expected toast comes from the next check: a
		// missing code, then a 5-character password, then mismatched 7-character passwords, then a
		// code with an extra leading character.
		click(a, R.id.regiserButton);
		toastIs(a.getString(R.string.code_null));
		type(a, R.id.yanzheng_code, code);
		type(a, R.id.pwd, "12345");
		type(a, R.id.pwd_again, "12345");
		click(a, R.id.regiserButton);
		toastIs("密码不能小于6位");
		type(a, R.id.pwd_again, "1234567");
		type(a, R.id.pwd, "1234568");
		click(a, R.id.regiserButton);
		toastIs("密码不一致");
		type(a, R.id.pwd, "1234567");
		type(a, R.id.yanzheng_code, "x" + code);
		click(a, R.id.regiserButton);
		toastIs("验证码错误");

		type(a, R.id.yanzheng_code, code);
		click(a, R.id.regiserButton);
		toastIs("注册成功!");
		// Success must both finish the screen and leave an account that logs in with the chosen
		// password.
		assertTrue(a.isFinishing());
		assertTrue(StandIn.logsIn("13800000001", "1234567"));
	}

	@Test
	public void forgottenPasswordIsReset() {
		server.addUser("13800000003", "oldpass1");
		FindPwdAcitivity find = Robolectric.buildActivity(FindPwdAcitivity.class).setup().get();
		type(find, R.id.phone, "13800000003");
		click(find, R.id.yanzheng);
		StandIn.waitFor("code", () -> server.lastCode("13800000003") != null);
		click(find, R.id.ok);
		toastIs(find.getString(R.string.code_null));
		type(find, R.id.yanzheng_code, server.lastCode("13800000003"));
		click(find, R.id.ok);
		// The activity that FindPwdAcitivity started is rebuilt from that same Intent, so
		// SetPwdActivity receives whatever extras were put into it.
		Intent next = shadowOf(find).getNextStartedActivity();
		assertEquals(SetPwdActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(find.isFinishing());

		SetPwdActivity set = Robolectric.buildActivity(SetPwdActivity.class, next).setup().get();
		click(set, R.id.ok);
		toastIs("请输入密码!");
		type(set, R.id.pwd_one, "newpass1");
		type(set, R.id.pwd_two, "newpass2");
		click(set, R.id.ok);
		toastIs("密码不一致");
		type(set, R.id.pwd_two, "newpass1");
		click(set, R.id.ok);
		toastIs("修改成功!");
		assertTrue(set.isFinishing());

		assertTrue(StandIn.logsIn("13800000003", "newpass1"));
		// The old password must stop working, not just the new one start.
		assertFalse(StandIn.logsIn("13800000003", "oldpass1"));
	}

	@Test
	public void unknownPhoneGetsNoResetCode() {
		FindPwdAcitivity find = Robolectric.buildActivity(FindPwdAcitivity.class).setup().get();
		type(find, R.id.phone, "13800000009");
		click(find, R.id.yanzheng);
		toastIs("该手机号未注册");
	}

	@Test
	public void unreachableServerIsAnswered() {
		// Stopping the server before the request makes the network call fail, and the screen must
		// show its network error string.
		server.stop();
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.phone, "13800000004");
		click(a, R.id.yanzheng);
		toastIs(a.getString(R.string.volley_error));
	}
}
