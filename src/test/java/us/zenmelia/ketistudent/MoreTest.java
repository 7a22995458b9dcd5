/*
 * Tests the More screen and the screens it opens against the stub server behind HttpUtil. Each
 * test signs in, builds MoreActivity, clicks a row and then builds the started activity from the
 * captured intent, because Robolectric records starts without running them. Results are checked on
 * screen and in StubServer.state(), the server's JSON record of feedback and sessions. The version
 * test runs DownloadNewVersionService by hand and compares the saved apk with the stub file. The
 * last test ends the session by a direct API call and checks how user-bound screens react.
 */
package us.zenmelia.ketistudent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import us.zenmelia.ketistudent.activity.AboutUsActivity;
import us.zenmelia.ketistudent.activity.AgentActivity;
import us.zenmelia.ketistudent.activity.CallUsActivity;
import us.zenmelia.ketistudent.activity.FeedBackActivity;
import us.zenmelia.ketistudent.activity.LandingActivity;
import us.zenmelia.ketistudent.activity.LawNoticeActivity;
import us.zenmelia.ketistudent.activity.MineGradeActivity;
import us.zenmelia.ketistudent.activity.MoreActivity;
import us.zenmelia.ketistudent.activity.MyAccountActivity;
import us.zenmelia.ketistudent.constant.FinalConstant;
import us.zenmelia.ketistudent.net.HttpUtil;
import us.zenmelia.ketistudent.service.DownloadNewVersionService;
import us.zenmelia.ketistudent.utils.PreferencesUtil;

/** Jobs 19-21: the article pages, feedback, the version update and logging out. */
public class MoreTest extends AppTestCase {

    /**
     * The stub server's API base. Only call() uses it, for requests the test makes itself rather
     * than through the app.
     */
    private static final String API = "http://server.example:81/tike/api/";

    /**
     * Posts to the given path with empty parameter and file maps and parses the reply. A reply
     * that is not a JSON object makes getAsJsonObject throw, which fails the test.
     */
    private static JsonObject call(String path) {
        return JsonParser.parseString(HttpUtil.postFile(API + path, new HashMap<String, String>(),
                new HashMap<String, String>())).getAsJsonObject();
    }

    /**
     * Each call builds a new MoreActivity that setup() takes through create, start and resume.
     */
    private static MoreActivity more() {
        return Robolectric.buildActivity(MoreActivity.class).setup().get();
    }

    @Test
    public void eachArticleRowLoadsItsPageInAWebView() {
        signIn(COMPLETE);
        MoreActivity more = more();
        // Each row holds the row id to click, the activity it must start, that activity's WebView
        // id, and the path its loaded URL must end with.
        Object[][] rows = {
                {R.id.more_about_us, AboutUsActivity.class, R.id.web_about_us, "/files/aboutus.html"},
                {R.id.more_agent, AgentActivity.class, R.id.web_agent, "/files/agency.html"},
                {R.id.more_law_notice, LawNoticeActivity.class, R.id.web_law_notice, "/files/law.html"},
                {R.id.more_call_us, CallUsActivity.class, R.id.web_call_us, "/files/callus.html"}};
        for (Object[] row : rows) {
            more.findViewById((Integer) row[0]).performClick();
            Intent intent = waitStarted(more);
            assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity page = Robolectric.buildActivity((Class<Activity>) row[1], intent).setup().get();
            WebView web = page.findViewById((Integer) row[2]);
            // The URL may be loaded after setup returns, so the test waits for any load before
            // checking the suffix.
            waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
            assertTrue(shadowOf(web).getLastLoadedUrl().endsWith((String) row[3]));
        }
    }

    @Test
    public void feedbackNeedsTextAndIsStored() throws Exception {
        signIn(COMPLETE);
        MoreActivity more = more();
        more.findViewById(R.id.more_feedback).performClick();
        Intent intent = waitStarted(more);
        assertEquals(FeedBackActivity.class.getName(), intent.getComponent().getClassName());
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
        // The first submit, with the box empty, must only show the 请输入反馈内容 toast. Only the second
        // submit, after text is typed, is expected to be stored.
        feedback.findViewById(R.id.idea_submit).performClick();
        waitToast("请输入反馈内容");
        ((EditText) feedback.findViewById(R.id.idea_edit)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.idea_submit).performClick();
        waitToast("感谢您的反馈");
        assertTrue(feedback.isFinishing());
        // Reads the server's record directly. The first feedback entry must carry the typed
        // content and member id 101, the id expected for the signed-in account.
        JsonObject stored = JsonParser.parseString(StubServer.state()).getAsJsonObject()
                .getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("希望增加夜间模式", stored.get("content").getAsString());
        assertEquals("101", stored.get("member_id").getAsString());
    }

    @Test
    public void aNewerVersionIsDownloadedAndOpenedForInstall() throws Exception {
        signIn(COMPLETE);
        MoreActivity more = more();
        // The newver marker only becomes visible after the version check answers, so the click on
        // the version row waits for it.
        waitUntil(() -> more.findViewById(R.id.newver).getVisibility() == View.VISIBLE);
        more.findViewById(R.id.more_current_version).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("更新当前版本至V1.1", text(dialog.getWindow().getDecorView(), R.id.customdialog_message));
        dialog.findViewById(R.id.customdialog_positive).performClick();
        // The positive button starts a service, not an activity. That is why the intent comes from
        // getNextStartedService and carries the apk link as downloadUrl.
        Intent start = shadowOf(more).getNextStartedService();
        assertEquals(DownloadNewVersionService.class.getName(), start.getComponent().getClassName());
        assertEquals("http://www.school-app.example:81/files/ketistudent-1.1.apk", start.getStringExtra("downloadUrl"));

        File apk = new File(FinalConstant.DIR_APK, "ketistudent-1.1.apk");
        // Removing any earlier apk first means the comparison below can only pass on a file
        // written by this run.
        apk.delete();
        // handleIntent runs the service's work on the test thread. Once it returns, the file and
        // the install intent are both in place.
        Robolectric.buildIntentService(DownloadNewVersionService.class, start).create().handleIntent();
        // The saved download must match the stub file it was served from, byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/files/ketistudent-1.1.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
        // The install intent is started through the application rather than through MoreActivity,
        // so it is read from the application's shadow.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void logoutEndsTheSessionAndOpensTheLoginScreen() throws Exception {
        String sid = signIn(COMPLETE).getSid();
        // An activity taken through destroy must have left KeTiStudentApplication.actout. Logout
        // can then finish only the screens that are still live.
        MineGradeActivity closed = Robolectric.buildActivity(MineGradeActivity.class).setup().destroy().get();
        assertFalse(KeTiStudentApplication.actout.contains(closed));
        assertSame(RuntimeEnvironment.getApplication(), KeTiStudentApplication.getInstance());
        // A live screen that logout must finish along with MoreActivity.
        MineGradeActivity tabs = Robolectric.buildActivity(MineGradeActivity.class).setup().get();
        MoreActivity more = more();
        more.findViewById(R.id.exit_login).performClick();
        Intent landing = waitStarted(more);
        assertEquals(LandingActivity.class.getName(), landing.getComponent().getClassName());
        assertTrue(more.isFinishing());
        assertTrue(tabs.isFinishing());
        assertNull(PreferencesUtil.getPreferences(RuntimeEnvironment.getApplication(), "user"));
        // Logging out must also remove the old sid from the server's sessions, not only the local
        // user.
        assertFalse(JsonParser.parseString(StubServer.state()).getAsJsonObject()
                .getAsJsonObject("sessions").has(sid));
    }

    @Test
    public void withoutASessionUserBoundScreensShowTheServersMessage() {
        signIn(COMPLETE);
        // The session is ended by posting straight to the API, not through the app's logout
        // button. The screens below must then show the server's 请先登录 reply.
        call("user/logout");

        Robolectric.buildActivity(MyAccountActivity.class).setup();
        waitToast("请先登录");
        // Clears the recorded toasts so the next waitToast can only be satisfied by the next
        // screen's own toast.
        ShadowToast.reset();
        Robolectric.buildActivity(MineGradeActivity.class).setup();
        waitToast("请先登录");
        ShadowToast.reset();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.idea_edit)).setText("还在吗");
        feedback.findViewById(R.id.idea_submit).performClick();
        waitToast("请先登录");
        // A refused submit keeps the feedback screen open.
        assertFalse(feedback.isFinishing());
    }
}
