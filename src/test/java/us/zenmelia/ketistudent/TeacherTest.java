/*
 * Walks the teacher screens in order: the featured list, one teacher's profile, then that
 * teacher's album. Each screen is built from the Intent the previous one started, and the extras
 * passed between them are checked against the server's seeded data. A second test checks the
 * album's toasts for a teacher with no pictures and for an id that does not exist. Content loads
 * asynchronously, so every check on loaded data waits first.
 */
package us.zenmelia.ketistudent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import us.zenmelia.ketistudent.activity.BanerActivity;
import us.zenmelia.ketistudent.activity.LunboDetailsActivity;
import us.zenmelia.ketistudent.activity.MSAlbumActivity;
import us.zenmelia.ketistudent.activity.TeacherColumnActivity;
import us.zenmelia.ketistudent.activity.TeacherInfoActivity;
import us.zenmelia.ketistudent.widget.BannerPager;

/** Browse the featured teachers, a teacher's profile and album. */
public class TeacherTest extends AppTestCase {

    @Test
    public void aTeacherRowOpensTheProfileAndItsAlbum() {
        signIn(COMPLETE);
        TeacherColumnActivity column = Robolectric.buildActivity(TeacherColumnActivity.class).setup().get();
        // The list view is looked up only after it appears, then the test waits for exactly three
        // rows, the number the seed provides.
        waitUntil(() -> column.findViewById(R.id.starteacher_listview) != null);
        ListView teachers = column.findViewById(R.id.starteacher_listview);
        waitUntil(() -> teachers.getAdapter() != null && teachers.getAdapter().getCount() == 3);

        // Clicking the first banner page must start the carousel details screen with the page's
        // link in the "carid" extra.
        BannerPager banner = column.findViewById(R.id.ms_vp);
        waitUntil(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        Intent lunbo = waitStarted(column);
        assertEquals(LunboDetailsActivity.class.getName(), lunbo.getComponent().getClassName());
        assertEquals("http://www.school-app.example:81/files/aboutus.html", lunbo.getStringExtra("carid"));

        // A click with a null view at position 0 and id 0 stands for the first row, whose teacher
        // id must be "201".
        teachers.performItemClick(null, 0, 0);
        Intent info = waitStarted(column);
        assertEquals(TeacherInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("201", info.getStringExtra("teacherid"));

        // Building the profile from the captured Intent carries teacherid 201 into it, so the name
        // and introduction that load must belong to that teacher.
        TeacherInfoActivity teacher = Robolectric.buildActivity(TeacherInfoActivity.class, info).setup().get();
        waitUntil(() -> "李老师".equals(text(teacher.getWindow().getDecorView(), R.id.teacherinfo_id)));
        assertEquals("高中数学教师，教龄十年，擅长函数与几何。", text(teacher.getWindow().getDecorView(), R.id.jianjie));
        teacher.findViewById(R.id.teacher_album).performClick();
        Intent albumIntent = waitStarted(teacher);
        assertEquals(MSAlbumActivity.class.getName(), albumIntent.getComponent().getClassName());
        assertEquals("201", albumIntent.getStringExtra("teacherid"));

        MSAlbumActivity album = Robolectric.buildActivity(MSAlbumActivity.class, albumIntent).setup().get();
        GridView grid = album.findViewById(R.id.album_grid);
        // With two pictures loaded, clicking position 1 must pass position 1 together with the
        // full two-item list, not just the clicked picture.
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 1, 1);
        Intent pictures = waitStarted(album);
        assertEquals(BanerActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals(1, pictures.getIntExtra("position", -1));
        assertEquals(2, pictures.getParcelableArrayListExtra("list").size());
    }

    @Test
    public void anEmptyOrUnknownAlbumShowsAMessage() {
        signIn(COMPLETE);
        // Teacher 203 exists but has no pictures, so the test expects the empty-album toast and an
        // adapter with zero items.
        MSAlbumActivity empty = Robolectric.buildActivity(MSAlbumActivity.class,
                new Intent().putExtra("teacherid", "203")).setup().get();
        waitToast("ta的相册里没有资源哦~");
        assertEquals(0, ((GridView) empty.findViewById(R.id.album_grid)).getAdapter().getCount());

        // Id 999 is not in the seed, so this time the test expects the unknown-user toast instead.
        Robolectric.buildActivity(MSAlbumActivity.class, new Intent().putExtra("teacherid", "999")).setup();
        waitToast("该用户不存在");
    }
}
