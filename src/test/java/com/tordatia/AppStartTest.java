/*
 * Starts the app as a launcher would, then waits out the welcome screen until it opens
 * MainActivity. It then clicks each bottom tab and checks that the pager shows the matching page,
 * found by a view that only that page holds.
 */
package com.tordatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.tordatia.ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** The manifest's launcher activity, as a launcher would start it. */
    static Activity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tordatia");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, launcher).setup().get();
    }

    @Test
    public void welcomeReachesMainAndEachTabShowsItsPage() throws Exception {
        Activity welcome = launch();
        // Three seconds of looper time lets the welcome screen's delayed start of MainActivity
        // run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RadioGroup tabs = main.findViewById(R.id.tab_rg);
        ViewPager pager = main.findViewById(R.id.viewpager);
        int[] pageViews = {R.id.wheelView, R.id.lv_user, R.id.rl_msg_receive, R.id.fragment_my_setting};
        // Runs from the last tab down, so tab 0 is clicked after the pager has left page 0 and
        // that click is really checked.
        for (int i = 3; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(i, pager.getCurrentItem());
            assertNotNull(pager.findViewById(pageViews[i]));
        }
    }
}
