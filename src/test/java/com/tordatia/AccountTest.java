/*
 * Robolectric tests that drive the account screens against a backend started once by the Backend
 * helper. Backend.call passes a listener into a NovaHttp request and gives back the reply as a
 * JsonObject, and Backend.await waits on a condition. Each test sets a fresh ANDROID_ID so the
 * device counts as new. The small helpers open activities through their full lifecycle, type into
 * fields, click and then run the main looper, and read which screen was started last. Several
 * tests read and overwrite SpUtils state directly to put the app into a given login state.
 */
package com.tordatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tordatia.fragment.FoundFragment;
import com.tordatia.fragment.MineFragment;
import com.tordatia.net.NovaHttp;
import com.tordatia.service.WatchDogService;
import com.tordatia.ui.AddStuActivity;
import com.tordatia.ui.AreaSeleActivity;
import com.tordatia.ui.BandActivity;
import com.tordatia.ui.EditStuActivity;
import com.tordatia.ui.LoginActivity;
import com.tordatia.ui.LoginHisActivity;
import com.tordatia.ui.MainActivity;
import com.tordatia.ui.RegistActivity;
import com.tordatia.ui.SettingActivity;
import com.tordatia.ui.UserManageActivity;
import com.tordatia.ui.WelcomeActivity;
import com.tordatia.utils.DeviceInfo;
import com.tordatia.utils.SpUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** Account jobs and the backend calls they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs once for the whole class, before any test.
     */
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * DeviceInfo falls back to ANDROID_ID when no IMEI is read, so a new value here gives the
     * device a new name. It is also called inside a loop to make one more device within a single
     * test.
     */
    @Before
    public void newDevice() {
        // each test is a device of its own, so binding it makes a new user
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                Backend.newName("dev"));
    }

    /**
     * setup runs the activity through create, start and resume and makes it visible, so its
     * start-up requests are sent.
     */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /**
     * Casts to TextView, so it works for EditText fields too.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Running the main looper lets posted work from the click finish. Server replies can still
        // arrive later, which is why the tests also use Backend.await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String started(Activity activity) {
        // Each call takes the next started intent off the queue, so a later call sees the screen
        // started after it. Returns a short class name such as ".ui.MainActivity", or null when
        // nothing was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    static void toastIs(String text) {
        // Waits until the latest toast has this exact text, since the reply that shows it may
        // arrive later.
        Backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static MainActivity main(int tab) {
        MainActivity main = open(MainActivity.class);
        ((android.widget.RadioGroup) main.findViewById(R.id.tab_rg)).getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static String device() {
        // The same name the app uses for this device's user: model followed by the identifier.
        return DeviceInfo.getDeviceModel() + DeviceInfo.getDeviceIMEI();
    }

    /** The device account takes no password that is written in the code. */
    static void noFixedPassword() {
        // Logging in with the device's name and "123456" must be refused.
        assertEquals("false", Backend.call(l -> NovaHttp.login(device(), "123456", l)).get("success").getAsString());
    }

    static int users() {
        // Counts the users the server lists for the current login.
        return Backend.call(NovaHttp::getUserList).getAsJsonObject("data").getAsJsonArray("userInfomation").size();
    }

    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void welcomeLogsInAgainWithTheSavedUserOrSendsToLogin() {
        Backend.loginFamily(Backend.register("妈妈"));
        String oldToken = SpUtils.getFamilyUser().getToken();
        WelcomeActivity welcome = open(WelcomeActivity.class);
        // Moves the main looper's clock forward three seconds so delayed welcome work runs.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Backend.await(welcome::isFinishing);
        assertEquals(".ui.MainActivity", started(welcome));
        assertNotEquals(oldToken, SpUtils.getFamilyUser().getToken());

        // a device logged in as a child saves the reply as the bound user
        SpUtils.saveBindUser(Backend.call(l -> NovaHttp.login(Backend.addChild("小明"), "pw", l)).toString());
        SpUtils.saveLoginState(2);
        String familyToken = SpUtils.getFamilyUser().getToken();
        String childToken = SpUtils.getBindUser().getToken();
        WelcomeActivity again = open(WelcomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Backend.await(again::isFinishing);
        assertEquals(familyToken, SpUtils.getFamilyUser().getToken());
        assertNotEquals(childToken, SpUtils.getBindUser().getToken());

        SpUtils.saveLoginState(1);
        // A saved reply with a user name the server does not know, so the relogin is refused.
        SpUtils.saveUserInfo("{\"success\":true,\"data\":{\"User_Name\":\"nobody\",\"User_Password\":\"x\"}}");
        WelcomeActivity refused = open(WelcomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        toastIs("用户名或密码错误");
        assertEquals(".ui.LoginActivity", started(refused));
    }

    @Test
    public void loginShowsAWrongPasswordThenLogsTheFamilyIn() {
        String name = Backend.register("爸爸");
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_regist);
        // Consuming the register intent here means the later check finds MainActivity.
        assertEquals(".ui.RegistActivity", started(login));
        type(login, R.id.et_userName, name);
        type(login, R.id.et_pwd, "wrong");
        click(login, R.id.btn_login);
        toastIs("用户名或密码错误");
        assertNull(SpUtils.getUserInfo());

        type(login, R.id.et_pwd, "pw");
        click(login, R.id.btn_login);
        Backend.await(login::isFinishing);
        assertEquals(1, SpUtils.getLoginState());
        assertEquals("爸爸", SpUtils.getUserInfo().getData().getUser_Reallyname());
        assertEquals(".ui.MainActivity", started(login));
    }

    @Test
    public void registrationChecksEachFieldThenMakesAUserWhoCanLogIn() {
        RegistActivity regist = open(RegistActivity.class);
        String name = Backend.newName("reg");
        // The space and the non-ASCII characters make isUsername fail.
        type(regist, R.id.et_userName, "王 五");
        click(regist, R.id.btn_regist);
        toastIs("用户名格式错误，请输入字母数字组合");
        type(regist, R.id.et_userName, name);
        click(regist, R.id.btn_regist);
        toastIs("昵称不能为空");
        type(regist, R.id.et_nick, "王五");
        click(regist, R.id.btn_regist);
        toastIs("请选择地区");

        click(regist, R.id.tv_area);
        Intent pick = shadowOf(regist).getNextStartedActivity();
        AreaSeleActivity areas = open(AreaSeleActivity.class, pick);
        ListView list = areas.findViewById(R.id.lv_area);
        Backend.await(() -> list.getCount() == 4);
        // Picks the second of the four area rows. The test expects it to read 上海市 and to become
        // Department_ID "2" for the new user.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Robolectric does not route the result between the two activities, so the picker's result
        // is handed back by hand.
        shadowOf(regist).receiveResult(pick, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        assertEquals("上海市", ((TextView) regist.findViewById(R.id.tv_area)).getText().toString());

        type(regist, R.id.et_pwd, "pw");
        type(regist, R.id.et_pwd_confirm, "pw2");
        click(regist, R.id.btn_regist);
        toastIs("两次密码不一致");
        type(regist, R.id.et_pwd_confirm, "pw");
        click(regist, R.id.btn_regist);
        toastIs("添加成功");
        assertTrue(regist.isFinishing());
        JsonObject login = Backend.call(l -> NovaHttp.login(name, "pw", l));
        assertEquals("2", login.getAsJsonObject("data").get("Department_ID").getAsString());
    }

    @Test
    public void devicesTabBindsThisDeviceWhenEmptyAndOpensMessagesForAUser() {
        Backend.loginFamily(Backend.register("奶奶"));
        MainActivity main = main(1);
        View empty = main.findViewById(R.id.tv_empty_add);
        ListView users = main.findViewById(R.id.lv_user);
        Backend.await(() -> empty.getVisibility() == View.VISIBLE);
        empty.performClick();
        Backend.await(() -> users.getCount() == 1);
        assertEquals(DeviceInfo.getDeviceModel() + DeviceInfo.getDeviceIMEI(),
                ((TextView) users.getChildAt(0).findViewById(R.id.user_name)).getText().toString());
        assertEquals(View.GONE, empty.getVisibility());

        users.performItemClick(users.getChildAt(0), 0, 0);
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(".ui.MsgSendActivity", send.getComponent().getShortClassName());
        assertEquals(DeviceInfo.getDeviceModel() + DeviceInfo.getDeviceIMEI(),
                ((com.tordatia.po.UserInfo) send.getSerializableExtra("user")).getUser_Name());
    }

    @Test
    public void myTabLoggedOutOpensItsScreens() {
        MainActivity main = main(3);
        assertEquals("昵称：未登录", ((TextView) main.findViewById(R.id.tv_user)).getText().toString());
        int[] rows = {R.id.fragment_my_family_login, R.id.fragment_my_setting, R.id.fragment_my_about,
                R.id.fragment_my_version_info};
        String[] screens = {".ui.LoginActivity", ".ui.SettingActivity", ".ui.AboutActivity", ".ui.VersionActivity"};
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            assertEquals(screens[i], started(main));
        }
        assertEquals("当前版本：1.0",
                ((TextView) open(com.tordatia.ui.VersionActivity.class).findViewById(R.id.textView)).getText().toString());
        // the login history needs a login
        click(main, R.id.fragment_my_login_his);
        assertEquals(".ui.LoginHisActivity", started(main));
        LoginHisActivity his = open(LoginHisActivity.class);
        assertTrue(his.isFinishing());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myTabBindsLogsInAsThisDeviceAndLogsOut() {
        String family = Backend.register("外公");
        Backend.loginFamily(family);
        MainActivity main = main(3);
        assertEquals("昵称：外公", ((TextView) main.findViewById(R.id.tv_user)).getText().toString());
        click(main, R.id.fragment_my_band);
        toastIs("绑定成功");
        noFixedPassword();

        click(main, R.id.fragment_my_band_login);
        Backend.await(() -> SpUtils.getLoginState() == 2);
        assertEquals(DeviceInfo.getDeviceModel() + DeviceInfo.getDeviceIMEI(), SpUtils.getUserInfo().getData().getUser_Name());
        assertTrue(main.isFinishing());
        assertEquals(".ui.MainActivity", started(main));
        MainActivity child = main(2);
        assertEquals(View.VISIBLE, child.findViewById(R.id.rl_msg_receive).getVisibility());
        assertEquals(View.INVISIBLE, child.findViewById(R.id.rl_msg_send).getVisibility());
        assertEquals(View.INVISIBLE, child.findViewById(R.id.rl_msg_add).getVisibility());

        // Goes back to the family state before using the logout row.
        SpUtils.saveLoginState(1);
        MainActivity again = main(3);
        click(again, R.id.fragment_my_exit);
        assertEquals(0, SpUtils.getLoginState());
        assertNull(SpUtils.getFamilyUser());
        assertNull(SpUtils.getBindUser());
        assertEquals(WatchDogService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(".ui.MainActivity", started(again));
    }

    /** A tab that is gone by the time the chat account is made, or found made already, binds nothing. */
    @Test
    public void bindingStopsOnceItsTabIsGone() throws InterruptedException {
        Backend.loginFamily(Backend.register("姨妈"));
        // Tries both orders: the My tab's bind first and then the empty-list add row, and the
        // reverse.
        for (boolean mineFirst : new boolean[]{true, false}) {
            newDevice();
            FragmentActivity host = open(FragmentActivity.class);
            MineFragment mine = new MineFragment();
            FoundFragment found = new FoundFragment();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine)
                    .add(android.R.id.content, found).commitNow();
            View empty = host.findViewById(R.id.tv_empty_add);
            Backend.await(() -> empty.getVisibility() == View.VISIBLE);
            View[] binds = {host.findViewById(R.id.fragment_my_band), empty};
            binds[mineFirst ? 0 : 1].performClick();
            Thread.sleep(200); // its chat account is made, so the other finds it made
            binds[mineFirst ? 1 : 0].performClick();
            // Both fragments are removed while the binds may still be in flight; Backend.settle is
            // then used before the next round.
            host.getSupportFragmentManager().beginTransaction().remove(mine).remove(found).commitNow();
            Backend.settle();
        }
        // Zero users after both rounds shows that neither bind added this device as a user.
        assertEquals(0, users());
    }

    /** A device name that the chat service refuses is told, and the wait ends. */
    @Test
    public void bindingADeviceNameTheChatRefusesSaysSo() {
        Backend.loginFamily(Backend.register("姑父"));
        // A name with a space, which the server rejects as a username.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a b");
        FragmentActivity host = open(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment())
                .add(android.R.id.content, new FoundFragment()).commitNow();
        View empty = host.findViewById(R.id.tv_empty_add);
        Backend.await(() -> empty.getVisibility() == View.VISIBLE);
        for (View bind : new View[]{host.findViewById(R.id.fragment_my_band), empty}) {
            bind.performClick();
            // Each bind must close its progress dialog and show the refusal toast.
            Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("用户名不合法", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void remindSettingOpensTheStartupManagerOnOppo() {
        // Overwrites Build.BRAND by reflection so the brand-specific branch of the remind setting
        // runs.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "OPPO");
        MainActivity main = main(3);
        click(main, R.id.fragment_my_remind_setting);
        assertEquals("com.coloros.safecenter", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void loginHistoryListsTheUserAndItsUsersNewestFirstAndRefusesABadToken() {
        Backend.loginFamily(Backend.register("舅舅"));
        String child = Backend.addChild("小红");
        Backend.call(l -> NovaHttp.login(child, "pw", l));
        ListView list = open(LoginHisActivity.class).findViewById(R.id.lv_list);
        Backend.await(() -> list.getCount() == 2);
        assertEquals("小红", ((TextView) list.getChildAt(0).findViewById(R.id.login_name)).getText().toString());
        assertEquals("舅舅", ((TextView) list.getChildAt(1).findViewById(R.id.login_name)).getText().toString());

        // Keeps the real User_ID but replaces the token, so only the token is invalid.
        SpUtils.saveUserInfo("{\"success\":true,\"token\":\"bad\",\"data\":{\"User_ID\":"
                + SpUtils.getUserInfo().getData().getUser_ID() + "}}");
        open(LoginHisActivity.class);
        toastIs("登录已失效，请重新登录");
    }

    @Test
    public void settingsManageUsersAddEditAndDelete() {
        Backend.loginFamily(Backend.register("姑姑"));
        Backend.addChild("小刚");
        main(0);
        SettingActivity setting = open(SettingActivity.class);
        click(setting, R.id.setting_band);
        assertEquals(".ui.BandActivity", started(setting));
        click(setting, R.id.setting_user_manage);
        assertEquals(".ui.UserManageActivity", started(setting));

        // The controller is kept so the screen can be paused and resumed, and the list is expected
        // to reload on resume.
        org.robolectric.android.controller.ActivityController<UserManageActivity> controller =
                Robolectric.buildActivity(UserManageActivity.class).setup();
        UserManageActivity manage = controller.get();
        ListView users = manage.findViewById(R.id.lv_user);
        Backend.await(() -> users.getCount() == 1);
        click(manage, R.id.view_head_right1layout);
        assertEquals(".ui.AddStuActivity", started(manage));
        AddStuActivity add = open(AddStuActivity.class);
        type(add, R.id.et_userName, "小 丽");
        click(add, R.id.btn_add_stu);
        toastIs("用户名不合法");
        // A rejected name must also close the progress dialog.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        type(add, R.id.et_userName, Backend.newName("kid"));
        type(add, R.id.et_pwd, "pw");
        type(add, R.id.et_nick, "小丽");
        click(add, R.id.btn_add_stu);
        toastIs("添加成功");
        assertTrue(add.isFinishing());
        controller.pause().resume();
        Backend.await(() -> users.getCount() == 2);

        users.performItemClick(users.getChildAt(1), 1, 1);
        EditStuActivity edit = open(EditStuActivity.class, shadowOf(manage).getNextStartedActivity());
        assertEquals("小丽", ((TextView) edit.findViewById(R.id.et_nick)).getText().toString());
        type(edit, R.id.et_nick, "");
        click(edit, R.id.btn_add_stu);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_nick, "小美");
        type(edit, R.id.et_email, "mei@example.cn");
        type(edit, R.id.et_remark, "三年级");
        click(edit, R.id.btn_add_stu);
        toastIs("修改成功");

        // Calls the long-click listener directly on row 0 (小刚), so after the delete only the
        // edited user 小美 remains.
        users.getOnItemLongClickListener().onItemLongClick(users, users.getChildAt(0), 0, 0);
        confirm();
        toastIs("删除成功");
        Backend.await(() -> users.getCount() == 1);
        assertEquals("小美", ((TextView) users.getChildAt(0).findViewById(R.id.user_name)).getText().toString());
        // Reads the server's record to check that the email and remark were saved, not only shown.
        JsonObject mei = Backend.call(NovaHttp::getUserList).getAsJsonObject("data").getAsJsonArray("userInfomation")
                .get(0).getAsJsonObject();
        assertEquals("mei@example.cn", mei.get("Email").getAsString());
        assertEquals("三年级", mei.get("Remark").getAsString());
    }

    @Test
    public void bandActivityAddsThisDeviceAsAUser() {
        Backend.loginFamily(Backend.register("叔叔"));
        BandActivity band = open(BandActivity.class);
        assertEquals(DeviceInfo.getDeviceModel() + DeviceInfo.getDeviceIMEI(),
                ((TextView) band.findViewById(R.id.et_userName)).getText().toString());
        click(band, R.id.btn_add_stu);
        toastIs("绑定成功");
        assertTrue(band.isFinishing());
        assertEquals(1, users());
        noFixedPassword();
    }
}
