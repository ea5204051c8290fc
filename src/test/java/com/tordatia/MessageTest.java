/*
 * Robolectric tests of the message screens, run against a backend that is started once for the
 * class. Each test first calls family(), which creates a family user with children and leaves the
 * device logged in as that family user. loginChild() then replaces the login stored in SpUtils
 * with a child's, and every screen the test builds afterwards reads that shared state. Tests click
 * views, take the intent of the next started activity from next(), build that activity from it,
 * and assert on texts and toasts. They wait through Backend.await wherever a screen depends on a
 * network reply.
 */
package com.tordatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordatia.net.NovaHttp;
import com.tordatia.service.WatchDogService;
import com.tordatia.ui.DialogActivity;
import com.tordatia.ui.LoginActivity;
import com.tordatia.ui.MainActivity;
import com.tordatia.ui.MsgDetailActivity;
import com.tordatia.ui.MsgListActivity;
import com.tordatia.ui.MsgSelectUserActivity;
import com.tordatia.ui.MsgSendActivity;
import com.tordatia.utils.SpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    /**
     * Expiry far in the future, so messages sent with it stay unexpired; the received-list test
     * pairs it with a past date to show the filtering.
     */
    static final String LATER = "2099-01-01 10:00:00";

    @BeforeClass
    public static void backend() {
        // Runs before any test, so every test's helper calls go through this one backend.
        Backend.start();
    }

    /** The next activity started anywhere in the app, waiting for network replies. */
    static Intent next() {
        Intent[] box = new Intent[1];
        // The one-element array lets the lambda hand out the intent it found, because a lambda may
        // only capture effectively final locals. Robolectric's getNextStartedActivity removes the
        // intent it returns, so each call consumes one start and the next call sees the following
        // one.
        Backend.await(() -> (box[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return box[0];
    }

    /** A new family user with its children (logged in as the family user); returns their ids. */
    static String[] family(String... kids) {
        // Registers a new user named 爸爸 and logs in as it, so the children added next belong to
        // this user.
        Backend.loginFamily(Backend.register("爸爸"));
        String[] ids = new String[kids.length];
        // What addChild returns is matched against User_Name to find the child's User_ID, so
        // family("甲", "乙") gives the two ids in argument order.
        for (int i = 0; i < kids.length; i++) ids[i] = user("User_Name", Backend.addChild(kids[i]), "User_ID");
        return ids;
    }

    /** A field of the stand-in's user whose key has that value. */
    static String user(String key, String value, String want) {
        // Returns the wanted field of the first user in the backend's users array whose key equals
        // the value, or null when none does; a user that lacks the key or the wanted field fails
        // with an exception.
        for (JsonElement u : Backend.server.db.getAsJsonArray("users"))
            if (value.equals(u.getAsJsonObject().get(key).getAsString())) return u.getAsJsonObject().get(want).getAsString();
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void send(String title, String text, String exp, String ids) {
        JsonObject r = Backend.call(l -> NovaHttp.addMessage(title, text, exp, ids, l));
        // The whole reply is the failure message, so a rejected send shows what the server
        // answered.
        assertEquals(r.toString(), "true", r.get("success").getAsString());
    }

    /** This device logs in as the child with that id, as MineFragment does. */
    static void loginChild(String id) {
        // Looks up the child's name from its id and logs in with password pw; the raw reply is
        // stored as the bound user.
        String n = user("User_ID", id, "User_Name");
        SpUtils.saveBindUser(Backend.call(l -> NovaHttp.login(n, "pw", l)).toString());
        // State 2 is the child login: under it the message tab hides its sending entries and the
        // watchdog service alerts, as the tests below check.
        SpUtils.saveLoginState(2);
    }

    /** The list once it shows n rows. */
    static ListView list(Activity a, int id, int n) {
        ListView lv = a.findViewById(id);
        // Waits until the adapter is set, holds n items and has all n rows laid out as children,
        // so getChildAt(0..n-1) can be clicked; n = 0 waits for a list with an adapter but no
        // rows.
        Backend.await(() -> lv.getAdapter() != null && lv.getCount() == n && lv.getChildCount() == n);
        return lv;
    }

    static MsgListActivity msgList(boolean receive) {
        // isReceive true opens the child's received list, and false opens the sent list, matching
        // what the tab's entries pass.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MsgListActivity.class).putExtra("isReceive", receive);
        return Robolectric.buildActivity(MsgListActivity.class, i).setup().get();
    }

    static View messageTab() {
        // A fresh MainActivity on each call, so the tab reflects the login state saved at that
        // moment; child 2 of tab_rg is the message tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.tab_rg)).getChildAt(2).performClick();
        // Runs the pending main-thread work from the click so the message tab's views are in place
        // before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.rl_msg_receive).getRootView();
    }

    @Test
    public void messageTabNeedsLoginAndChildOnlyReceives() {
        View tab = messageTab();
        // While logged out, each of the three entries toasts a login request and starts
        // LoginActivity.
        for (int id : new int[]{R.id.rl_msg_receive, R.id.rl_msg_send, R.id.rl_msg_add}) {
            tab.findViewById(id).performClick();
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        }
        String[] kid = family("小明");
        tab = messageTab();
        tab.findViewById(R.id.rl_msg_send).performClick();
        Intent i = next();
        assertEquals(MsgListActivity.class.getName(), i.getComponent().getClassName());
        assertFalse(i.getBooleanExtra("isReceive", false));
        tab.findViewById(R.id.rl_msg_add).performClick();
        assertEquals(MsgSendActivity.class.getName(), next().getComponent().getClassName());

        loginChild(kid[0]);
        tab = messageTab();
        // A child sees neither sending entry, and its receive entry opens the received list.
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.rl_msg_send).getVisibility());
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.rl_msg_add).getVisibility());
        tab.findViewById(R.id.rl_msg_receive).performClick();
        assertTrue(next().getBooleanExtra("isReceive", false));
    }

    @Test
    public void sentListOpensDetailAndLongPressDeletes() {
        String[] kid = family("小明");
        send("放学", "<b>早点</b>回家", LATER, kid[0]);
        MsgListActivity a = msgList(false);
        ListView lv = list(a, R.id.lv_list, 1);
        // performItemClick(view, position, id) at position 0 opens the detail of the only message.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        MsgDetailActivity d = Robolectric.buildActivity(MsgDetailActivity.class, next()).setup().get();
        assertEquals("放学", text(d, R.id.tv_msg_title));
        // The content is shown without its HTML tags, so <b>早点</b>回家 appears as 早点回家.
        assertEquals("早点回家", text(d, R.id.tv_msg_content));
        assertEquals("到期时间：" + LATER, text(d, R.id.tv_msg_time));

        lv.getChildAt(0).performLongClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with the positive button deletes the message; the list then reloads down to
        // zero rows and the success toast shows.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> lv.getCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receivedListShowsOnlyUnexpiredAndOffersNoDelete() {
        String[] kid = family("小明");
        // The 2001 expiry is in the past, so only the message 新 appears in the child's received
        // list.
        send("旧", "过期了", "2001-01-01 00:00:00", kid[0]);
        send("新", "没过期", LATER, kid[0]);
        loginChild(kid[0]);
        ListView lv = list(msgList(true), R.id.lv_list, 1);
        assertEquals("消息标题：新", text(lv.getChildAt(0), R.id.msg_title));
        // performLongClick returns false when no long-click listener handled it, so received rows
        // offer no delete.
        assertFalse(lv.getChildAt(0).performLongClick());
    }

    /** Sends from the open MsgSendActivity and checks that the child with that id received it. */
    static void sendAndReceive(MsgSendActivity s, String title, String... to) {
        ((TextView) s.findViewById(R.id.et_msg_title)).setText(title);
        ((TextView) s.findViewById(R.id.et_msg_content)).setText("内容");
        // isFinishing turns true once the send succeeds; the failure test shows the activity
        // staying open on an error.
        s.findViewById(R.id.btn_send).performClick();
        Backend.await(s::isFinishing);
        // Each recipient must have exactly this one message, so the children must be new to the
        // test.
        for (String id : to) {
            loginChild(id);
            ListView lv = list(msgList(true), R.id.lv_list, 1);
            assertEquals("消息标题：" + title, text(lv.getChildAt(0), R.id.msg_title));
        }
    }

    @Test
    public void sendToFoundUserReachesTheChild() {
        String[] kid = family("小明");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.tab_rg)).getChildAt(1).performClick();
        ListView users = list(main, R.id.lv_user, 1);
        users.performItemClick(users.getChildAt(0), 0, 0);
        MsgSendActivity s = Robolectric.buildActivity(MsgSendActivity.class, next()).setup().get();
        assertEquals("小明", text(s, R.id.tv_msg_users));
        sendAndReceive(s, "吃饭", kid[0]);
    }

    @Test
    public void sendToPickedUsersReachesEach() {
        String[] kid = family("甲", "乙", "丙");
        MsgSendActivity s = Robolectric.buildActivity(MsgSendActivity.class).setup().get();
        s.findViewById(R.id.tv_msg_users).performClick();
        Intent pick = next();
        org.robolectric.android.controller.ActivityController<MsgSelectUserActivity> c =
                Robolectric.buildActivity(MsgSelectUserActivity.class, pick).setup();
        MsgSelectUserActivity p = c.get();
        ListView lv = list(p, R.id.lv_user, 3);
        // Rows 0, 1 and 2 are picked, then row 0 is clicked again; the reload below is expected to
        // drop all of these picks.
        for (int row : new int[]{0, 1, 2, 0}) lv.performItemClick(lv.getChildAt(row), row, row);
        Object picked = lv.getAdapter();
        c.pause().resume(); // the list loads again, none picked
        // A new adapter object shows that the list was loaded again.
        Backend.await(() -> lv.getAdapter() != picked && lv.getChildCount() == 3);
        for (int row : new int[]{1, 2}) lv.performItemClick(lv.getChildAt(row), row, row);
        // The header's right button confirms the picks, giving result code 1 with the picked ids
        // and names.
        p.findViewById(R.id.view_head_right1layout).performClick();
        assertEquals(1, shadowOf(p).getResultCode());
        Intent result = shadowOf(p).getResultIntent();
        // Delivers the result to the send screen as if it had started the picker with the pick
        // intent.
        shadowOf(s).receiveResult(pick, 1, result);
        assertEquals("乙,丙", text(s, R.id.tv_msg_users));
        sendAndReceive(s, "开会", kid[1], kid[2]);
        loginChild(kid[0]);
        // 甲 was picked only before the reload, so it must receive nothing.
        list(msgList(true), R.id.lv_list, 0);
    }

    @Test
    public void sendNeedsRecipientTitleAndTextAndShowsAFailure() {
        String[] kid = family("小明");
        MsgSendActivity s = Robolectric.buildActivity(MsgSendActivity.class).setup().get();
        View btn = s.findViewById(R.id.btn_send);
        // The checks run in order: recipient, then title, then content; each click with one of
        // them missing shows its toast and sends nothing.
        btn.performClick();
        assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());
        s.findViewById(R.id.tv_msg_users).performClick();
        // A hand-made picker result carrying the extras ids and names.
        shadowOf(s).receiveResult(next(), 1, new Intent().putExtra("ids", kid[0]).putExtra("names", "小明"));
        btn.performClick();
        assertEquals("请输入消息标题", ShadowToast.getTextOfLatestToast());
        ((TextView) s.findViewById(R.id.et_msg_title)).setText("标题");
        btn.performClick();
        assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
        ((TextView) s.findViewById(R.id.et_msg_content)).setText("内容");
        ((TextView) s.findViewById(R.id.et_msg_time)).setText("明天");
        btn.performClick();
        Backend.await(() -> ShadowToast.getTextOfLatestToast().startsWith("发送失败"));
        assertFalse(s.isFinishing());
    }

    @Test
    public void childDeviceAlertsEachNewMessageOnce() {
        String[] kid = family("小明");
        send("第一条", "<i>你好</i>", LATER, kid[0]);
        loginChild(kid[0]);
        // create followed by startCommand(flags 0, startId 1) starts the service on this child
        // device; its first alert is expected as the next started activity.
        Robolectric.buildService(WatchDogService.class).create().startCommand(0, 1);
        Intent shown = next();
        DialogActivity d = Robolectric.buildActivity(DialogActivity.class, shown).setup().get();
        assertEquals("第一条", text(d, R.id.alert_title));
        // The alert shows the content without HTML, so <i>你好</i> becomes 你好.
        assertEquals("你好", text(d, R.id.alert_msg));
        d.findViewById(R.id.btn_ok).performClick();
        assertTrue(d.isFinishing());

        // The second message is sent while the login state is 1, and the state goes back to 2
        // before the looper runs.
        SpUtils.saveLoginState(1);
        send("第二条", "再见", LATER, kid[0]);
        SpUtils.saveLoginState(2);
        // Advances the main looper by 3 seconds of virtual time so the service's scheduled work
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals("第二条", ((com.tordatia.po.MessageBean) next().getSerializableExtra("msg")).getMessageTitle());
        // No further start follows, so the first message is not alerted again.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void familyDeviceGetsNoAlerts() {
        // Creates a family user with no children and leaves it logged in on this device.
        family();
        // The message is addressed to the family user's own id.
        send("给自己", "你好", LATER, SpUtils.getUserInfo().getData().getUser_ID() + "");
        Robolectric.buildService(WatchDogService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Backend.call(l -> NovaHttp.getUserList(l)); // any reply of the polls is in by now
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
