/*
 * Exercises the app's document library against the local server: the cyclic type wheel on the
 * first main tab, keyword search, and the per-type document list with paging, refresh and search.
 * It also covers the article and course detail pages, the help page, DocFragment's per-type tabs,
 * and how each list behaves when a server table is missing. Helpers follow started intents, read
 * texts, WebView content and background resources. They also make slow drags, so
 * SwipeRefreshLayout and the wheel see a real gesture. Every wait idles the main looper until a
 * reply has changed the screen, and failure cases remove a table only while their steps run.
 */
package com.tordatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tordatia.fragment.DocFragment;
import com.tordatia.net.NovaHttp;
import com.tordatia.po.BasicsTable;
import com.tordatia.po.DocType;
import com.tordatia.ui.CourseActivity;
import com.tordatia.ui.CourseDetailActivity;
import com.tordatia.ui.CourseListActivity;
import com.tordatia.ui.DocDetailActivity;
import com.tordatia.ui.DocTypeActivity;
import com.tordatia.ui.HelpActivity;
import com.tordatia.ui.MainActivity;
import com.tordatia.view.wheelview.CycleWheelView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * Advances the looper clock by 100 ms so posted and delayed work, such as the wheel snapping
     * into place, runs.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Consumes the next started intent and checks its target, so each call sees a different
     * intent.
     */
    static Intent started(Activity from, Class<?> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Uses the child index, which matches the adapter position only while the list has not
     * scrolled.
     */
    static String title(RecyclerView rv, int i) {
        return ((TextView) rv.getChildAt(i).findViewById(R.id.item_doc_title)).getText().toString();
    }

    /**
     * The HTML last loaded into the content WebView with loadDataWithBaseURL.
     */
    static String html(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.tv_doc_content)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * The drawable resource ID the view's background was created from.
     */
    static int bg(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    static int rows(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    /** A finger drag on the view from y0 to y1, held still before it lifts (no fling). */
    static void drag(View v, float y0, float y1) {
        // Ten moves, 10 ms apart, carry the finger from y0 to y1; from 140 to 70, for example,
        // each step goes up 7 px. The extra move at the same point 500 ms later brings the tracked
        // velocity to about zero, so lifting does not fling.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 510, MotionEvent.ACTION_UP, x, y1, 0));
        idle();
    }

    /**
     * Description of the type with ID 8, whose name the detail test below shows as 心理健康.
     */
    static final String DESC8 = "关注孩子的情绪与心理成长。";

    static String labels(ListView wheel) {
        StringBuilder b = new StringBuilder();
        // Each visible row's tag, top to bottom, each followed by '|'. With three rows, the middle
        // label is the centred type.
        for (int i = 0; i < wheel.getChildCount(); i++) b.append(wheel.getChildAt(i).getTag()).append('|');
        return b.toString();
    }

    /** 文库 tab: 3 cyclic rows; the centred type shows its description (then cached); a tap centres or opens. */
    @Test
    public void wheelCentresTypesShowsDescriptionAndOpensTheCentredOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView wheel = main.findViewById(R.id.wheelView);
        TextView desc = main.findViewById(R.id.tv_doc_desc);
        // The first description arrives once the reply for the centred type, the middle row at
        // start, is in.
        Backend.await(() -> desc.getText().toString().startsWith("家庭是孩子的第一所学校"));
        idle();
        assertEquals("精品课程|家庭教育|心理健康|", labels(wheel));
        // The wheel is exactly three rows high, so one row sits above the centre and one below.
        assertEquals(3 * wheel.getChildAt(0).getHeight(), wheel.getHeight());

        drag(wheel, 140, 70); // one row up: settles on the next type
        // Every label shifts by one, making 心理健康 the centred type.
        assertEquals("家庭教育|心理健康|安全常识|", labels(wheel));
        // A top of 0 means the wheel snapped to whole rows instead of stopping part-way.
        assertEquals(0, wheel.getChildAt(0).getTop());
        Backend.await(() -> desc.getText().toString().equals(DESC8));

        // Tapping a row that is not centred moves it to the centre and opens nothing.
        wheel.getChildAt(2).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        Backend.await(() -> desc.getText().toString().equals("居家、出行与上网的安全知识。"));
        assertEquals("心理健康|安全常识|学习方法|", labels(wheel));
        // Tapping the centred row opens its document list; 安全常识 is expected to carry ID 9.
        wheel.getChildAt(1).performClick();
        assertEquals("9", ((DocType) started(main, DocTypeActivity.class).getSerializableExtra("doctype")).getID());

        // Tapping the top row re-centres 心理健康.
        wheel.getChildAt(0).performClick();
        assertEquals(DESC8, desc.getText().toString()); // from the cache, no reply awaited
        idle();
        // Two more taps on the top row bring 精品课程 to the centre, and tapping it then opens
        // CourseActivity rather than a document list.
        wheel.getChildAt(0).performClick();
        idle();
        wheel.getChildAt(0).performClick();
        idle();
        wheel.getChildAt(1).performClick();
        started(main, CourseActivity.class);

        ((CycleWheelView) wheel).setSelection(3); // its description is asked for
        ((CycleWheelView) wheel).setSelection(1); // and this one's is cached
        // After the replies settle, the description must still be DESC8. The late reply for
        // position 3 must not replace the description of the type now centred.
        Backend.settle();
        assertEquals(DESC8, desc.getText().toString());
    }

    @Test
    public void searchOnLibraryTabOpensSearchListOrAsksForKeyword() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the search box empty, a toast asks for a keyword and no activity starts.
        main.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        ((EditText) main.findViewById(R.id.search_edit)).setText("阅读");
        main.findViewById(R.id.tv_search).performClick();
        // A keyword opens DocTypeActivity in search mode, titled 搜索 and holding two results.
        DocTypeActivity list = next(main, DocTypeActivity.class);
        assertEquals("搜索", text(list, R.id.view_head_title));
        RecyclerView rv = list.findViewById(R.id.rv_doc_list);
        Backend.await(() -> rows(rv) == 2);
        assertEquals("高效阅读的方法", title(rv, 1));
    }

    /** A tall screen: the first page fits, so load more is a pull up at the end. */
    @Test
    @Config(qualifiers = "h891dp")
    public void docTypeListPagesRefreshesSearchesAndOpensDetail() {
        DocType type = new DocType();
        type.setID("7");
        type.setComment_Name("家庭教育");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), DocTypeActivity.class).putExtra("doctype", type);
        DocTypeActivity list = Robolectric.buildActivity(DocTypeActivity.class, in).setup().get();
        // Type 7 is expected to use this header background.
        assertEquals(R.mipmap.rjjd_bg, bg(list, R.id.doc_type_total));
        RecyclerView rv = list.findViewById(R.id.rv_doc_list);
        View refresh = list.findViewById(R.id.refreshLayout);
        Backend.await(() -> rows(rv) == 5);
        // The first five rows fit on the tall screen, so the list cannot scroll and an upward drag
        // reaches the load-more gesture.
        assertFalse(rv.canScrollVertically(1));
        drag(refresh, refresh.getHeight() - 20, 20);
        // Load more appends the second page's two rows, so the sixth row is the first of them.
        Backend.await(() -> rows(rv) == 7);
        assertEquals("父母的榜样作用", title(rv, 5));
        // A downward drag refreshes, going back to the first page only.
        drag(refresh, 20, refresh.getHeight() - 20);
        Backend.await(() -> rows(rv) == 5);
        ((EditText) list.findViewById(R.id.search_box_collapsed_hint)).setText("阅读");
        list.findViewById(R.id.tv_search).performClick();
        // The search replaces the rows with its single match, and tapping it opens
        // DocDetailActivity with that row's table.
        Backend.await(() -> rows(rv) == 1);
        rv.getChildAt(0).performClick();
        assertEquals("2", ((BasicsTable) started(list, DocDetailActivity.class).getSerializableExtra("table")).getID());
    }

    @Test
    public void docDetailShowsTheArticle() {
        // Fetches the first page of type 8 the way a list does, so the detail screen gets the same
        // BasicsTable a tapped row would pass.
        JsonObject reply = Backend.call(l -> NovaHttp.getArtical("", "8", "1", l));
        BasicsTable table = new Gson().fromJson(reply.getAsJsonObject("data").getAsJsonArray("BasicsTables").get(0), BasicsTable.class);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), DocDetailActivity.class).putExtra("table", table);
        DocDetailActivity detail = Robolectric.buildActivity(DocDetailActivity.class, in).setup().get();
        // The header shows the name of the article's type before any reply. The title, subtitle
        // and HTML come from the detail reply.
        assertEquals("心理健康", text(detail, R.id.view_head_title));
        assertEquals(R.mipmap.djjddetails_bg, bg(detail, R.id.doc_detail_total));
        Backend.await(() -> text(detail, R.id.tv_doc_title).equals("识别孩子的焦虑情绪"));
        assertEquals("留意睡眠和食欲的变化", text(detail, R.id.tv_doc_subtitle));
        assertEquals("<p>焦虑常表现为身体不适。</p>", html(detail));
    }

    @Test
    public void coursesFromTypeGridToListToDetail() {
        CourseActivity courses = Robolectric.buildActivity(CourseActivity.class).setup().get();
        RecyclerView grid = courses.findViewById(R.id.rv_tj);
        // A reply fills the grid of course types; its second cell is the 数学 type.
        Backend.await(() -> grid.getChildCount() == 3);
        grid.getChildAt(1).performClick();
        CourseListActivity list = next(courses, CourseListActivity.class);
        assertEquals("数学", text(list, R.id.view_head_title));
        RecyclerView rv = list.findViewById(R.id.rv_course_list);
        View refresh = list.findViewById(R.id.refreshLayout);
        Backend.await(() -> rows(rv) == 5);
        drag(refresh, refresh.getHeight() - 20, 20);
        // Load more adds one row, so this type has six courses over two pages.
        Backend.await(() -> rows(rv) == 6);
        drag(refresh, 20, refresh.getHeight() - 20);
        Backend.await(() -> rows(rv) == 5);
        ((EditText) list.findViewById(R.id.search_box_collapsed_hint)).setText("面积");
        list.findViewById(R.id.tv_search).performClick();
        Backend.await(() -> rows(rv) == 1);
        drag(refresh, refresh.getHeight() - 20, 20); // more of the search, not of the whole type
        Backend.settle();
        assertEquals(1, rows(rv));
        rv.getChildAt(0).performClick();
        CourseDetailActivity detail = next(list, CourseDetailActivity.class);
        // The detail page loads its title and HTML from its own reply.
        Backend.await(() -> text(detail, R.id.tv_doc_title).equals("长方形的面积"));
        assertEquals("<p>面积等于长乘宽。</p>", html(detail));
    }

    @Test
    public void helpIconOpensHelpOfTheCurrentTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tab_rg)).getChildAt(3).performClick();
        idle();
        main.findViewById(R.id.iv_help).performClick();
        HelpActivity help = next(main, HelpActivity.class);
        Backend.await(() -> text(help, R.id.tv_doc_title).equals("如何管控应用"));
        assertEquals("<p>在<b>应用管理</b>中选择孩子和应用，设置禁用时间段。</p>", html(help));
    }

    /** DocFragment: a tab per type, rows cached per type, refresh, load more, search; type 12 opens courses. */
    @Test
    public void docFragmentTabsCacheRowsPerType() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views can be looked up on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DocFragment()).commitNow();
        RecyclerView rv = host.findViewById(R.id.rv_doc_list);
        View refresh = host.findViewById(R.id.refreshLayout);
        Backend.await(() -> rows(rv) == 5);
        // The tab layout's first child holds one view per type, and six types are expected.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) host.findViewById(R.id.tl_1)).getChildAt(0);
        assertEquals(6, tabs.getChildCount());
        drag(refresh, refresh.getHeight() - 20, 20);
        // Load more on the first tab grows it from five to seven rows.
        Backend.await(() -> rows(rv) == 7);
        tabs.getChildAt(1).performClick();
        Backend.await(() -> rows(rv) == 2);
        tabs.getChildAt(0).performClick();
        assertEquals(7, rows(rv)); // from the cache, no reply awaited
        tabs.getChildAt(2).performClick(); // asks for type 9
        tabs.getChildAt(0).performClick(); // and leaves it before the reply
        // The loading dialog hides when the type 9 reply is handled, even though that tab is no
        // longer shown.
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The reply did not replace the rows of the tab now shown.
        assertEquals(7, rows(rv));
        tabs.getChildAt(2).performClick();
        assertEquals(1, rows(rv)); // the reply was filed under type 9
        tabs.getChildAt(0).performClick();
        drag(refresh, 20, refresh.getHeight() - 20);
        // A refresh on the first tab trims it back to the first page.
        Backend.await(() -> rows(rv) == 5);
        ((EditText) host.findViewById(R.id.search_box_collapsed_hint)).setText("阅读");
        host.findViewById(R.id.tv_search).performClick();
        Backend.await(() -> rows(rv) == 1);
        drag(refresh, refresh.getHeight() - 20, 20); // more of the search, not of the whole type
        Backend.settle();
        assertEquals(1, rows(rv));
        // The sixth tab opens CourseActivity instead of listing documents.
        tabs.getChildAt(5).performClick();
        started(host, CourseActivity.class);
    }

    /**
     * Pulls down while the table is gone and waits for the spinner to stop, which happens only if
     * the failed reply ends the refresh. withoutTable puts the table back even when the wait times
     * out.
     */
    static void refreshFails(View refresh, String table) {
        Backend.withoutTable(table, () -> {
            drag(refresh, 20, refresh.getHeight() - 20);
            Backend.await(() -> !((SwipeRefreshLayout) refresh).isRefreshing());
        });
    }

    /** A failing server: each list ends its spinner and dialog, and a library tab with no types stays up. */
    @Test
    public void listsEndTheirSpinnersWhenTheServerFails() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With no type table, DocFragment must still hide its loading dialog and keep the views
        // that the search and refresh below use.
        Backend.withoutTable("CommentTyep", () -> {
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DocFragment()).commitNow();
            Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
        // Searches with no types loaded, then checks that a failing refresh still ends its
        // spinner.
        host.findViewById(R.id.tv_search).performClick();
        refreshFails(host.findViewById(R.id.refreshLayout), "CommentTyep");

        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A second host, with types, loads its first page before the article table goes away.
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DocFragment()).commitNow();
        Backend.await(() -> rows(tab.findViewById(R.id.rv_doc_list)) == 5);
        refreshFails(tab.findViewById(R.id.refreshLayout), "BasicsTables");

        DocType type = new DocType();
        type.setID("7");
        type.setComment_Name("家庭教育");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), DocTypeActivity.class).putExtra("doctype", type);
        // The type-7 document list gets the same failing refresh.
        DocTypeActivity docs = Robolectric.buildActivity(DocTypeActivity.class, in).setup().get();
        Backend.await(() -> rows(docs.findViewById(R.id.rv_doc_list)) == 5);
        refreshFails(docs.findViewById(R.id.refreshLayout), "BasicsTables");

        CourseActivity courses = Robolectric.buildActivity(CourseActivity.class).setup().get();
        RecyclerView grid = courses.findViewById(R.id.rv_tj);
        Backend.await(() -> grid.getChildCount() == 3);
        // The course list is reached from the grid as before and refreshed with its course table
        // removed.
        grid.getChildAt(1).performClick();
        CourseListActivity list = next(courses, CourseListActivity.class);
        Backend.await(() -> rows(list.findViewById(R.id.rv_course_list)) == 5);
        refreshFails(list.findViewById(R.id.refreshLayout), "CourseTables");
    }
}
