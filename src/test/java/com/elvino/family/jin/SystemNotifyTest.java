/*
 * Checks the family join-request screen: an owner signs in and creates a family through server
 * calls, two other users apply to join, and the screen lists both requests. Agreeing on the first
 * row adds that user to the family and closes the screen; a newly built screen then lists the one
 * request left, and refusing it closes the screen without adding that user.
 */
package com.elvino.family.jin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvino.family.jin.MySetting.SystemNotifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.Server;

/** M9: join requests to the user's family, agreed or refused. */
@RunWith(RobolectricTestRunner.class)
public class SystemNotifyTest {
	private Server server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static ListAdapter rows(SystemNotifyActivity a) {
		return ((ListView) a.findViewById(R.id.systemList)).getAdapter();
	}

	private static void press(SystemNotifyActivity a, int row, int button) {
		ListView list = (ListView) a.findViewById(R.id.systemList);
		// The adapter builds this row anew; idle then runs what the click posted on the main
		// looper.
		list.getAdapter().getView(row, null, list).findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void agreeMakesAMemberRefuseDoesNot() {
		Server.User owner = StandIn.signIn(server, "13600000001", "secret1");
		// The new family's id comes back under data and is used for both join requests.
		String family = (String) ((Map<?, ?>) server.call("family.add", "user_id", owner.id, "title", "王家")).get("data");
		Server.User anna = server.addUser("13600000002", "secret2");
		Server.User bo = server.addUser("13600000003", "secret3");
		// Only anna gets a nickname, and the expected text in row 0 names her, so row 0 is her
		// request.
		anna.nick = "安娜";
		server.call("family.apply_join", "user_id", anna.id, "family_id", family);
		server.call("family.apply_join", "user_id", bo.id, "family_id", family);

		SystemNotifyActivity a = Robolectric.buildActivity(SystemNotifyActivity.class).setup().get();
		StandIn.waitFor("requests", () -> rows(a).getCount() == 2);
		TextView content = (TextView) rows(a).getView(0, null, null).findViewById(R.id.content);
		assertEquals("安娜邀请你加入到王家家庭中", content.getText().toString());
		press(a, 0, R.id.agree);
		StandIn.waitFor("agreed", a::isFinishing);
		assertTrue(server.families.get(family).members.contains(anna.id));

		// A fresh screen loads the requests again, now only bo's.
		SystemNotifyActivity b = Robolectric.buildActivity(SystemNotifyActivity.class).setup().get();
		StandIn.waitFor("one request left", () -> rows(b).getCount() == 1);
		press(b, 0, R.id.refuse);
		StandIn.waitFor("refused", b::isFinishing);
		assertFalse(server.families.get(family).members.contains(bo.id));
	}
}
