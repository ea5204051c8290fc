/*
 * Drives the app's app-control screens, its watchdog service, the start-up version check,
 * permission handling, the OkGo helpers and a few custom views under Robolectric, against the
 * local server that Backend starts for the class. Most tests first create a parent with one child
 * through NovaHttp and add time windows for the child's apps, so the screens have rows to show.
 * Each screen after the first is built from the intent the previous screen started. Results go
 * back through receiveResult, because separately built activities do not pass results to each
 * other. Server replies arrive on other threads, so every wait idles the main looper until the
 * expected state appears.
 */
package com.tordatia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.usage.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.google.gson.*;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tordatia.im.domain.RobotUser;
import com.tordatia.im.runtimepermissions.*;
import com.tordatia.net.NovaHttp;
import com.tordatia.po.UserInfo;
import com.tordatia.service.WatchDogService;
import com.tordatia.ui.*;
import com.tordatia.utils.*;
import com.tordatia.view.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class AppControlTest {

    /**
     * Backend.start only starts a server on its first call, so all test classes share one server
     * and any rows earlier tests left in it. Tests stay apart because every user is registered
     * under a new name from Backend.newName.
     */
    @BeforeClass
    public static void backend() { Backend.start(); }

    static Application app() { return RuntimeEnvironment.getApplication(); }

    /**
     * Formats the time the given number of hours from now in the yyyy-MM-dd HH:mm:ss pattern that
     * addApp and the add form take. For example, at(-1) is one hour ago and at(2) is two hours
     * ahead. Multiplying by the long 3600000L keeps the product from overflowing int.
     */
    static String at(int hours) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + hours * 3600000L));
    }

    /** A new family user, logged in, with one child; returns the child's login reply. */
    static JsonObject familyWithChild(String kidNick) {
        // Registering and logging in the parent saves its reply and login state 1 in SpUtils.
        // addChild reads the token and parent ID from there, so the child cannot be added before
        // this.
        Backend.loginFamily(Backend.register("家长"));
        String kid = Backend.addChild(kidNick);
        // Backend.call does not save this reply, so SpUtils still holds the parent. The child's
        // reply, with its User_ID, goes back to the caller.
        return Backend.call(l -> NovaHttp.login(kid, "pw", l));
    }

    /**
     * Gives the child a window for appId from `from` to `to` hours from now. For example, (-1, 1)
     * spans the present, while (1, 2) only begins an hour ahead. The server must answer success
     * "true" or the test stops here.
     */
    static void setUp(JsonObject kid, String appId, int from, int to) {
        String id = kid.getAsJsonObject("data").get("User_ID").getAsString();
        assertEquals("true", Backend.call(l -> NovaHttp.addApp(id, appId, at(from), at(to), l)).get("success").getAsString());
    }

    /**
     * buildActivity would build cls whatever the intent targets, so checking the captured intent
     * first makes a wrong navigation fail here.
     */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Opens MainActivity on its fourth tab. Idling the main looper lets the pager switch and the
     * tab's views appear before callers look them up.
     */
    static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.tab_rg)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The list's row at pos, once the list holds n rows. */
    static View row(RecyclerView rv, int n, int pos) {
        // Waits for the adapter to hold n rows, then forces a measure and layout at a fixed 480 by
        // 800 size so those rows are bound to view holders at once. Without that pass,
        // findViewHolderForAdapterPosition can return null for rows that arrived after the last
        // layout. With n of 0 it only waits for the list to empty and returns null.
        Backend.await(() -> rv.getAdapter().getItemCount() == n);
        int exactly = View.MeasureSpec.EXACTLY;
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, exactly), View.MeasureSpec.makeMeasureSpec(800, exactly));
        rv.layout(0, 0, 480, 800);
        return n == 0 ? null : rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(Object in, int id) {
        // Accepts either an activity, searched through its decor view, or a view such as a list
        // row.
        View v = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A second of real time, for replies that must change nothing. */
    static void waitReal() throws InterruptedException {
        // Idles the main looper a hundred times with 10 ms sleeps, at least a second of wall time.
        // Any reply posted in that span is delivered before the caller asserts that nothing
        // happened.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void appListFromMineShowsSetUpsDeletesOneAndHeadViewWorks() {
        // A child with app 1 in a window from an hour ago to an hour ahead gives the list exactly
        // one row.
        setUp(familyWithChild("小明"), "1", -1, 1);
        MainActivity main = mineTab();
        // The mine tab's app entry starts AppListActivity, which is built from the next started
        // intent.
        main.findViewById(R.id.fragment_my_app).performClick();
        AppListActivity list = open(AppListActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("应用列表", text(list, R.id.view_head_title));
        RecyclerView rv = list.findViewById(R.id.rv_app_list);
        View r = row(rv, 1, 0);
        assertEquals("欢乐小游戏", text(r, R.id.item_app_title));

        // A long press asks for confirmation, and only the positive button sends the delete. After
        // the success toast the list is expected to empty.
        assertTrue(r.performLongClick());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Waits until the adapter holds no rows; row returns null here.
        row(rv, 0, 0);

        // The head's right button starts AppAddActivity for a result, and the left one finishes
        // the list.
        list.findViewById(R.id.view_head_right1layout).performClick();
        assertEquals(AppAddActivity.class.getName(), shadowOf(list).getNextStartedActivityForResult().intent.getComponent().getClassName());
        list.findViewById(R.id.view_head_left1layout).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void appAddTakesChildAppAndTimesAndTheListShowsIt() {
        // This parent has one child and no windows, so the select-user list has a single entry and
        // the app list starts empty.
        familyWithChild("小红");
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class).setup().get();
        list.findViewById(R.id.view_head_right1layout).performClick();
        // Kept so the add screen's result can be handed back to the list under the same intent.
        Intent toAdd = shadowOf(list).getNextStartedActivity();
        AppAddActivity add = open(AppAddActivity.class, toAdd);

        add.findViewById(R.id.tv_app_user).performClick();
        Intent toUser = shadowOf(add).getNextStartedActivity();
        AppSelectUserActivity sel = open(AppSelectUserActivity.class, toUser);
        ListView lv = sel.findViewById(R.id.lv_user);
        // Waits for both the adapter and its single row, since the user list is filled by a server
        // reply.
        Backend.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        // Hands the selection back by hand, since Robolectric does not route a result from one
        // built activity to another.
        shadowOf(add).receiveResult(toUser, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
        assertEquals("小红", text(add, R.id.tv_app_user));

        add.findViewById(R.id.tv_app_name).performClick();
        Intent toApp = shadowOf(add).getNextStartedActivity();
        AppAllListActivity apps = open(AppAllListActivity.class, toApp);
        // Picks the second of three apps; the form should then show its name.
        row((RecyclerView) apps.findViewById(R.id.rv_app_list), 3, 1).performClick();
        shadowOf(add).receiveResult(toApp, shadowOf(apps).getResultCode(), shadowOf(apps).getResultIntent());
        assertEquals("视频乐园", text(add, R.id.tv_app_name));

        ((TextView) add.findViewById(R.id.et_begin_time)).setText(at(1));
        ((TextView) add.findViewById(R.id.et_end_time)).setText(at(2));
        // Submitting sends the window to the server, and the form finishes once the reply arrives.
        add.findViewById(R.id.btn_add_app).performClick();
        Backend.await(add::isFinishing);
        // Only the result code goes back, and the list is expected to load its rows again on it.
        shadowOf(list).receiveResult(toAdd, shadowOf(add).getResultCode(), null);
        View r = row((RecyclerView) list.findViewById(R.id.rv_app_list), 1, 0);
        assertEquals("视频乐园", text(r, R.id.item_app_title));
        // Compares only the first 13 characters of at(1), the yyyy-MM-dd HH part, so minutes
        // passing between calls to at cannot fail the check. The subtitle is the child's nick, a
        // full-width colon, then the begin time.
        assertTrue(text(r, R.id.item_app_subtitle).startsWith("小红：" + at(1).substring(0, 13)));
    }

    @Test
    public void watchDogSendsForbiddenAppHomeOnlyForLoggedInChild() throws Exception {
        // Two windows for the child: app 1 from an hour ago to an hour ahead, and app 2 starting
        // an hour from now.
        JsonObject kid = familyWithChild("小刚");
        setUp(kid, "1", -1, 1);
        setUp(kid, "2", 1, 2);
        // The child's login reply is saved as the bound user with login state 2. The end of the
        // test shows that state 0 stops the service from acting.
        SpUtils.saveBindUser(kid.toString());
        SpUtils.saveLoginState(2);
        UsageStatsManager usm = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        // A foreground event for this package is expected to produce neither a toast nor a home
        // intent.
        shadowOf(usm).addEvent("com.example.video", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Creates the service and delivers one start command with flags 0 and start ID 1.
        Robolectric.buildService(WatchDogService.class).create().startCommand(0, 1);
        waitReal();
        assertNull(shadowOf(app()).getNextStartedActivity());

        shadowOf(usm).addEvent("com.example.game", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Three seconds of looper time lets the service's next check run and see the newer
        // foreground event.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("欢乐小游戏已被禁用", ShadowToast.getTextOfLatestToast());
        // Blocking shows as a toast naming the app plus a start of the home screen.
        assertTrue(shadowOf(app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // With login state 0 and the toast cleared, a further check must neither toast nor start
        // anything.
        SpUtils.saveLoginState(0);
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        waitReal();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** The update dialog shown, if any (other dialogs: progress). */
    static ShadowAlertDialog updateDialog() {
        // Other shown dialogs, such as progress dialogs, are skipped by matching the update title.
        // Returns null while no such dialog is shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ShadowAlertDialog a = d instanceof AlertDialog ? shadowOf((AlertDialog) d) : null;
            if (a != null && "有新版本,是否更新？".equals(String.valueOf(a.getTitle()))) return a;
        }
        return null;
    }

    @Test
    public void versionCheckAtStartOffersOnlyANewerVersion() throws Exception {
        // Reads the first version record through the app's own call; its UPDATECONTENT is the
        // message expected later.
        JsonObject v = Backend.call(l -> NovaHttp.loadVersionInfo(l)).getAsJsonObject("data").getAsJsonArray("VersionInformation").get(0).getAsJsonObject();
        assertEquals("1", v.get("VINFONRMATION").getAsString()); // = versionCode
        // With the server's version equal to the app's, start-up must show no update dialog even
        // after a second of replies.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitReal();
        assertNull(updateDialog());

        JsonObject rec = Backend.server.db.getAsJsonArray("VersionInformation").get(0).getAsJsonObject();
        // Edits the record inside the server's lock, the same monitor Backend holds when it
        // changes the server's tables.
        synchronized (Backend.server) { rec.addProperty("VINFONRMATION", "2"); }
        // The finally block puts version 1 back, so later tests that build MainActivity get no
        // update dialog.
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            Backend.await(() -> updateDialog() != null);
            assertEquals(v.get("UPDATECONTENT").getAsString(), updateDialog().getMessage().toString());
        } finally {
            synchronized (Backend.server) { rec.addProperty("VINFONRMATION", "1"); }
        }
    }

    @Test
    public void mainAsksPermissionsAndHandsOnResults_headsetPlugLogs_appSeleOpens() {
        PermissionInfo phone = new PermissionInfo();
        phone.name = android.Manifest.permission.READ_PHONE_STATE;
        // Once the package manager knows READ_PHONE_STATE, MainActivity is expected to request
        // exactly this one permission at start.
        shadowOf(app().getPackageManager()).addPermissionInfo(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{phone.name}, asked.requestedPermissions);

        // A one-element array lets the anonymous action record its last outcome: either the denied
        // permission's name or "granted".
        String[] result = new String[1];
        PermissionsResultAction action = new PermissionsResultAction() {
            public void onGranted() { result[0] = "granted"; }

            public void onDenied(String permission) { result[0] = permission; }
        };
        // Registers the action with the manager, so the denied result passed to MainActivity next
        // reaches onDenied.
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(main, action);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(phone.name, result[0]);
        shadowOf(app()).grantPermissions(phone.name);
        // After the grant, asking again is expected to report onGranted without any new result
        // call.
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(main, action);
        assertEquals("granted", result[0]);

        // State 1 with microphone 0 should be logged under the HeadsetReceiver tag as headset in,
        // no microphone.
        app().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("耳机插入: true, 有麦克风: false", ShadowLog.getLogsForTag("HeadsetReceiver").get(0).msg);
        assertFalse(Robolectric.buildActivity(AppSeleActivity.class).setup().get().isFinishing());
    }

    /**
     * Works like Backend.call but for OkGo's StringCallback: it waits until onSuccess stores the
     * body, then parses it. Only onSuccess is overridden, so a failed request leaves the body null
     * and Backend.await throws after its 15 second limit.
     */
    static JsonObject okGo(Consumer<StringCallback> call) {
        AtomicReference<String> body = new AtomicReference<>();
        call.accept(new StringCallback() {
            public void onSuccess(Response<String> response) { body.set(response.body()); }
        });
        Backend.await(() -> body.get() != null);
        return JsonParser.parseString(body.get()).getAsJsonObject();
    }

    @Test
    public void okGoUtilsCallsReachTheServerAndHandOnItsReply() {
        String name = Backend.register("家长");
        // Logs the new parent in through OkGoUtils and checks that the reply names the same user.
        JsonObject login = okGo(cb -> OkGoUtils.login(name, "pw", cb));
        assertEquals(name, login.getAsJsonObject("data").get("User_Name").getAsString());
        // Saving the reply with state 1 gives the calls that follow a logged-in parent.
        SpUtils.saveUserInfo(login.toString());
        SpUtils.saveLoginState(1);
        assertTrue(okGo(OkGoUtils::getStuInfo).getAsJsonObject("data").has("userInfomation"));
        // A UserInfo holding only a fresh User_Name; the test checks just that the reply has a
        // success field.
        UserInfo kid = new Gson().fromJson("{\"User_Name\":\"" + Backend.newName("kid") + "\"}", UserInfo.class);
        assertTrue(okGo(cb -> OkGoUtils.addStu(kid, cb)).has("success"));
    }

    @Test
    public void ownViewsAndRobotUser() {
        Backend.loginFamily(Backend.register("王小明"));
        MainActivity main = mineTab();
        // For the nick 王小明, the portrait is expected to read 小明.
        assertEquals("小明", text(main.findViewById(R.id.user_touxiang), R.id.tv_protrait));

        // Builds the view with only its background colour attribute set, to #ff0000, which should
        // reach the paint used for the circle.
        CircleImageView circle = new CircleImageView(main, Robolectric.buildAttributeSet().addAttribute(R.attr.civ_background_color, "#ff0000").build());
        int[] colour = new int[1];
        // A canvas that only records the paint colour passed to drawCircle; if several circles are
        // drawn, the last colour is kept.
        circle.draw(new Canvas() {
            public void drawCircle(float cx, float cy, float radius, Paint paint) { colour[0] = paint.getColor(); }
        });
        assertEquals(Color.RED, colour[0]);

        MyToolBar bar = new MyToolBar(main);
        bar.setToolBarTitle("标题");
        bar.showSubmitText("提交", null);
        assertEquals("标题", text(bar, R.id.toolbar_title));
        assertEquals("提交", text(bar, R.id.toolbar_submit_text));
        // "RoBot" is expected to come back as "robot".
        assertEquals("robot", new RobotUser("RoBot").getUsername());
    }
}
