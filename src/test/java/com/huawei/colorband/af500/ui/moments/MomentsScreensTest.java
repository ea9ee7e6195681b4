/*
 * Exercises the friends screens (ranking, moments feed, fans, nearby, search and friend detail)
 * under Robolectric against the local BackendServer. The server runs once for the class and is
 * reset before each test. Each test then posts two users: u1, who is signed in through shared
 * preferences, and u2. Tests open FriendsAttentionActivity on a tab and poll with waitFor until
 * background loads fill the list. Rows are rebuilt from the adapter on each read, so later reads
 * show updated data.
 */
package com.huawei.colorband.af500.ui.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.colorband.af500.ActManger;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.ui.MainActivity;
import com.huawei.colorband.af500.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The friends screens against the stand-in server: u1 (小明, signed in; steps yesterday) and u2 (小红; steps today). */
@RunWith(RobolectricTestRunner.class)
public class MomentsScreensTest {

	/**
	 * Tab indices handed to FriendsAttentionActivity.setFragment.
	 */
	private static final int RANKING = 0, MOMENTS = 1, FANS = 2, NEARBY = 3;

	@BeforeClass
	public static void startServer() {
		BackendServer.start();
	}

	@AfterClass
	public static void stopServer() {
		BackendServer.stop();
	}

	@Before
	public void setUp() {
		BackendServer.reset();
		// Also run before each test, so a database or activities left by another test class are
		// cleared first.
		forget();
		// u1 has steps from yesterday and u2 from today; their positions lie about 0.01 degrees
		// apart.
		user("u1", "小明", "22.540", "113.940", LocalDate.now().minusDays(1), 3000);
		user("u2", "小红", "22.550", "113.950", LocalDate.now(), 6000);
		Context context = RuntimeEnvironment.getApplication();
		// The signed-in identity that the screens read from shared preferences.
		SharedPreferencesUtils.setSharedStringData(context, "userid", "u1");
		SharedPreferencesUtils.setSharedStringData(context, "username", "小明");
	}

	/** The app's singletons outlive a test: the open database and the activity stack (whose top gives XUserManage its context). */
	@After
	public void forget() {
		DBManager.getInStance().closeDB();
		// Finishes the top activity until the stack is empty, so no screen of an earlier test
		// remains as the current one.
		while (ActManger.getInstance().getCurAct() != null) {
			ActManger.getInstance().finishAct();
		}
	}

	private static void user(String id, String name, String lat, String lng, LocalDate day, int steps) {
		BackendServer.post("login.fcgi", "options=1&userid=" + id + "&latitude=" + lat + "&longitude=" + lng);
		BackendServer.post("personal_info.fcgi", "options=1&userid=" + id + "&username=" + name);
		BackendServer.post("sport_health.fcgi", "options=2&userid=" + id + "&data=[{\"datetime\":\"" + day + "\",\"step\":\"" + steps + "\"}]");
	}

	private static void follow(String who, String whom) {
		// options=4 with action=1 makes the first user follow the second.
		BackendServer.post("social_team.fcgi", "options=4&userid=" + who + "&friendid=" + whom + "&action=1");
	}

	/** Runs the main looper until the screen's background requests have brought what the check waits for. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 10 ms plus a looper idle, about 5 s; the final assert fails the
		// test if the condition never held.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static FriendsAttentionActivity open(int tab) {
		return open(new Intent(RuntimeEnvironment.getApplication(), FriendsAttentionActivity.class), tab);
	}

	private static FriendsAttentionActivity open(Intent intent, int tab) {
		FriendsAttentionActivity act = Robolectric.buildActivity(FriendsAttentionActivity.class, intent).setup().get();
		// The tab is chosen after setup, and the idle runs the fragment switch and starts its
		// load.
		act.setFragment(tab);
		shadowOf(Looper.getMainLooper()).idle();
		return act;
	}

	/** Row i of the current tab's list (after its headers). */
	private static View row(ListView list, int i) {
		// getView with a null convertView builds a new row from current adapter data, offset past
		// the header views.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private static int rows(ListView list) {
		// Counts data rows only, leaving out header and footer views.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The feed of the signed-in user, loaded; the other user's (newer) record comes first. */
	private ListView feed(FriendsAttentionActivity act) throws InterruptedException {
		ListView list = (ListView) act.findViewById(R.id.listView);
		// Two rows: the followed user's record and the signed-in user's own.
		waitFor(() -> rows(list) == 2);
		return list;
	}

	private static String comment(View feedRow, int i) {
		ListView sub = (ListView) feedRow.findViewById(R.id.sub_listview);
		return text(sub.getAdapter().getView(i, null, sub), R.id.content);
	}

	private static void refresh(FriendsAttentionActivity act, ListView list) throws InterruptedException {
		((MomentsFragment) act.getSupportFragmentManager().findFragmentByTag(act.getString(R.string.my_friends))).onRefresh();
		waitFor(() -> rows(list) == 2);
	}

	@Test
	public void feedShowsTheFollowedUsersRecordAndAPostedCommentComesBackOnReload() throws Exception {
		follow("u1", "u2");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.moments).performClick();
		Intent friends = shadowOf(home).getNextStartedActivity();
		assertEquals(FriendsAttentionActivity.class.getName(), friends.getComponent().getClassName());
		FriendsAttentionActivity act = open(friends, MOMENTS);
		ListView list = feed(act);
		View red = row(list, 0);
		assertEquals("小红", text(red, R.id.user_name));
		// The record's text ends with u2's step count.
		assertTrue(text(red, R.id.latest_dynamic).endsWith("6000"));

		red.findViewById(R.id.btn_comment).performClick();
		TextView editor = (TextView) act.findViewById(R.id.commt_content);
		assertTrue(editor.isFocused());
		// Robolectric's Activity.getCurrentFocus answers only what it is told
		shadowOf(act).setCurrentFocus(editor);
		editor.setText("加油");
		act.findViewById(R.id.btn_send).performClick();
		// The comment bar hides once the send has gone through.
		waitFor(() -> act.findViewById(R.id.commt_layout).getVisibility() == View.GONE);
		refresh(act, list);
		// After the reload the comment comes back from the server, shown as the name, a colon and
		// the text.
		assertTrue(comment(row(list, 0), 0).contains("小明: 加油"));
	}

	@Test
	public void anEmptyCommentIsNotSent() throws Exception {
		FriendsAttentionActivity act = open(MOMENTS);
		// With no one followed, the feed holds only the user's own record.
		waitFor(() -> rows((ListView) act.findViewById(R.id.listView)) == 1);
		row((ListView) act.findViewById(R.id.listView), 0).findViewById(R.id.btn_comment).performClick();
		act.findViewById(R.id.btn_send).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		// Asks the server for u1's comments (options=5); an empty comment array proves nothing was
		// stored.
		assertTrue(BackendServer.post("social_team.fcgi", "options=5&userid=u1&specifyid=&page=1&select=2").contains("\"comment\":[]"));
	}

	@Test
	public void praiseAddsAPraise() throws Exception {
		follow("u1", "u2");
		ListView list = feed(open(MOMENTS));
		row(list, 0).findViewById(R.id.btn_zan).performClick();
		// The row is rebuilt on each poll, so the praise line shows as soon as the adapter has it.
		waitFor(() -> row(list, 0).findViewById(R.id.praise).getVisibility() == View.VISIBLE);
		assertEquals("小明觉得很赞", text(row(list, 0), R.id.praise));
	}

	@Test
	public void deletingMyCommentRemovesIt() throws Exception {
		follow("u1", "u2");
		// comment ids count up from 1: nine on no record, so mine is 10 and 小红's, after it, is 11
		for (int i = 0; i < 9; i++) {
			BackendServer.post("social_team.fcgi", "options=6&userid=u1&recordid=none&shareuserid=u2&commentid=u1&symbol=0&comment=x&comefrom=0&replayid=0");
		}
		// The record id is u2_ followed by today's date, the day of u2's steps.
		String record = "&recordid=u2_" + LocalDate.now() + "&shareuserid=u2&symbol=0&comefrom=0&replayid=0";
		BackendServer.post("social_team.fcgi", "options=6&userid=u1&commentid=u1&comment=hi" + record);
		BackendServer.post("social_team.fcgi", "options=6&userid=u2&commentid=u2&comment=hey" + record);
		FriendsAttentionActivity act = open(MOMENTS);
		ListView list = feed(act);
		ListView sub = (ListView) row(list, 0).findViewById(R.id.sub_listview);
		assertEquals(2, sub.getAdapter().getCount());
		// Clicking a comment of one's own asks for confirmation; the positive button deletes it.
		sub.getAdapter().getView(0, null, sub).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ((ListView) row(list, 0).findViewById(R.id.sub_listview)).getAdapter().getCount() == 1);
		assertTrue(comment(row(list, 0), 0).contains("hey"));
		refresh(act, list);
		// Still one after a reload, so the delete reached the server and not only the list.
		assertEquals(1, ((ListView) row(list, 0).findViewById(R.id.sub_listview)).getAdapter().getCount());
	}

	@Test
	public void searchByIdAndFollowMakesTheUserAppearInFans() throws Exception {
		FindByIdActivity find = Robolectric.buildActivity(FindByIdActivity.class).setup().get();
		assertFalse("no 'not found' picture before a search", find.findViewById(R.id.iv_not_find).isShown());
		((TextView) find.findViewById(R.id.email)).setText("u2");
		find.findViewById(R.id.btn_find).performClick();
		ListView found = (ListView) find.findViewById(R.id.listview);
		waitFor(() -> found.getAdapter().getCount() == 1);
		assertFalse("the finding tip goes with a hit", find.findViewById(R.id.search_tip).isShown());
		assertEquals("小红", text(row(found, 0), R.id.user_name));
		// The friend_flag button follows the found user; the success toast marks the server reply.
		row(found, 0).findViewById(R.id.friend_flag).performClick();
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));

		FriendsAttentionActivity act = open(FANS);
		ListView fans = (ListView) act.findViewById(R.id.listView);
		waitFor(() -> fans.getAdapter().getCount() == 1);
		assertEquals("小红", text(row(fans, 0), R.id.user_name));
		// The flag now offers to unfollow, because u1 follows u2.
		assertEquals("取消关注", text(row(fans, 0), R.id.friend_flag));
	}

	@Test
	public void fansStoppedWhileLoadingLoadAgainOnStart() throws Exception {
		follow("u1", "u2");
		FriendsAttentionActivity act = Robolectric.buildActivity(FriendsAttentionActivity.class).setup().get();
		act.setFragment(FANS);
		// Runs the pending tab switch now, so findFragmentByTag can return the fans fragment.
		act.getSupportFragmentManager().executePendingTransactions();
		FansFragment fans = (FansFragment) act.getSupportFragmentManager().findFragmentByTag(act.getString(R.string.my_fans));
		// the home button while the list is loading, then back
		fans.onStop();
		fans.onStart();
		ListView list = (ListView) act.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("小红", text(row(list, 0), R.id.user_name));
	}

	@Test
	public void rankingOrdersUsersBySteps() throws Exception {
		follow("u1", "u2");
		ListView list = (ListView) open(RANKING).findViewById(R.id.listView);
		// my own row is pinned on top, then everyone by steps
		waitFor(() -> list.getAdapter().getCount() == 3);
		View mine = row(list, 0), first = row(list, 1), second = row(list, 2);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.my_first_line).getVisibility());
		assertEquals("小红", text(first, R.id.user_name));
		assertEquals("第1名", text(first, R.id.rank));
		assertEquals("6000步", text(first, R.id.step));
		assertEquals("小明", text(second, R.id.user_name));
		assertEquals("第2名", text(second, R.id.rank));
	}

	private static FriendsAttentionActivity openNearby() {
		Context context = RuntimeEnvironment.getApplication();
		// The signed-in user's position equals u1's login position; u2 is about 1.1 km north and 1
		// km east, about 1.5 km in all.
		SharedPreferencesUtils.setSharedStringData(context, "latitude", "22.540");
		SharedPreferencesUtils.setSharedStringData(context, "longitude", "113.940");
		return open(NEARBY);
	}

	@Test
	public void nearbyListsAUserWhosePositionIsNear() throws Exception {
		FriendsAttentionActivity act = openNearby();
		ListView list = (ListView) act.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("小红", text(row(list, 0), R.id.user_name));
		assertEquals("2 公里以内", text(row(list, 0), R.id.distance));
		assertFalse(act.findViewById(R.id.net_fail_layout).isShown());
	}

	@Test
	public void followOnTheDetailSheetComesBackToTheList() throws Exception {
		FriendsAttentionActivity act = openNearby();
		ListView list = (ListView) act.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(row(list, 0), 0, 0);
		// The detail page is started for a result; the detail activity is built from that intent.
		Intent open = shadowOf(act).getNextStartedActivityForResult().intent;
		FriendDetailActivity detail = Robolectric.buildActivity(FriendDetailActivity.class, open).setup().get();
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.user_name).equals("小红（1）"));
		assertEquals("6000步", text(detail.getWindow().getDecorView(), R.id.recode));

		detail.findViewById(R.id.btn_attention).performClick();
		waitFor(detail::isFinishing);
		// Activities built apart do not pass results to each other, so the detail's result is
		// handed to the list by hand; the list must then show the follow.
		shadowOf(act).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals("取消关注", text(row(list, 0), R.id.friend_flag));
		// options=0 with select=2 lists whom u1 follows, which must now include u2.
		assertTrue(BackendServer.post("social_team.fcgi", "options=0&userid=u1&select=2").contains("\"userid\":\"u2\""));
	}
}
