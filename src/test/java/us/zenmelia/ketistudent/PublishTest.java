/*
 * Drives PublishActivity for new questions and UnpublishActivity for stored ones, picked by
 * question_id, through helpers that open a screen, tap, type, turn wheels and fake the picture
 * picker. Each publish or save is checked against its toast, the result code and the stub server's
 * stored question. A send that fails offline is retried after setOnline(true). Grid tests rely on
 * the last tile being the add tile, which disappears once four pictures are chosen. The deadline
 * wheels are exercised for wrap-around, day resets and leap years.
 */
package us.zenmelia.ketistudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import javax.imageio.ImageIO;

import us.zenmelia.ketistudent.activity.PhotoGrallyActivity;
import us.zenmelia.ketistudent.activity.PublishActivity;
import us.zenmelia.ketistudent.activity.UnpublishActivity;
import us.zenmelia.ketistudent.widget.DateWheelView;

/** Posting a question with pictures and a bounty, saving a draft and editing it later. */
public class PublishTest extends AppTestCase {

    /**
     * Signs in as COMPLETE and passes question_id, null for a new question. It returns only once
     * act_publish_all is visible, which the tests take as the screen being ready.
     */
    private static <T extends Activity> T open(Class<T> screen, String questionId) {
        signIn(COMPLETE);
        T activity = Robolectric.buildActivity(screen, new Intent().putExtra("question_id", questionId)).setup().get();
        waitUntil(() -> activity.findViewById(R.id.act_publish_all).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the course or teacher wheel, turns it to the index and confirms. */
    private static void choose(Activity activity, int row, int index) {
        activity.findViewById(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DateWheelView) dialog.findViewById(R.id.wheel_data)).setCurrentItem(index);
        // Only fits the course and teacher dialogs, which use wheel_data and wheel_tv_sure. The
        // deadline dialog has its own ids.
        dialog.findViewById(R.id.wheel_tv_sure).performClick();
    }

    /** Opens the deadline wheels (time_layout); tv_sure confirms. */
    private static AlertDialog deadline(Activity activity) {
        activity.findViewById(R.id.act_publish_iv_fextime).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void nextYear(Activity activity) {
        // Year index is the year minus the current year, as the leap-year test shows. Item 1 is
        // therefore next year, which puts the deadline in the future whatever the other wheels
        // read.
        AlertDialog dialog = deadline(activity);
        ((DateWheelView) dialog.findViewById(R.id.year)).setCurrentItem(1);
        dialog.findViewById(R.id.tv_sure).performClick();
    }

    private static GridView grid(Activity activity) {
        // Idles the main looper so adapter changes are laid out as child views before the grid is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.act_publish_grid_view);
    }

    /** Add tile → album → the picker returns count copies of a small png; gives the picker's intent. */
    private static Intent addPictures(Activity activity, int count) throws Exception {
        GridView grid = grid(activity);
        // The last child is the add tile. Its image opens the choice dialog.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.gridview_iv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.perfectinfo_dialog_selectfromphotograph).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoGrallyActivity.class.getName(), picker.getComponent().getClassName());
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "question.png");
        // A 16×12 RGB image, all black since nothing is drawn, is written to the same cache file
        // on every call. All count copies in the result point to that one path.
        ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "png", png);
        // The picker's answer is faked as pathList holding count copies of the path.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pathList",
                new ArrayList<>(Collections.nCopies(count, png.getPath()))));
        return picker;
    }


    @Test
    public void publishingSendsTheQuestionWithItsPictureOnceTheNetworkIsBack() throws Exception {
        PublishActivity publish = open(PublishActivity.class, null);
        type(publish, R.id.act_publish_et_content, "三角形内角和为什么是180度？");
        choose(publish, R.id.act_publish_subject, 1);
        choose(publish, R.id.act_publish_teacher, 1);
        // Index 1 on the course and teacher wheels gives 数学 and 李老师.
        assertEquals("数学 李老师", text(publish, R.id.act_publish_tv_course) + " " + text(publish, R.id.act_publish_tv_teacher));
        nextYear(publish);
        addPictures(publish, 1);
        type(publish, R.id.act_publish_totalmoney, "6");
        tap(publish, R.id.act_publish_btn_publish);
        // Going offline right after the tap makes this publish fail with the network toast.
        setOnline(false);
        waitToast("网络异常，请检查网络设置");
        // After the failure, the progress dialog must be closed before the publish is retried
        // online.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        setOnline(true);
        tap(publish, R.id.act_publish_btn_publish);

        waitToast("发布成功");
        assertTrue(publish.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        JsonObject q = stored("questions", "keyword", "三角形内角和为什么是180度？");
        // Joined into one string so that a mismatch shows every field: status answering, course 2,
        // teacher 201, bounty 6 and one picture.
        assertEquals("answering 2 201 6 1", String.join(" ", q.get("status").getAsString(), q.get("course_id").getAsString(),
                q.get("teacher_id").getAsString(), q.get("bounty").getAsString(), "" + q.getAsJsonArray("picture").size()));
    }

    @Test
    public void aDraftIsSavedOnlyWithTextBountyAndDeadline() throws Exception {
        PublishActivity publish = open(PublishActivity.class, null);
        // Saving checks content, then bounty, then deadline. Each later check is reached only once
        // the earlier field passes.
        tap(publish, R.id.act_publish_btn_save);
        waitToast("请输入发布内容");
        type(publish, R.id.act_publish_et_content, "草稿：文言文翻译");
        choose(publish, R.id.act_publish_subject, 0);
        // A bounty of 0 is refused as not a valid amount.
        type(publish, R.id.act_publish_totalmoney, "0");
        tap(publish, R.id.act_publish_btn_save);
        waitToast("请输入正确的悬赏金额");
        type(publish, R.id.act_publish_totalmoney, "3");
        tap(publish, R.id.act_publish_btn_save);
        waitToast("请选择截止时间");
        // No draft is stored while any check fails.
        assertNull(stored("questions", "keyword", "草稿：文言文翻译"));

        nextYear(publish);
        tap(publish, R.id.act_publish_btn_save);
        waitToast("保存成功");
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        // A draft is stored with status save rather than answering.
        assertEquals("save", stored("questions", "keyword", "草稿：文言文翻译").get("status").getAsString());
    }

    @Test
    public void aDraftIsEditedItsPicturesChangedAndItIsPublished() throws Exception {
        UnpublishActivity draft = open(UnpublishActivity.class, "1");
        assertEquals(stored("questions", "question_id", "1").get("keyword").getAsString(), text(draft, R.id.act_publish_et_content));
        GridView grid = grid(draft);
        // Two entries: the draft's one picture plus the add tile.
        assertEquals(2, grid.getAdapter().getCount());
        grid.getChildAt(0).findViewById(R.id.gridview_delete).performClick();
        waitUntil(() -> grid.getAdapter().getCount() == 1);
        // Deleting a stored picture changes the server at once. The stored list is empty before
        // anything is published.
        assertEquals(0, stored("questions", "question_id", "1").getAsJsonArray("picture").size());

        addPictures(draft, 1);
        tap(draft, R.id.act_publish_btn_publish);
        setOnline(false);
        waitToast("网络异常，请检查网络设置");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        setOnline(true);
        tap(draft, R.id.act_publish_btn_publish);
        waitToast("发布成功");
        // UnpublishActivity ends with result code 300, not RESULT_OK.
        assertEquals(300, shadowOf(draft).getResultCode());
        assertEquals("answering", stored("questions", "question_id", "1").get("status").getAsString());
        assertEquals(1, stored("questions", "question_id", "1").getAsJsonArray("picture").size());
    }

    @Test
    public void aDeadlineInThePastIsRefused() throws Exception {
        UnpublishActivity answered = open(UnpublishActivity.class, "3");
        // Question 3's stored deadline has already passed, so saving it unchanged is refused.
        String past = text(answered, R.id.act_publish_time);
        tap(answered, R.id.act_publish_btn_save);
        waitToast("限制时间必须大于当前时间");

        // At hh:59 the wheels open on minute 0 of the next hour, and one minute back wraps to its 59.
        while (Calendar.getInstance().get(Calendar.MINUTE) == 59) {
            Thread.sleep(1000);
        }
        AlertDialog dialog = deadline(answered);
        DateWheelView minute = dialog.findViewById(R.id.minute);
        // One minute back from where the wheels open is no later than now. The choice is refused,
        // and the shown deadline keeps its old value.
        minute.setCurrentItem(minute.getCurrentItem() - 1);
        dialog.findViewById(R.id.tv_sure).performClick();
        waitToast("请选择合理的时间");
        assertEquals(past, text(answered, R.id.act_publish_time));
        assertEquals("answered", stored("questions", "question_id", "3").get("status").getAsString());
    }

    @Test
    public void atMostFourPicturesAreAdded() throws Exception {
        PublishActivity publish = open(PublishActivity.class, null);
        addPictures(publish, 3);
        // Three pictures plus the add tile make four entries.
        assertEquals(4, grid(publish).getAdapter().getCount());
        // With three pictures taken, the picker is asked for at most one more through the max
        // extra.
        assertEquals(1, addPictures(publish, 1).getIntExtra("max", 0));
        GridView grid = grid(publish);
        assertEquals(4, grid.getAdapter().getCount());
        // The fourth picture replaces the add tile, so all four entries are pictures with delete
        // buttons.
        assertEquals(View.VISIBLE, grid.getChildAt(3).findViewById(R.id.gridview_delete).getVisibility());

        grid.getChildAt(0).findViewById(R.id.gridview_delete).performClick();
        grid = grid(publish);
        assertEquals(4, grid.getAdapter().getCount());
        // Deleting one picture brings the add tile back as the fourth entry, and it has no delete
        // button.
        assertEquals(View.GONE, grid.getChildAt(3).findViewById(R.id.gridview_delete).getVisibility());
    }

    @Test
    public void deadlineWheelsWrapAndClampTheDay() {
        PublishActivity publish = open(PublishActivity.class, null);
        AlertDialog dialog = deadline(publish);
        DateWheelView year = dialog.findViewById(R.id.year), month = dialog.findViewById(R.id.month);
        DateWheelView day = dialog.findViewById(R.id.day), minute = dialog.findViewById(R.id.minute);
        // The minute wheel wraps: 60 becomes 0 and −1 becomes 59.
        minute.setCurrentItem(60);
        assertEquals(0, minute.getCurrentItem());
        minute.setCurrentItem(-1);
        assertEquals(59, minute.getCurrentItem());

        // Month index is month minus 1. Index 30 is the 31st of January; April has no 31st, so the
        // day goes to index 0.
        month.setCurrentItem(0);
        day.setCurrentItem(30);
        month.setCurrentItem(3);
        assertEquals(0, day.getCurrentItem());

        // leap is the first year after the current one that is divisible by 4. A current year one
        // past a multiple of 4 gives leap = now + 3.
        int now = Calendar.getInstance().get(Calendar.YEAR), leap = now + 1;
        while (leap % 4 != 0) {
            leap++;
        }
        // This selects the leap year. February 29, index 28, is kept.
        year.setCurrentItem(leap - now);
        month.setCurrentItem(1);
        day.setCurrentItem(28);
        assertEquals(28, day.getCurrentItem());
        // The following year has no February 29, so the day drops to index 27, the 28th.
        year.setCurrentItem(leap + 1 - now);
        assertEquals(27, day.getCurrentItem());
        dialog.findViewById(R.id.tv_sure).performClick();
        // The shown time must read that year, month 2, day 28, any hour, and minute 59 from the −1
        // set above.
        assertTrue(text(publish, R.id.act_publish_time).matches((leap + 1) + "-2-28 \\d\\d:59"));
    }
}
