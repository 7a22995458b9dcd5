/*
 * Drives the student's answer screens under Robolectric against StubServer state. Each test signs
 * in, opens a screen with a question_id extra and waits for the loaded text to appear. It then
 * checks the views against the row that stored() reads back from the same server state. open and
 * askForArbitration are shared steps, and askForArbitration uses HallTest.tapBelow to turn the
 * reasons wheel. The tests rely on the seeded rows for questions 3, 4 and 5, and on the server
 * keeping arbitration state between two openings of the same question within one test.
 */
package us.zenmelia.ketistudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import us.zenmelia.ketistudent.activity.AnsweredActivity;
import us.zenmelia.ketistudent.activity.AnsweringActivity;
import us.zenmelia.ketistudent.activity.BanerActivity;
import us.zenmelia.ketistudent.activity.CoinedActivity;
import us.zenmelia.ketistudent.activity.MineGradeActivity;
import us.zenmelia.ketistudent.activity.MyRewardActivity;
import us.zenmelia.ketistudent.fragment.CoinedFragment;
import us.zenmelia.ketistudent.obj.Picture;
import us.zenmelia.ketistudent.obj.UnpublishListObj;
import us.zenmelia.ketistudent.view.WheelView;

/** Following my questions: an open one, an answered one (and disputing it), my rewarded ones. */
public class AnswerTest extends AppTestCase {

    /**
     * Builds and fully sets up the activity, then blocks until the TextView with this id shows the
     * expected text. Callers can then assert on loaded data rather than on the empty layout; the
     * test fails once waitUntil runs out of rounds.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent, int id, String shows) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        waitUntil(() -> shows.equals(text(activity.getWindow().getDecorView(), id)));
        return activity;
    }

    /**
     * Every question screen here reads its id from the question_id extra; the value stays a
     * String, as the server rows store it.
     */
    private static Intent question(String id) {
        return new Intent().putExtra("question_id", id);
    }


    @Test
    public void anOpenQuestionShowsItsTextBountyAndPictures() throws Exception {
        signIn(COMPLETE);
        // Reading the row back from server state ties the expected keyword and bounty to the seed
        // rather than to copies of it.
        JsonObject q = stored("questions", "question_id", "5");
        AnsweringActivity answering = open(AnsweringActivity.class, question("5"), R.id.tv_centent,
                q.get("keyword").getAsString());
        assertEquals(q.get("bounty").getAsString(), text(answering.getWindow().getDecorView(), R.id.shang_number));
        GridView pictures = answering.findViewById(R.id.fr_timu_item_gv);
        // Question 5 must carry exactly one picture; the click below relies on a child at position
        // 0.
        assertEquals(1, pictures.getAdapter().getCount());

        // Clicking the first grid cell must launch BanerActivity with the pictures under the list
        // extra, and the url check compares it with the stored picture.
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        Intent banner = waitStarted(answering);
        assertEquals(BanerActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals(q.getAsJsonArray("picture").get(0).getAsJsonObject().get("url").getAsString(),
                ((Picture) banner.getParcelableArrayListExtra("list").get(0)).getUrl());
    }

    /** Taps 申请仲裁 once (the reasons load, then their wheel opens), picks the second reason and confirms. */
    private static void askForArbitration(AnsweredActivity answered) {
        // One click is enough: the dialog only appears after the reasons load, so the wait below
        // also covers that request.
        answered.findViewById(R.id.shengqing_arbitrate).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        WheelView reasons = dialog.findViewById(R.id.whellview);
        // The wheel starts on the first reason and one tap below the centre moves it to the
        // second, so a change in the seeded reason order fails here rather than at the stored row.
        HallTest.tapBelow(reasons);
        assertEquals("答非所问", reasons.getCurrentString());
        dialog.findViewById(R.id.whellview_sure).performClick();
    }

    @Test
    public void anAnsweredQuestionShowsTheAnswerAndCanBeDisputedOnce() throws Exception {
        signIn(COMPLETE);
        String answer = stored("questions", "question_id", "3").getAsJsonObject("answer").get("content").getAsString();
        // The answer content doubles as the readiness signal: the screen counts as loaded once
        // qiang_input shows it.
        AnsweredActivity answered = open(AnsweredActivity.class, question("3"), R.id.qiang_input, answer);
        assertEquals("张老师", text(answered.getWindow().getDecorView(), R.id.tv_da_name));
        askForArbitration(answered);
        // A successful submission shows this toast, finishes the activity and sets result code
        // 120; all three are checked, so a partial success fails.
        waitToast("仲裁已提交");
        assertTrue(answered.isFinishing());
        assertEquals(120, shadowOf(answered).getResultCode());
        // Re-read after submitting; the row must now hold arb_submit y, arb_reason 2 and
        // arb_remark 答非所问, joined with spaces so one assertion shows all three on failure.
        JsonObject q = stored("questions", "question_id", "3");
        assertEquals("y 2 答非所问", q.get("arb_submit").getAsString() + " " + q.get("arb_reason").getAsString() + " "
                + q.get("arb_remark").getAsString());

        // A second screen for the same question goes through the same flow; this time the server
        // refuses, so the toast differs and the activity must stay open.
        AnsweredActivity again = open(AnsweredActivity.class, question("3"), R.id.qiang_input, answer);
        askForArbitration(again);
        waitToast("已提交过仲裁");
        assertFalse(again.isFinishing());
    }

    @Test
    public void aPullUpAfterAnOfflineOneStillLoadsTheNextPageOfMyQuestions() throws Exception {
        // Signs in as a third seeded user, so the eleven questions published next are this user's
        // and fill more than one page of ten.
        signIn("13800000003");
        HallTest.publishMore(11);
        MyRewardActivity reward = Robolectric.buildActivity(MyRewardActivity.class).setup().get();
        // The list lives in a fragment and its id may not resolve until that fragment is attached;
        // the first page must hold exactly ten rows.
        waitUntil(() -> reward.findViewById(R.id.coined_lv) != null
                && ((ListView) reward.findViewById(R.id.coined_lv)).getAdapter().getCount() == 10);
        CoinedFragment coined = (CoinedFragment) reward.getSupportFragmentManager().findFragmentById(R.id.fl);
        // The failed offline footer refresh sits between setup and the online one, to check that
        // the list can still grow past ten after a network error.
        setOnline(false);
        coined.onFooterRefresh(null);
        waitToast("网络异常，请检查网络设置");
        setOnline(true);
        coined.onFooterRefresh(null);
        waitUntil(() -> ((ListView) reward.findViewById(R.id.coined_lv)).getAdapter().getCount() > 10);
    }

    @Test
    public void myRewardedQuestionsListAndOpenWithTheirAnswer() throws Exception {
        signIn(COMPLETE);
        MineGradeActivity home = Robolectric.buildActivity(MineGradeActivity.class).setup().get();
        // The mine tab has to be selected before mine_reward exists in the view tree, hence the
        // wait between the two clicks.
        home.findViewById(R.id.rg_mine).performClick();
        waitUntil(() -> home.findViewById(R.id.mine_reward) != null);
        home.findViewById(R.id.mine_reward).performClick();
        Intent next = waitStarted(home);
        assertEquals(MyRewardActivity.class.getName(), next.getComponent().getClassName());

        // The expected count comes from server state: questions with student_id 101 whose status
        // is not save. For example, five such rows plus one draft give 5.
        int mine = 0;
        for (JsonElement q : JsonParser.parseString(StubServer.state()).getAsJsonObject().getAsJsonArray("questions")) {
            JsonObject o = q.getAsJsonObject();
            mine += "101".equals(o.get("student_id").getAsString()) && !"save".equals(o.get("status").getAsString()) ? 1 : 0;
        }
        // Copied into an effectively final local so the lambda below can capture it.
        int nonDrafts = mine;
        MyRewardActivity reward = Robolectric.buildActivity(MyRewardActivity.class, next).setup().get();
        ListView list = reward.findViewById(R.id.coined_lv);
        waitUntil(() -> list.getAdapter().getCount() == nonDrafts);
        // Scans adapter items until question 4 and assumes such a row exists.
        int row = 0;
        while (!"4".equals(((UnpublishListObj) list.getAdapter().getItem(row)).getQuestion_id())) {
            row++;
        }
        // Relies on the row being among the laid-out children at the same index as its adapter
        // position.
        list.getChildAt(row).findViewById(R.id.fr_timu_item).performClick();
        Intent detail = waitStarted(reward);
        assertEquals(CoinedActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra("question_id"));

        JsonObject q = stored("questions", "question_id", "4");
        // Reusing the detail intent gives the screen exactly the extras MyRewardActivity sent.
        CoinedActivity coined = open(CoinedActivity.class, detail, R.id.qiang_input,
                q.getAsJsonObject("answer").get("content").getAsString());
        assertEquals(q.get("keyword").getAsString(), text(coined.getWindow().getDecorView(), R.id.tv_centent));
        assertEquals("李老师", text(coined.getWindow().getDecorView(), R.id.tv_da_name));
    }
}
