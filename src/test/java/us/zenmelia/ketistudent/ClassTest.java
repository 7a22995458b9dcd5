/*
 * Tests the class screens: MineGradeActivity's class list, joining with an invitation code through
 * AddGradeActivity, and GradeInfoActivity with its timetable and file list leading to
 * DataTaskInfoActivity. Each test signs in, builds the screen and waits on adapter counts or
 * toasts, because data arrives from StubServer asynchronously. Joining is checked end to end: the
 * result code is handed back to MineGradeActivity through receiveResult, which must reload the
 * list, and the server's classes table must then list member 101. The refusal test opens the same
 * screens as a user outside the class.
 */
package us.zenmelia.ketistudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import us.zenmelia.ketistudent.activity.AddGradeActivity;
import us.zenmelia.ketistudent.activity.DataTaskInfoActivity;
import us.zenmelia.ketistudent.activity.GradeInfoActivity;
import us.zenmelia.ketistudent.activity.MineGradeActivity;

/** Jobs 13-15: my classes, joining one by code, and a class's info, timetable and files. */
public class ClassTest extends AppTestCase {

    /**
     * The list sits in content added after setup, so its id may not resolve at first.
     */
    private static ListView classList(MineGradeActivity activity) {
        waitUntil(() -> activity.findViewById(R.id.cmh_lv) != null);
        return activity.findViewById(R.id.cmh_lv);
    }

    @Test
    public void anInvitationCodeJoinsTheClassAndTheListReloads() throws Exception {
        signIn(COMPLETE);
        MineGradeActivity grades = Robolectric.buildActivity(MineGradeActivity.class).setup().get();
        ListView list = classList(grades);
        waitUntil(() -> list.getAdapter().getCount() == 1);

        grades.findViewById(R.id.add_grade).performClick();
        // Started for result; the same intent must be passed back to receiveResult for the request
        // to match.
        ShadowActivity.IntentForResult add = shadowOf(grades).getNextStartedActivityForResult();
        assertEquals(AddGradeActivity.class.getName(), add.intent.getComponent().getClassName());
        AddGradeActivity join = Robolectric.buildActivity(AddGradeActivity.class, add.intent).setup().get();
        ((EditText) join.findViewById(R.id.tv_yaoqingma)).setText("JOIN2024");
        join.findViewById(R.id.bt_jiaru).performClick();
        waitToast("已加入英语口语提高班");
        assertTrue(join.isFinishing());
        // 200 is the code the join screen sets on success, and the code the list screen is given
        // below before it reloads.
        assertEquals(200, shadowOf(join).getResultCode());

        // Activities built separately under Robolectric do not pass results to each other, so the
        // result is delivered by hand.
        shadowOf(grades).receiveResult(add.intent, 200, null);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // The joined class is the second row (index 1); members are stored as strings, hence the
        // quoted 101 in the serialized array.
        assertTrue(JsonParser.parseString(StubServer.state()).getAsJsonObject().getAsJsonArray("classes")
                .get(1).getAsJsonObject().getAsJsonArray("members").toString().contains("\"101\""));
    }

    @Test
    public void aClassRowOpensItsInfoTimetableAndFiles() {
        signIn(COMPLETE);
        MineGradeActivity grades = Robolectric.buildActivity(MineGradeActivity.class).setup().get();
        ListView list = classList(grades);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        // getView with a null convertView builds a fresh row for position 0, so the click works
        // whether or not the list has laid out its children.
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_class_item).performClick();
        Intent infoIntent = waitStarted(grades);
        assertEquals(GradeInfoActivity.class.getName(), infoIntent.getComponent().getClassName());
        assertEquals("1", infoIntent.getStringExtra("class_id"));

        // Kept as a controller so that recreate can be called on it.
        ActivityController<GradeInfoActivity> screen = Robolectric.buildActivity(GradeInfoActivity.class, infoIntent).setup();
        // the system recreates the screen, as on a rotation; its tab comes back and loads again
        GradeInfoActivity info = screen.recreate().get();
        // The root must come from the instance that recreate returned.
        View root = info.getWindow().getDecorView();
        // tv_class_name may be missing until the recreated screen's tab content is attached again.
        waitUntil(() -> info.findViewById(R.id.tv_class_name) != null && "高一3班".equals(text(root, R.id.tv_class_name)));
        assertEquals("李老师", text(root, R.id.tv_teacher_name));
        assertEquals("数学", text(root, R.id.tv_mon1));
        assertEquals("数学答疑", text(root, R.id.tv_sat1));

        // Selecting the files tab builds grade_data_lv, which is why its id is awaited before its
        // adapter is read.
        info.findViewById(R.id.rg_grade_data).performClick();
        waitUntil(() -> info.findViewById(R.id.grade_data_lv) != null);
        ListView files = info.findViewById(R.id.grade_data_lv);
        waitUntil(() -> files.getAdapter().getCount() == 2);
        files.getAdapter().getView(0, null, files).findViewById(R.id.rl_data_item).performClick();
        Intent fileIntent = waitStarted(info);
        assertEquals(DataTaskInfoActivity.class.getName(), fileIntent.getComponent().getClassName());
        assertEquals("1", fileIntent.getStringExtra("file_id"));

        DataTaskInfoActivity file = Robolectric.buildActivity(DataTaskInfoActivity.class, fileIntent).setup().get();
        View fileRoot = file.getWindow().getDecorView();
        waitUntil(() -> "函数练习一".equals(text(fileRoot, R.id.tv_title_centent)));
        assertEquals("上传老师：李老师", text(fileRoot, R.id.tv_upload_teacher));
        assertEquals("完成课本第12页习题1-5，周三前提交。", text(fileRoot, R.id.tv_centent));
        assertEquals(2, ((ViewPager) file.findViewById(R.id.vp)).getAdapter().getCount());
    }

    @Test
    public void aWrongCodeOrAnotherClassIsRefused() {
        // EMPTY_PROFILE belongs to no class, so the list loads empty and the app reports that with
        // a toast.
        signIn(EMPTY_PROFILE);
        MineGradeActivity grades = Robolectric.buildActivity(MineGradeActivity.class).setup().get();
        ListView list = classList(grades);
        waitToast("没有更多的信息");
        assertEquals(0, list.getAdapter().getCount());

        AddGradeActivity join = Robolectric.buildActivity(AddGradeActivity.class).setup().get();
        // An empty code gets its own message, distinct from the one for an unknown code.
        join.findViewById(R.id.bt_jiaru).performClick();
        waitToast("输入的邀请码不能为空");
        ((EditText) join.findViewById(R.id.tv_yaoqingma)).setText("NOPE99");
        join.findViewById(R.id.bt_jiaru).performClick();
        waitToast("邀请码不存在");
        // A refused code keeps the join screen open.
        assertFalse(join.isFinishing());

        // Opening class 1 or its file 1 directly as a non-member must be refused with the same
        // message.
        Robolectric.buildActivity(GradeInfoActivity.class, new Intent().putExtra("class_id", "1")).setup();
        waitToast("你不是该班级的成员");
        // Reset, so that the second wait cannot pass on the identical toast left by the first
        // screen.
        ShadowToast.reset();
        Robolectric.buildActivity(DataTaskInfoActivity.class, new Intent().putExtra("file_id", "1")).setup();
        waitToast("你不是该班级的成员");
    }
}
