/*
 * Drives MyInfoActivity and its editors. Editor screens are built from the intents MyInfoActivity
 * starts, and their results are handed back with receiveResult. Wheel dialogs are read as the
 * latest AlertDialog after idling the main looper. Saving is checked against the stub server's
 * stored users row, and refused saves must leave that row unchanged. The avatar test fakes a
 * gallery pick with a content uri backed by a RoboCursor, then fetches the uploaded photo URL and
 * compares its bytes.
 */
package us.zenmelia.ketistudent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import us.zenmelia.ketistudent.activity.AlterNickNameActivity;
import us.zenmelia.ketistudent.activity.AlterRealNameActivity;
import us.zenmelia.ketistudent.activity.MyInfoActivity;
import us.zenmelia.ketistudent.view.WheelView;
import us.zenmelia.ketistudent.widget.DateWheelView;

/** Job 4: edit the profile on MyInfoActivity and its editors; job 5: change the avatar. */
public class ProfileTest extends AppTestCase {

    /**
     * Fixed PNG bytes. They are written out as the picked gallery image and are also the content
     * expected back from the uploaded photo URL.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    @Test
    public void theEditedProfileIsSaved() throws Exception {
        signIn("13800000003");
        // Returns only once the user number S0000103 is on screen and the loading dialog is
        // closed, so the fields below hold the loaded profile.
        MyInfoActivity info = openMyInfo("S0000103");
        assertEquals("小红", text(info, R.id.nickname));

        Intent toRealName = clickForResult(info, R.id.realname_fix);
        // The real-name editor is handed the current values as a HashMap under "data": the real
        // name and its visibility flag, "n" before the change.
        HashMap<?, ?> data = (HashMap<?, ?>) toRealName.getSerializableExtra("data");
        assertEquals("李小红", data.get("realname"));
        assertEquals("n", data.get("realnameisopen"));
        AlterRealNameActivity realName = Robolectric.buildActivity(AlterRealNameActivity.class, toRealName).setup().get();
        ((EditText) realName.findViewById(R.id.realname)).setText(" 李红 ");
        // Toggling the switch flips the visibility flag. The saved row later expects is_open "y".
        realName.findViewById(R.id.isshow_switchbtn).performClick();
        realName.findViewById(R.id.save_realname).performClick();
        assertTrue(realName.isFinishing());
        // Robolectric does not pass results between separately built activities. The editor's
        // result code and intent are therefore given to MyInfoActivity by hand, with the original
        // intent as the request.
        shadowOf(info).receiveResult(toRealName, shadowOf(realName).getResultCode(), shadowOf(realName).getResultIntent());
        // The name was typed with spaces around it, so this also checks that the spaces are
        // trimmed.
        assertEquals("李红", text(info, R.id.real_name));

        // The nickname and class editors are not built. Their results are faked with the v_nick
        // and v_banji extras, whose values reappear in the saved row.
        shadowOf(info).receiveResult(clickForResult(info, R.id.nickname_fix), Activity.RESULT_OK,
                new Intent().putExtra("v_nick", "红红"));
        shadowOf(info).receiveResult(clickForResult(info, R.id.banji_fix), Activity.RESULT_OK,
                new Intent().putExtra("v_banji", "2班"));

        info.findViewById(R.id.gender_fix).performClick();
        // Confirming without turning the wheel takes its first entry, here 男.
        wheelDialog().findViewById(R.id.whellview_sure).performClick();
        assertEquals("男", text(info, R.id.gender));

        info.findViewById(R.id.area_fix).performClick();
        AlertDialog other = wheelDialog();
        ((DateWheelView) other.findViewById(R.id.whellview_ci)).setCurrentItem(1);
        ((DateWheelView) other.findViewById(R.id.whellview_pr)).setCurrentItem(1);
        // The city wheel is turned before the province wheel. The expected area shows what the
        // dialog keeps once the province changes after the city.
        other.findViewById(R.id.whellview_sure).performClick();
        assertEquals("湖南省株洲市天元区", text(info, R.id.area));
        // The test waits for this dialog to close before the area row is opened again.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        info.findViewById(R.id.area_fix).performClick();
        AlertDialog area = wheelDialog();
        ((DateWheelView) area.findViewById(R.id.whellview_di)).setCurrentItem(1);
        area.findViewById(R.id.whellview_sure).performClick();
        assertEquals("广东省广州市越秀区", text(info, R.id.area));
        // Choosing a new area clears the school, leaving the prompt text in its place.
        assertEquals("请选择学校", text(info, R.id.school));
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        info.findViewById(R.id.school_fix).performClick();
        // With an area set, the school wheel opens. Confirming at once takes its first school.
        wheelDialog().findViewById(R.id.whellview_sure).performClick();
        assertEquals("越秀中学", text(info, R.id.school));

        info.findViewById(R.id.grade_fix).performClick();
        AlertDialog grade = wheelDialog();
        WheelView wheel = grade.findViewById(R.id.whellview);
        // Each tap moves the selection one row down, so five taps land on the entry that shows 高三.
        for (int i = 0; i < 5; i++) {
            tapBelowCentre(wheel);
        }
        grade.findViewById(R.id.whellview_sure).performClick();
        assertEquals("高三", text(info, R.id.grade));

        info.findViewById(R.id.myinfo_save).performClick();
        waitToast("资料保存成功");
        assertTrue(info.isFinishing());
        // The saved row for user 103 must hold every choice made above. District 112, school 1101
        // and grade 6 are the ids expected for the area, school and grade picked.
        JsonObject u = stored("users", "id", "103");
        for (String[] kv : new String[][] {{"nickname", "红红"}, {"truename", "李红"}, {"is_open", "y"},
                {"gender", "male"}, {"district_id", "112"}, {"school_id", "1101"}, {"grade_id", "6"},
                {"schoolclass", "2班"}}) {
            // The key doubles as the failure message, so a mismatch names the field.
            assertEquals(kv[0], kv[1], u.get(kv[0]).getAsString());
        }
    }

    @Test
    public void withoutTheLoadedProfileItsWheelsStayShutAndSaveAsksForTheFields() {
        signIn(COMPLETE);
        // With the network off, the profile and its lists are never loaded.
        setOnline(false);
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        info.findViewById(R.id.area_fix).performClick();
        info.findViewById(R.id.grade_fix).performClick();
        // Without loaded data, neither the area wheel nor the grade wheel may open a dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        info.findViewById(R.id.myinfo_save).performClick();
        // Saving checks the nickname first and refuses while it is missing.
        assertEquals("资料不完善,请填写您的昵称!", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
    }

    @Test
    public void anIncompleteProfileIsRefusedFieldByField() throws Exception {
        signIn(EMPTY_PROFILE);
        MyInfoActivity info = openMyInfo("S0000102");
        // The EMPTY_PROFILE account has none of the required fields. Each save attempt is refused
        // at the first missing one, in the order nickname, gender, area.
        info.findViewById(R.id.myinfo_save).performClick();
        assertEquals("资料不完善,请填写您的昵称!", ShadowToast.getTextOfLatestToast());

        Intent toNick = clickForResult(info, R.id.nickname_fix);
        AlterNickNameActivity nick = Robolectric.buildActivity(AlterNickNameActivity.class, toNick).setup().get();
        // An empty nickname is refused, and the editor stays open.
        nick.findViewById(R.id.save_nickname).performClick();
        assertEquals("昵称不能为空!", ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());
        ((EditText) nick.findViewById(R.id.nickname)).setText(" 小新 ");
        nick.findViewById(R.id.save_nickname).performClick();
        shadowOf(info).receiveResult(toNick, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        // The nickname was typed with spaces around it, so the screen must show it trimmed.
        assertEquals("小新", text(info, R.id.nickname));

        info.findViewById(R.id.myinfo_save).performClick();
        assertEquals("资料不完善,请选择性别信息!", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.gender_fix).performClick();
        wheelDialog().findViewById(R.id.whellview_sure).performClick();
        info.findViewById(R.id.myinfo_save).performClick();
        assertEquals("资料不完善,请选择地区信息!", ShadowToast.getTextOfLatestToast());
        // The school row needs an area first, so it only shows a toast while the area row stays
        // enabled.
        info.findViewById(R.id.school_fix).performClick();
        assertEquals("请选择地区信息", ShadowToast.getTextOfLatestToast());
        assertTrue(info.findViewById(R.id.area_fix).isEnabled());
        assertFalse(info.isFinishing());
        // None of the refused saves reached the server: the stored nickname is still empty.
        assertEquals("", stored("users", "id", "102").get("nickname").getAsString());
    }

    @Test
    public void aGalleryPictureBecomesTheAvatar() throws Exception {
        signIn(EMPTY_PROFILE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyInfoActivity info = openMyInfo("S0000102");
        ImageView avatar = info.findViewById(R.id.mine_picture);
        assertEquals(R.drawable.user_pic_default, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        avatar.performClick();
        // Choosing the album option must start an ACTION_PICK intent.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.perfectinfo_dialog_selectfromphotograph).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = new File(info.getFilesDir(), "face.png");
        Files.write(png.toPath(), PNG);
        Uri picked = Uri.parse("content://test.gallery/images/7");
        // The picked uri is answered by a cursor whose DATA column holds the written file's path.
        // This lets the activity turn the pick into a real file.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(List.of(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][] {{png.getPath()}});
        shadowOf(info.getContentResolver()).setCursor(picked, cursor);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        // The upload finishes later than the result hand-off. The test waits until user 102's
        // stored photo is non-empty.
        waitUntil(() -> !stored("users", "id", "102").get("photo").getAsString().isEmpty());
        String photo = stored("users", "id", "102").get("photo").getAsString();
        // The stored photo URL is fetched back and must serve exactly the PNG bytes.
        try (InputStream served = new URL(photo).openStream()) {
            assertArrayEquals(PNG, served.readAllBytes());
        }
        Drawable shown = ((ImageView) openMyInfo("S0000102").findViewById(R.id.mine_picture)).getDrawable();
        // A freshly opened screen must no longer show the default avatar. A null drawable also
        // passes.
        assertTrue(shown == null || shadowOf(shown).getCreatedFromResId() != R.drawable.user_pic_default);
    }

    /** Opens MyInfoActivity and waits until member/info and the school list have answered. */
    private static MyInfoActivity openMyInfo(String userSn) {
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        // Only the user number is compared, because it is what marks that the profile has been
        // filled in.
        waitUntil(() -> userSn.equals(text(info, R.id.myinfo_id)) && !ShadowDialog.getLatestDialog().isShowing());
        return info;
    }

    private static Intent clickForResult(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The started intent is returned. The caller uses it to build the editor and later as the
        // request passed to receiveResult.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The wheel dialog just shown, laid out. */
    private static AlertDialog wheelDialog() {
        // Runs the pending main-looper tasks first. Without this, the dialog's views are read
        // before the click's work has finished.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A tap on the row under the selected one selects it. */
    private static void tapBelowCentre(WheelView wheel) {
        // Five sixths of the height lies below the centre, for example y = 250 on a 300-pixel
        // wheel. x = 10 only needs to fall inside the view.
        float y = wheel.getHeight() * 5 / 6f;
        // A down and an up at the same point, with no move between them, make a tap rather than a
        // drag.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
    }
}
