/*
 * Shows the user's album as a grid, lets the user select items for deletion or add photos from the
 * camera or a picker, and opens a full view when an item is tapped outside select mode. Each
 * server call is queued as a ThreadTask on ThreadPoolManager, together with the handler and three
 * message codes, and handleMessage reacts to the reply. Upload runs as a chain: onActivityResult
 * collects paths in cameralist, ResizePicture converts them on a background thread into
 * uploadlist, the Resize message calls uploadPic, and Upload_Ok reloads the album. Deletion joins
 * the confirmed ids into strid for delPhoto, and DelOK clears state and reloads. list backs the
 * adapter, and bannerList mirrors its URLs for the full view.
 */
package us.zenmelia.ketistudent.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.adapter.AlbumAdapter;
import us.zenmelia.ketistudent.net.ThreadPoolManager;
import us.zenmelia.ketistudent.net.ThreadTask;
import us.zenmelia.ketistudent.obj.AlbumObj;
import us.zenmelia.ketistudent.obj.BaseModel;
import us.zenmelia.ketistudent.obj.Picture;
import us.zenmelia.ketistudent.utils.NetUtil;
import us.zenmelia.ketistudent.utils.PictureUtils;
import us.zenmelia.ketistudent.utils.ResizeImage;
import us.zenmelia.ketistudent.utils.ToastUtil;
import us.zenmelia.ketistudent.widget.CustomDialog;
import us.zenmelia.ketistudent.widget.CustomProgressDialog;
import us.zenmelia.ketistudent.widget.MyGridView;

/**
 * 相册管理
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private MyGridView mgv;
    private ImageView iv_album_pb;
    private CustomDialog cusDialog;
    private LinearLayout ll_bottom;
    private TextView tv_album_edit_btn, delete, upload;
    /**
     * True outside select mode; the edit button flips it, and Upload_Ok sets it false.
     */
    private boolean browsing = true;
    private AlbumAdapter adapter;
    private CustomProgressDialog dialog;
    /**
     * Picked or captured image paths waiting to be resized; they accumulate until a handler case
     * clears them.
     */
    private ArrayList<String> cameralist;
    /**
     * Resized paths from ResizePicture, filled in the same order as cameralist and sent by
     * uploadPic.
     */
    private ArrayList<String> uploadlist;
    private ArrayList<String> pathList;
    /**
     * Message what codes: each ThreadTask gets one success code plus Fail and EMPTY, and
     * handleMessage switches on them.
     */
    private final int Ok = 1;
    /**
     * Comma-joined ids built by the delete confirmation and appended to the delete request's
     * query.
     */
    private String strid = "";
    private final int Resize = 2;
    private final int Upload_Ok = 3;
    /**
     * Album ids the user has marked in select mode, toggled by onItemClick.
     */
    private ArrayList<String> selectedIds;
    /**
     * Ids actually sent for deletion, rebuilt on each confirmation from the ids in selectedIds
     * that still appear in list.
     */
    private ArrayList<String> alidlist = new ArrayList<String>();
    private final int DelOK = 6;
    private final int Fail = -1;
    private final int EMPTY = -2;
    /**
     * Album items from the last load; the adapter is built on this list, so changes to it need
     * notifyDataSetChanged.
     */
    private ArrayList<AlbumObj> list;
    StringBuffer sb = new StringBuffer();
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, so the progress image shown by getAlbumList is hidden
            // whatever the reply.
            iv_album_pb.setVisibility(View.GONE);
            // Every reply is expected to carry a BaseModel; the Resize message has no obj, so res
            // is null there.
            BaseModel res = (BaseModel) msg.obj;
            switch (msg.what) {
                case DelOK:
                    dialog.dismiss();
                    ToastUtil.ShortToast(AlbumActivity.this, "删除成功");
                    // Everything is emptied before getAlbumList, because the Ok case appends to
                    // list and rebuilds bannerList from all of list; the grid refills only when
                    // that Ok reply arrives.
                    uploadlist.clear();
                    cameralist.clear();
                    bannerList.clear();
                    list.clear();
                    selectedIds.clear();
                    delete.setBackgroundColor(Color.parseColor("#bfc0c0"));
                    getAlbumList();
                    for (int i = 0; i < list.size(); i++) {
                        if (selectedIds.contains(list.get(i).getAlbum_id())) {
                            list.remove(i);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    adapter = new AlbumAdapter(AlbumActivity.this, list);
                    mgv.setAdapter(adapter);
                    break;
                // Shared failure path for the list, delete and upload requests; the dialog closes,
                // pending paths are dropped, and the server message is shown only when a model
                // came back.
                case Fail:
                    dialog.dismiss();
                    uploadlist.clear();
                    cameralist.clear();
                    if (res != null) {
                        ToastUtil.ShortToast(AlbumActivity.this, res.getMessage());
                    }
                    break;
                // The third code given to every ThreadTask; it drops pending paths and shows a
                // generic server error.
                case EMPTY:
                    dialog.dismiss();
                    uploadlist.clear();
                    cameralist.clear();
                    ToastUtil.ShortToast(AlbumActivity.this, "服务器异常，请稍后再试!");
                    break;
                case Ok:
                    // 获取我的相册列表
                    if (res.getData() != null) {
                        // The cast holds because Ok is only wired to getAlbumList, which asks for
                        // BaseModel<ArrayList<AlbumObj>>.
                        ArrayList<AlbumObj> lis = (ArrayList<AlbumObj>) res.getData();
                        if (lis.size() == 0) {
                            ToastUtil.ShortToast(AlbumActivity.this, "你的相册里没有资源哦~");
                        } else {
                            list.addAll(lis);
                            // bannerList is rebuilt from all of list, so it matches list index for
                            // index only when both started empty, as on first load or after the
                            // clears in DelOK and Upload_Ok; three items give pictures 0 to 2 with
                            // the same URLs.
                            for (int i = 0; i < list.size(); i++) {
                                Picture pic = new Picture();
                                pic.setUrl(list.get(i).getUrl());
                                bannerList.add(pic);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // Sent by the resize thread once every path is converted, so the upload request is
                // started from the handler.
                case Resize:
                    uploadPic();
                    break;
                // After an upload the screen stays in select mode (browsing false, menu visible)
                // while the album reloads.
                case Upload_Ok:
                    dialog.dismiss();
                    ToastUtil.ShortToast(AlbumActivity.this, "上传成功");
                    uploadlist.clear();
                    cameralist.clear();
                    bannerList.clear();
                    list.clear();
                    browsing = false;
                    tv_album_edit_btn.setText("取消");
                    ll_bottom.setVisibility(View.VISIBLE);
                    getAlbumList();
                    break;
                default:
                    break;
            }
        }
    };
    private RelativeLayout rl_back;
    ArrayList<Picture> bannerList;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_album_edit;
    }

    @Override
    protected void findViews() {
        // One progress dialog is shared by delete, resize and upload, and it is closed in the
        // handler cases.
        dialog = CustomProgressDialog.createDialog(this, "正在加载...");
        iv_album_pb = (ImageView) findViewById(R.id.album_pb);
        ((AnimationDrawable) iv_album_pb.getBackground()).start();
        cusDialog = new CustomDialog(this);
        rl_back = (RelativeLayout) findViewById(R.id.back);
        ll_bottom = (LinearLayout) findViewById(R.id.album_bottom_menu);
        tv_album_edit_btn = (TextView) findViewById(R.id.album_edit_btn);
        delete = (TextView) findViewById(R.id.album_bottom_menu_delete);
        upload = (TextView) findViewById(R.id.album_bottom_menu_upload);
        mgv = (MyGridView) findViewById(R.id.album_grid);
        rl_back.setOnClickListener(this);
        tv_album_edit_btn.setOnClickListener(this);
        delete.setOnClickListener(this);
        upload.setOnClickListener(this);
        // The lists are created before the adapter because the adapter is handed list directly.
        selectedIds = new ArrayList<String>();
        list = new ArrayList<AlbumObj>();
        bannerList = new ArrayList<Picture>();
        uploadlist = new ArrayList<String>();
        cameralist = new ArrayList<String>();
        pathList = new ArrayList<String>();
        adapter = new AlbumAdapter(this, list);
        mgv.setAdapter(adapter);
        mgv.setOnItemClickListener(this);
    }

    @Override
    protected void init() {
        // Needs findViews to have run first, since getAlbumList uses iv_album_pb and the Ok case
        // fills list and bannerList.
        getAlbumList();
    }

    @Override
    public void onClick(View v) {

        if (v == rl_back) { // 返回
            finish();
        } else if (v == tv_album_edit_btn) { // 编辑
            if (list.size() > 0) {
                // Entering select mode greys the delete button when nothing is selected and makes
                // it blue otherwise. Leaving it hides the marks and drops the matching ids from
                // selectedIds.
                if (browsing == true) {
                    browsing = false;
                    tv_album_edit_btn.setText("取消");
                    ll_bottom.setVisibility(View.VISIBLE);
                    if (selectedIds.isEmpty()) {
                        delete.setBackgroundColor(Color.parseColor("#bfc0c0"));
                    } else {
                        delete.setBackgroundColor(Color.parseColor("#53baeb"));
                    }
                } else {
                    browsing = true;
                    tv_album_edit_btn.setText("编辑");
                    ll_bottom.setVisibility(View.GONE);
                    if (!selectedIds.isEmpty()) {
                        for (int i = 0; i < list.size(); i++) {
                            ImageView bar = (ImageView) mgv.getChildAt(i).findViewById(R.id.pic_bar);
                            for (int j = 0; j < selectedIds.size(); j++) {
                                if (selectedIds.get(j).equals(list.get(i).getAlbum_id())) {
                                    bar.setVisibility(View.GONE);
                                    selectedIds.remove(selectedIds.get(j));
                                }
                            }
                        }
                    }
                }
            } else {
                // With an empty album, the edit button only switches the mode, title and menu, and
                // touches no marks.
                if (browsing == true) {
                    browsing = false;
                    tv_album_edit_btn.setText("取消");
                    ll_bottom.setVisibility(View.VISIBLE);
                    if (selectedIds.isEmpty()) {
                        delete.setBackgroundColor(Color.parseColor("#bfc0c0"));
                    } else {
                        delete.setBackgroundColor(Color.parseColor("#53baeb"));
                    }
                } else {
                    browsing = true;
                    tv_album_edit_btn.setText("编辑");
                    ll_bottom.setVisibility(View.GONE);
                    if (selectedIds.isEmpty()) {
                    }
                }
            }

        } else if (v == delete) { // 删除
            // Deletion needs at least one selected id; otherwise only a prompt is shown.
            if (selectedIds.isEmpty()) {
                ToastUtil.ShortToast(AlbumActivity.this, "请选择照片");
            } else {
                // The count shown is selectedIds.size(), the number of selected ids.
                cusDialog.setMessage("确定从相册中删除这" + selectedIds.size() + "张图片吗");
                cusDialog.setCancelText("取消");
                cusDialog.setPositiveText("确定");
                cusDialog.show();
                cusDialog.setCancelBtnListener(new CustomDialog.CancelBtnListener() {

                    @Override
                    public void onCancelBtnClick() {

                    }
                });
                cusDialog.setPositiveListener(new CustomDialog.PositiveListener() {

                    @Override
                    public void onPositiveBtnClick() {
                        // strid and alidlist are reset on every confirmation so that an earlier
                        // join does not carry over.
                        strid = "";
                        alidlist.clear();
                        // The scan follows list order: with list ids A, B, C and selectedIds [C,
                        // A], alidlist becomes [A, C].
                        for (int i = 0; i < list.size(); i++) {
                            for (int j = 0; j < selectedIds.size(); j++) {
                                if (selectedIds.get(j).equals(list.get(i).getAlbum_id())) {
                                    alidlist.add(selectedIds.get(j));
                                }
                            }
                        }

                        // 拼接字符串如123,456,789,
                        for (int i = 0; i < alidlist.size(); i++) {
                            strid = strid + alidlist.get(i) + ",";
                        }

                        // 去掉字符串最后一个逗号 变成123,456,789
                        int indx = strid.lastIndexOf(",");
                        // For alidlist [123, 456], strid is "123,456," and indx is 7, so
                        // subSequence(0, 7) plus substring(8) gives "123,456"; with no ids, strid
                        // stays empty, indx is -1, and the empty string is sent.
                        if (indx != -1) {
                            strid = strid.subSequence(0, indx) + strid.substring(indx + 1, strid.length());
                        }

                        // 调用删除图片接口; the grid changes only once DelOK reloads the album
                        delPhoto();
                    }
                });
            }
        } else if (v == upload) { // 上传照片
            // The grid holds at most 16 photos; the picker is started with the current count and
            // that cap.
            if (list.size() < 16) {
                PictureUtils.doPickPhotoAction(this, 2, list.size(), 16);
            } else {
                ToastUtil.ShortToast(AlbumActivity.this, "照片墙已满，无法上传");
            }
            // Starting an upload also clears every visible selection mark and greys delete, so a
            // later delete begins with nothing selected.
            if (!selectedIds.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    ImageView bar = (ImageView) mgv.getChildAt(i).findViewById(R.id.pic_bar);
                    for (int j = 0; j < selectedIds.size(); j++) {
                        if (selectedIds.get(j).equals(list.get(i).getAlbum_id())) {
                            bar.setVisibility(View.GONE);
                            selectedIds.remove(selectedIds.get(j));
                        }
                    }
                }
                delete.setBackgroundColor(Color.parseColor("#bfc0c0"));
            }
        }
    }

    private void delPhoto() {
        // When offline, no dialog is shown and no request is made.
        if (!NetUtil.isNetConnected(AlbumActivity.this)) {
            ToastUtil.ShortToast(AlbumActivity.this, "网络异常，请检查网络设置");
        } else {
            if (!dialog.isShowing()) {
                dialog.show();
            }
            // Ids go only in the query string; both maps stay empty.
            String url = "http://www.appserver.example:81/tike/api/album/del?ids=" + strid;
            HashMap<String, String> map = new HashMap<String, String>();
            HashMap<String, String> mapParm = new HashMap<String, String>();
            // The anonymous TypeToken subclass keeps the generic type at runtime; DelOK reads
            // nothing from the reply's data.
            Type type = new TypeToken<BaseModel<Object>>() {
            }.getType();
            ThreadTask task = new ThreadTask(url, map, mapParm, type, handler, DelOK, Fail, EMPTY);
            ThreadPoolManager.getInstance().addTask(task);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled capture or pick adds nothing and starts no
        // resize.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: // 拍照返回
                    try {
                        // The captured file is looked up as picTime plus "temp_pic.png" under
                        // external storage, and picTime is reset to "" afterwards.
                        Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                                PictureUtils.picTime + "temp_pic.png"));
                        // The broadcast asks the media scanner to index the new file.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(intent);
                        String path = uri.getPath();
                        cameralist.add(path);
                        PictureUtils.picTime = "";

                    } catch (Exception e) {
                        // On an exception, nothing is added for this capture.
                        e.printStackTrace();
                    }

                    break;
                case 2: // 相册返回
                    // A null result intent adds nothing; otherwise every path in the "pathList"
                    // extra is queued.
                    if (data != null) {
                        pathList = data
                                .getStringArrayListExtra("pathList");
                        for (int i = 0; i < pathList.size(); i++) {
                            String path = pathList.get(i);
                            cameralist.add(path);
                        }
                    }
                    break;
            }
            // The resize and upload chain starts only when at least one path is waiting.
            if (cameralist.size() > 0) {
                ResizePicture();
            }
        }
    }

    // 获取相册里面的照片
    private void getAlbumList() {
        if (!NetUtil.isNetConnected(AlbumActivity.this)) {
            ToastUtil.ShortToast(AlbumActivity.this, "网络异常，请检查网络设置");
        } else {
            // Hidden again by handleMessage when any reply arrives.
            iv_album_pb.setVisibility(View.VISIBLE);
            String url = "http://www.appserver.example:81/tike/api/member/album";
            HashMap<String, String> map = new HashMap<String, String>();
            HashMap<String, String> mapParm = new HashMap<String, String>();
            // This type makes the Ok case's getData an ArrayList<AlbumObj>.
            Type type = new TypeToken<BaseModel<ArrayList<AlbumObj>>>() {
            }.getType();
            ThreadTask task = new ThreadTask(url, map, mapParm, type, handler, Ok, Fail, EMPTY);
            ThreadPoolManager.getInstance().addTask(task);
        }
    }

    // 压缩图片
    private void ResizePicture() {
        if (!NetUtil.isNetConnected(AlbumActivity.this)) {
            ToastUtil.ShortToast(AlbumActivity.this, "网络异常，请检查网络设置");
        } else {
            // The dialog stays up through resize and upload until Upload_Ok, Fail, EMPTY, or the
            // offline branch of uploadPic closes it.
            dialog.show();
            new Thread() {
                @Override
                public void run() {
                    for (int i = 0; i < cameralist.size(); i++) {
                        String path = ResizeImage
                                .convertBitmap(cameralist.get(i).replace("file://", ""));
                        uploadlist.add(path);
                    }
                    // Resize is sent only when the counts match, for example three picks into an
                    // empty uploadlist giving 3 == 3.
                    if (uploadlist.size() == cameralist.size()) {
                        handler.sendEmptyMessage(Resize);
                    }
                    super.run();
                }
            }.start();

        }
    }

    private void uploadPic() {
        if (!NetUtil.isNetConnected(AlbumActivity.this)) {
            ToastUtil.ShortToast(AlbumActivity.this, "网络异常，请检查网络设置");
            // As on a failed reply: the dialog from ResizePicture closes and both lists are emptied.
            dialog.dismiss();
            uploadlist.clear();
            cameralist.clear();
        } else {
            if (!dialog.isShowing()) {
                dialog.show();
            }
            String url = "http://www.appserver.example:81/tike/api/album/saveinfo";
            HashMap<String, String> map = new HashMap<String, String>();
            HashMap<String, String> mapParm = new HashMap<String, String>();
            // Each resized path becomes an indexed form field: two paths give pictures[0] and
            // pictures[1].
            if (uploadlist.size() > 0) {
                for (int i = 0; i < uploadlist.size(); i++) {
                    mapParm.put("pictures[" + i + "]", uploadlist.get(i));
                }
            }
            Type type = new TypeToken<BaseModel<Object>>() {
            }.getType();
            // On success the handler gets Upload_Ok, which reloads the album.
            ThreadTask task = new ThreadTask(url, map, mapParm, type, handler, Upload_Ok, Fail,
                    EMPTY);
            ThreadPoolManager.getInstance().addTask(task);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A visible bottom menu means select mode. A tap toggles the item's id in selectedIds and
        // its mark, and the delete button colour follows whether selectedIds is empty.
        if (ll_bottom.getVisibility() == View.VISIBLE) {
            ImageView bar = (ImageView) mgv.getChildAt(position).findViewById(R.id.pic_bar);
            if (selectedIds.contains(list.get(position).getAlbum_id())) {
                bar.setVisibility(View.GONE);
                selectedIds.remove(list.get(position).getAlbum_id());
            } else {
                bar.setVisibility(View.VISIBLE);
                selectedIds.add(list.get(position).getAlbum_id());
            }
            if (selectedIds.isEmpty()) {
                delete.setBackgroundColor(Color.parseColor("#bfc0c0"));
            } else {
                delete.setBackgroundColor(Color.parseColor("#53baeb"));
            }
        } else {
            // Outside select mode, the tapped position is sent with bannerList, which was built in
            // list order, so the same index names the same picture.
            if (list.size() > 0) {
                Intent intent = new Intent(AlbumActivity.this, BanerActivity.class);
                intent.putExtra("position", position);
                intent.putParcelableArrayListExtra("list", bannerList);
                startActivity(intent);
            }
        }
    }

}
