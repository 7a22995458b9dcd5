/*
 * Tests MainActivity's home screen. Carousel pages open LunboDetailsActivity with a web page. A
 * profile check guards the question and class entries, while the personal-center and teacher
 * entries skip it. A stored user whose sid the server does not know is cleared. Which seeded user
 * signIn stores drives the check: COMPLETE passes straight through, while EMPTY_PROFILE gets a
 * dialog whose sure button leads to MyInfoActivity. waitDialog compares against the last dialog
 * seen, so a second prompt is not mistaken for the first.
 */
package us.zenmelia.ketistudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.Set;

import us.zenmelia.ketistudent.activity.LunboDetailsActivity;
import us.zenmelia.ketistudent.activity.MainActivity;
import us.zenmelia.ketistudent.activity.MineGradeActivity;
import us.zenmelia.ketistudent.activity.MyInfoActivity;
import us.zenmelia.ketistudent.activity.PersonalCenterActivity;
import us.zenmelia.ketistudent.activity.SubjectRewardActivity;
import us.zenmelia.ketistudent.activity.TeacherColumnActivity;
import us.zenmelia.ketistudent.obj.UserObj;
import us.zenmelia.ketistudent.utils.PreferencesUtil;
import us.zenmelia.ketistudent.widget.BannerPager;

/** Job 2: the home carousel; job 3: the profile gate in front of questions and classes; user/init. */
public class HomeTest extends AppTestCase {

    /**
     * The two carousel targets the seeded home data must yield; they are compared as a set, so
     * page order does not matter.
     */
    private static final String PAGE1 = "http://www.school-app.example:81/files/aboutus.html";
    private static final String PAGE2 = "http://www.school-app.example:81/files/agency.html";

    @Test
    public void aCarouselPageOpensItsContentInAWebView() {
        signIn(COMPLETE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BannerPager banner = main.findViewById(R.id.vp);
        ViewGroup dots = main.findViewById(R.id.ll_point);
        // The pages exist only after the carousel data arrives and the adapter is set; there is
        // one indicator dot per page.
        waitUntil(() -> banner.getAdapter() != null && banner.getChildCount() > 1);
        assertEquals(2, dots.getChildCount());

        Set<String> opened = new HashSet<String>();
        Intent last = null;
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            // getNextStartedActivity consumes each intent, so every click is checked against its
            // own.
            last = shadowOf(main).getNextStartedActivity();
            assertEquals(LunboDetailsActivity.class.getName(), last.getComponent().getClassName());
            opened.add(last.getStringExtra("carid"));
        }
        assertEquals(Set.of(PAGE1, PAGE2), opened);

        // The last intent opened is reused so the web view's loaded url can be matched to its
        // carid extra.
        LunboDetailsActivity details = Robolectric.buildActivity(LunboDetailsActivity.class, last).setup().get();
        WebView web = details.findViewById(R.id.web_lb_xq);
        assertEquals(last.getStringExtra("carid"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aCompleteProfileOpensQuestionsAndClasses() {
        signIn(COMPLETE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.subject_reward).performClick();
        assertEquals(SubjectRewardActivity.class.getName(), waitStarted(main).getComponent().getClassName());
        // Entering a section finishes MainActivity, so a fresh instance is built for the second
        // entry.
        assertTrue(main.isFinishing());

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mine_grade).performClick();
        assertEquals(MineGradeActivity.class.getName(), waitStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void personalCenterAndTeachersOpenOnTheirTabWithoutTheGate() {
        // An incomplete profile shows that these two entries do not check the profile.
        signIn(EMPTY_PROFILE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.personal_center).performClick();
        Intent center = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), center.getComponent().getClassName());
        PersonalCenterActivity host = Robolectric.buildActivity(PersonalCenterActivity.class, center).setup().get();
        // mine_reward appears once the mine tab's content is in place.
        waitUntil(() -> host.findViewById(R.id.mine_reward) != null);

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.teacher_column).performClick();
        assertEquals(TeacherColumnActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void anIncompleteProfileIsSentToMyInfo() {
        signIn(EMPTY_PROFILE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.subject_reward).performClick();
        // Passing null means any dialog that has been shown counts.
        AlertDialog dialog = waitDialog(null);
        assertEquals("我的资料不完善，请完善后再进入题目悬赏页面!", text(dialog.getWindow().getDecorView(), R.id.wheel_tv_title));
        dialog.findViewById(R.id.wheel_bt_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel dismisses the dialog without starting another screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.mine_grade).performClick();
        // The latest dialog stays recorded after dismissal, so passing it makes the wait hold out
        // for a new one.
        dialog = waitDialog(dialog);
        assertEquals("我的资料不完善，请完善后再进入我的班级页面!", text(dialog.getWindow().getDecorView(), R.id.wheel_tv_title));
        dialog.findViewById(R.id.wheel_bt_sure).performClick();
        assertEquals(MyInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Being sent to MyInfoActivity leaves MainActivity open, unlike entering a section.
        assertFalse(main.isFinishing());
    }

    @Test
    public void aStoredUserWithAnUnknownSidIsCleared() {
        // A user holding only a sid the server does not recognise; starting MainActivity must
        // remove it from preferences.
        UserObj stale = new UserObj();
        stale.setSid("no-such-sid");
        PreferencesUtil.setPreferences(RuntimeEnvironment.getApplication(), "user", stale);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> PreferencesUtil.getPreferences(RuntimeEnvironment.getApplication(), "user") == null);
    }

    private static AlertDialog waitDialog(AlertDialog previous) {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != previous
                && ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
