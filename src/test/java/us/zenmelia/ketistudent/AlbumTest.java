/*
 * Robolectric tests for the own-album screen, the picture picker, the full-screen viewer and a
 * classmate's album, each checked against the album records StubServer holds. Uploads pass through
 * the edit menu, a chooser dialog and the picker's result back into the album screen, with an
 * offline try before a successful one. Deletion is tested through selection toggles and a confirm
 * dialog. Helpers open an album screen and wait for its grid to match the server, write PNG files
 * into DCIM for the picker, and upload or list pictures directly.
 */
package us.zenmelia.ketistudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import us.zenmelia.ketistudent.activity.AlbumActivity;
import us.zenmelia.ketistudent.activity.BanerActivity;
import us.zenmelia.ketistudent.activity.PhotoGrallyActivity;
import us.zenmelia.ketistudent.activity.XSAlbumActivity;
import us.zenmelia.ketistudent.net.HttpUtil;
import us.zenmelia.ketistudent.obj.Picture;

/** Job 6: my album (upload through the in-app picker, delete, view); job 16: a classmate's album. */
public class AlbumTest extends AppTestCase {

    @Test
    public void picturesPickedInThePickerAreUploadedOnceTheNetworkIsBack() throws Exception {
        signIn(COMPLETE);
        AlbumActivity album = openAlbum(AlbumActivity.class, new Intent(), "101");
        GridView grid = album.findViewById(R.id.album_grid);
        int before = grid.getAdapter().getCount();
        album.findViewById(R.id.album_edit_btn).performClick();
        album.findViewById(R.id.album_bottom_menu_upload).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.perfectinfo_dialog_selectfromphotograph).performClick();
        Intent toPicker = shadowOf(album).getNextStartedActivity();
        assertEquals(PhotoGrallyActivity.class.getName(), toPicker.getComponent().getClassName());
        // The picker's max extra is the room left on a 16-picture wall.
        assertEquals(16 - before, toPicker.getIntExtra("max", 0));

        // The PNG is written after the album opens but before the picker starts, and it is the
        // only picture the picker lists.
        File shot = dcimPng("shot.png");
        PhotoGrallyActivity picker = Robolectric.buildActivity(PhotoGrallyActivity.class, toPicker).setup().get();
        GridView shots = picker.findViewById(R.id.gridView1);
        assertEquals(1, shots.getAdapter().getCount());
        shots.performItemClick(null, 0, 0);
        picker.findViewById(R.id.button2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(List.of(shot.getPath()), picked.getStringArrayListExtra("pathList"));

        // The same picker result is delivered twice. Offline, the upload ends with the network
        // toast and a dismissed progress dialog; online, it succeeds and both the grid and the
        // server gain one picture.
        shadowOf(album).receiveResult(toPicker, Activity.RESULT_OK, picked);
        setOnline(false);
        waitToast("网络异常，请检查网络设置");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        setOnline(true);
        shadowOf(album).receiveResult(toPicker, Activity.RESULT_OK, picked);
        waitToast("上传成功");
        waitUntil(() -> grid.getAdapter().getCount() == before + 1);
        assertEquals(before + 1, albums("101").size());
    }

    @Test
    public void theSelectedPicturesAreDeletedOnlyWhenTheServerDeletesThem() throws Exception {
        signIn("13800000003");
        // One extra picture is uploaded first so the album has at least two to select.
        upload(1);
        AlbumActivity album = openAlbum(AlbumActivity.class, new Intent(), "103");
        GridView grid = album.findViewById(R.id.album_grid);
        int before = grid.getAdapter().getCount();
        album.findViewById(R.id.album_edit_btn).performClick();
        View delete = album.findViewById(R.id.album_bottom_menu_delete);
        delete.performClick();
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
        // In edit mode a tap toggles the cell's pic_bar overlay, so two taps leave the picture
        // unselected and delete still refuses.
        tap(grid, 0);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.pic_bar).getVisibility());
        tap(grid, 0);
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.pic_bar).getVisibility());
        ShadowToast.reset();
        delete.performClick();
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());

        tap(grid, 0);
        tap(grid, 1);
        // The first confirmed delete runs offline; it must show the network toast and leave the
        // grid unchanged.
        setOnline(false);
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.customdialog_positive).performClick();
        assertEquals("网络异常，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertEquals(before, grid.getAdapter().getCount());
        setOnline(true);
        // The selection survives the failed delete, so the confirm text counts 2 pictures and the
        // server loses exactly two.
        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定从相册中删除这2张图片吗", text(confirm.getWindow().getDecorView(), R.id.customdialog_message));
        confirm.findViewById(R.id.customdialog_positive).performClick();
        waitUntil(() -> ShadowToast.showedToast("删除成功"));
        assertEquals(before - 2, albums("103").size());
    }

    @Test
    public void aTapInBrowseModeShowsThatPictureFullScreen() {
        signIn(COMPLETE);
        AlbumActivity album = openAlbum(AlbumActivity.class, new Intent(), "101");
        GridView grid = album.findViewById(R.id.album_grid);
        int count = grid.getAdapter().getCount();
        // Outside edit mode a tap opens BanerActivity with the tapped position and the whole list.
        tap(grid, 1);
        Intent toViewer = shadowOf(album).getNextStartedActivity();
        assertEquals(BanerActivity.class.getName(), toViewer.getComponent().getClassName());
        assertEquals(1, toViewer.getIntExtra("position", -1));
        ArrayList<Picture> list = toViewer.getParcelableArrayListExtra("list");
        assertEquals(count, list.size());
        // Item 1 must carry the server's second url, so the list keeps the server's order.
        assertEquals(albums("101").get(1), list.get(1).getUrl());

        BanerActivity viewer = Robolectric.buildActivity(BanerActivity.class, toViewer).setup().get();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.act_banner_bp)).getCurrentItem());
        // The viewer opens at page 1 and its title counts from 1, giving 2/count.
        assertEquals("2/" + count, text(viewer.getWindow().getDecorView(), R.id.act_banner_title));
    }

    @Test
    public void aFullWallTakesNoMoreUploads() throws Exception {
        signIn(EMPTY_PROFILE);
        // Fills user 102's album to exactly 16 pictures through direct uploads.
        upload(16 - albums("102").size());
        AlbumActivity album = openAlbum(AlbumActivity.class, new Intent(), "102");
        assertEquals(16, ((GridView) album.findViewById(R.id.album_grid)).getAdapter().getCount());
        album.findViewById(R.id.album_edit_btn).performClick();
        album.findViewById(R.id.album_bottom_menu_upload).performClick();
        assertEquals("照片墙已满，无法上传", ShadowToast.getTextOfLatestToast());
        // A full wall refuses the upload with a toast before any chooser dialog opens.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void thePickerTakesAtMostMaxPictures() throws Exception {
        File older = dcimPng("older.png");
        File newer = dcimPng("newer.png");
        // Setting distinct modification times fixes the order; the final assert shows the older
        // file sits at position 1, so the picker lists the newest first.
        assertTrue(older.setLastModified(1_000_000L) && newer.setLastModified(2_000_000L));
        PhotoGrallyActivity picker = Robolectric.buildActivity(PhotoGrallyActivity.class,
                new Intent().putExtra("max", 1)).setup().get();
        GridView shots = picker.findViewById(R.id.gridView1);
        shots.performItemClick(null, 0, 0);
        // With max 1, selecting a second picture is refused with a toast.
        shots.performItemClick(null, 1, 1);
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        // Deselecting position 0 frees the single slot, so position 1, the older file, is what
        // gets returned.
        shots.performItemClick(null, 0, 0);
        shots.performItemClick(null, 1, 1);
        picker.findViewById(R.id.button2).performClick();
        assertEquals(List.of(older.getPath()), shadowOf(picker).getResultIntent().getStringArrayListExtra("pathList"));
    }

    @Test
    public void aClassmatesAlbumIsListedAndAnUnknownOneRefused() {
        signIn("13800000003");
        // A classmate's album opens by studentid and must match that member's records.
        openAlbum(XSAlbumActivity.class, new Intent().putExtra("studentid", "101"), "101");
        XSAlbumActivity unknown = Robolectric.buildActivity(XSAlbumActivity.class,
                new Intent().putExtra("studentid", "999")).setup().get();
        // An unknown id shows a toast and leaves the grid empty.
        waitToast("该用户不存在");
        assertEquals(0, ((GridView) unknown.findViewById(R.id.album_grid)).getAdapter().getCount());
    }

    /** Opens an album screen and waits until its grid shows the member's album of the stand-in. */
    private static <T extends Activity> T openAlbum(Class<T> screen, Intent intent, String memberId) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        GridView grid = activity.findViewById(R.id.album_grid);
        int count = albums(memberId).size();
        // Waits for both the adapter count and the laid-out children to match, so tests can use
        // getChildAt. An empty album fails the assert that follows.
        waitUntil(() -> grid.getAdapter().getCount() == count && grid.getChildCount() == count);
        assertFalse(count == 0);
        return activity;
    }

    private static void tap(GridView grid, int position) {
        // Passing the child view lets the item handler change that cell's own views.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** Uploads pictures to the signed-in user's album through the app's HttpUtil, as the album screen does. */
    private static void upload(int count) throws Exception {
        File png = dcimPng("upload.png");
        HashMap<String, String> files = new HashMap<String, String>();
        for (int i = 0; i < count; i++) {
            // Each copy goes under its own indexed key, so one request uploads count copies of the
            // same PNG.
            files.put("pictures[" + i + "]", png.getPath());
        }
        HttpUtil.postFile("http://www.appserver.example:81/tike/api/album/saveinfo", new HashMap<String, String>(), files);
    }

    private static File dcimPng(String name) throws Exception {
        // Uses the external storage DCIM directory, which the picker lists; mkdirs creates it on
        // first use.
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File png = new File(dir, name);
        // Writes ProfileTest's PNG bytes, replacing any earlier file of the same name.
        Files.write(png.toPath(), ProfileTest.PNG);
        return png;
    }

    /** The urls of the member's album in the stand-in, in order. */
    private static List<String> albums(String memberId) {
        List<String> urls = new ArrayList<String>();
        try {
            // Filters the albums array by member_id, keeping the server's order.
            for (JsonElement a : JsonParser.parseString(StubServer.state()).getAsJsonObject().getAsJsonArray("albums")) {
                if (memberId.equals(a.getAsJsonObject().get("member_id").getAsString())) {
                    urls.add(a.getAsJsonObject().get("url").getAsString());
                }
            }
        } catch (Exception e) {
            // Rethrows failures unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
        return urls;
    }
}
