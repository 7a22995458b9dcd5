/*
 * Tests SubjectRewardActivity's question hall: its first page, paging by footer and header
 * refresh, pictures opening BanerActivity, and a filter chosen in SearchActivity. Expected lists
 * come from the server's questions table through published(), and shown() returns the keywords the
 * adapter holds so the two can be compared. openHall must run first, since it signs in and sets
 * the hall and lv fields the other helpers read. publishMore and tapBelow are package-visible, so
 * AnswerTest reuses them for paging and wheel selection.
 */
package us.zenmelia.ketistudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import us.zenmelia.ketistudent.activity.BanerActivity;
import us.zenmelia.ketistudent.activity.PublishActivity;
import us.zenmelia.ketistudent.activity.SearchActivity;
import us.zenmelia.ketistudent.activity.SubjectRewardActivity;
import us.zenmelia.ketistudent.fragment.SubjectFragment;
import us.zenmelia.ketistudent.net.HttpUtil;
import us.zenmelia.ketistudent.obj.TiMuListObj;
import us.zenmelia.ketistudent.view.WheelView;
import us.zenmelia.ketistudent.widget.PullToRefreshView;

/** Browsing the question hall (its pages and pictures) and filtering it through SearchActivity. */
public class HallTest extends AppTestCase {

    /**
     * Set by openHall and read by shown(); JUnit builds a new instance for each test, so they
     * never carry over.
     */
    private SubjectRewardActivity hall;
    private ListView lv;

    private SubjectFragment openHall() {
        signIn(COMPLETE);
        hall = Robolectric.buildActivity(SubjectRewardActivity.class).setup().get();
        // Assigns lv inside the condition because the list exists only once SubjectFragment is
        // attached; the wait ends when the first page has rows.
        waitUntil(() -> (lv = hall.findViewById(R.id.timu_lv)) != null && lv.getAdapter().getCount() > 0);
        return (SubjectFragment) hall.getSupportFragmentManager().findFragmentById(R.id.fl);
    }

    private List<String> shown() {
        List<String> keywords = new ArrayList<>();
        // Reads adapter items rather than views, so rows that are not on screen are counted too.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            keywords.add(((TiMuListObj) lv.getAdapter().getItem(i)).getKeyword());
        }
        return keywords;
    }

    /** The stand-in's published questions, newest first, as the hall lists them. */
    private static List<String> published() throws Exception {
        List<JsonObject> all = new ArrayList<>();
        JsonParser.parseString(StubServer.state()).getAsJsonObject().getAsJsonArray("questions")
                .forEach(q -> all.add(q.getAsJsonObject()));
        // Keeps only answering rows and sorts by create_at descending (b compared before a). For
        // create_at 100, 300 and 200 the order is 300, 200, 100.
        return all.stream().filter(q -> "answering".equals(q.get("status").getAsString()))
                .sorted((a, b) -> Long.compare(b.get("create_at").getAsLong(), a.get("create_at").getAsLong()))
                .map(q -> q.get("keyword").getAsString()).collect(Collectors.toList());
    }

    @Test
    public void theHallListsPublishedQuestionsAndOpensAPicture() throws Exception {
        openHall();
        // The hall shows at most ten rows per page, so the first page is the first ten published,
        // or all of them if there are fewer.
        assertEquals(published().subList(0, Math.min(10, published().size())), shown());

        int row = shown().indexOf("古诗词鉴赏题的答题思路");
        // Assumes the row is laid out at the child index equal to its adapter position.
        GridView pictures = lv.getChildAt(row).findViewById(R.id.fr_timu_item_gv);
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        Intent banner = waitStarted(hall);
        assertEquals(BanerActivity.class.getName(), banner.getComponent().getClassName());
        // Position 0 and a one-element list: the tapped picture and that row's full picture set.
        assertEquals(0, banner.getIntExtra("position", -1));
        assertEquals(1, banner.getParcelableArrayListExtra("list").size());
    }

    @Test
    public void pagingAppendsReplacesAndStepsBackOnAnEmptyPage() throws Exception {
        SubjectFragment fragment = openHall();
        PullToRefreshView pull = hall.findViewById(R.id.timu_pullList);
        int first = lv.getAdapter().getCount();
        // An empty next page must toast and leave the count unchanged.
        fragment.onFooterRefresh(pull);
        waitToast("没有更多的信息");
        assertEquals(first, lv.getAdapter().getCount());

        // 11 published in all: page 2 now holds one; it is asked again only if page stepped back
        publishMore(11 - first);
        // The failed offline attempt sits between the earlier empty page and the online request,
        // to check that it does not consume a page number.
        setOnline(false);
        fragment.onFooterRefresh(pull);
        waitToast("网络异常，请检查网络设置");
        setOnline(true);
        fragment.onFooterRefresh(pull);
        // Exactly one row is appended at the end, and it must be the eleventh newest,
        // published().get(10).
        waitUntil(() -> lv.getAdapter().getCount() == first + 1);
        assertEquals(published().get(10), shown().get(first));

        // A header refresh replaces the list with page one, so the count returns to ten.
        fragment.onHeaderRefresh(pull);
        waitUntil(() -> lv.getAdapter().getCount() == 10);
        assertEquals(published().subList(0, 10), shown());
    }

    /** Publishes questions as the signed-in student through the app's HttpUtil. */
    static void publishMore(int count) {
        // Each call posts one answering question for course 1, named 补充题 plus its index, as
        // whatever user signIn stored; the reply is ignored.
        for (int i = 0; i < count; i++) {
            HttpUtil.postFile("http://www.api.example:81/tike/api/question/save", new HashMap<>(Map.of("keyword",
                    "补充题" + i, "bounty", "1", "course_id", "1", "status", "answering", "expire_at", "2100-1-1 00:00")),
                    new HashMap<>());
        }
    }

    @Test
    public void aSearchReloadsTheHallWithOnlyMatchingQuestionsAndKeepsThemAfterPublishing() throws Exception {
        SubjectFragment fragment = openHall();
        hall.findViewById(R.id.search).performClick();
        // Started without a request for result here; the same intent is still passed back with the
        // result below.
        Intent request = shadowOf(hall).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), request.getComponent().getClassName());

        Activity search = Robolectric.buildActivity(SearchActivity.class, request).setup().get();
        ((EditText) search.findViewById(R.id.act_search_et_keyword)).setText("数列");
        // Each choose retries its field until a dialog shows, which covers lists that load only
        // after the previous choice.
        choose(search, R.id.act_search_choose_province, "湖南省");
        choose(search, R.id.act_search_choose_city, "长沙市");
        choose(search, R.id.act_search_choose_county_area, "岳麓区");
        choose(search, R.id.act_search_choose_grade, "高二");
        choose(search, R.id.act_search_choose_course, "数学");
        search.findViewById(R.id.act_search_tv_search).performClick();
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Intent data = shadowOf(search).getResultIntent();
        // The result carries ids rather than names; they are joined so one assertion covers all
        // six extras.
        assertEquals("数列 2 21 211 5 2", String.join(" ", data.getStringExtra("keyword"),
                data.getStringExtra("provinceId"), data.getStringExtra("cityId"), data.getStringExtra("quId"),
                data.getStringExtra("gradeId"), data.getStringExtra("subjectId")));

        shadowOf(hall).receiveResult(request, Activity.RESULT_OK, data);
        // Exactly one seeded question matches every filter.
        waitUntil(() -> lv.getAdapter().getCount() == 1);
        assertEquals(List.of("数列求和的裂项相消法"), shown());

        hall.findViewById(R.id.publish).performClick();
        Intent publish = shadowOf(hall).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        // A cancelled publish must leave the hall's filter in place.
        shadowOf(hall).receiveResult(publish, Activity.RESULT_CANCELED, null);
        // A mutable counter for the observer; the wait below ends on the first adapter change
        // after the header refresh, even if the row count stays at one.
        int[] reloads = {0};
        lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });
        fragment.onHeaderRefresh(hall.findViewById(R.id.timu_pullList));
        waitUntil(() -> reloads[0] > 0);
        assertEquals(List.of("数列求和的裂项相消法"), shown());
    }

    /** Opens the field's wheel once its list has loaded, taps down to the item and confirms. */
    private static void choose(Activity activity, int field, String item) {
        // The click is repeated inside the condition because the dialog does not show until the
        // field's list has loaded.
        waitUntil(() -> {
            activity.findViewById(field).performClick();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing();
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        WheelView wheel = dialog.findViewById(R.id.whellview);
        // At most ten taps; the assertion after the loop catches an item further away or missing.
        for (int i = 0; i < 10 && !item.equals(wheel.getCurrentString()); i++) {
            tapBelow(wheel);
        }
        assertEquals(item, wheel.getCurrentString());
        dialog.findViewById(R.id.whellview_sure).performClick();
    }

    /** A tap on the item just under the centre of a wheel (its natural height is three items). */
    static void tapBelow(WheelView wheel) {
        shadowOf(Looper.getMainLooper()).idle();
        // The centre is taken from the laid-out height before measure(0, 0) replaces the measured
        // size with the natural one.
        float centre = wheel.getHeight() / 2f;
        wheel.measure(0, 0);
        // A third of the natural height is one item, so y is the middle of the item just below the
        // centre. With both heights at 150, the centre is 75 and y is 75 + 50 = 125.
        float y = centre + wheel.getMeasuredHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same time and point read as a tap rather than a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
    }
}
