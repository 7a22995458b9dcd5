/*
 * Loads the album of the member whose id arrives in the launching intent and shows its pictures in
 * a grid. findViews builds the views and the empty shared list, and init then starts the request,
 * so the adapter already holds the list object the response fills. The request runs on
 * ThreadPoolManager and reports back through handler with one of three message codes. On success
 * the handler appends the albums to list, builds a matching bannerList of Picture objects with the
 * same URLs, and refreshes the grid. Tapping a cell opens BanerActivity with the tapped position
 * and bannerList.
 */
package us.zenmelia.ketistudent.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;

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
import us.zenmelia.ketistudent.utils.ToastUtil;
import us.zenmelia.ketistudent.widget.CustomProgressDialog;
import us.zenmelia.ketistudent.widget.MyGridView;

public class XSAlbumActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    // handler的常量标识
    private final int Ok = 1;
    private final int Fail = -1;
    private final int EMPTY = -2;

    private RelativeLayout rl_back;
    private MyGridView mgv;
    private AlbumAdapter adapter;
    private ArrayList<AlbumObj> list;//相册列表
    /**
     * Holds a Picture copy of each album URL in list order, so an index into list is the same
     * index here; it is what the viewer receives on a tap.
     */
    ArrayList<Picture> bannerList;

    @Override
    protected int getContentViewId() {
        return R.layout.xs_album_edit;
    }

    @Override
    protected void findViews() {
        dialog = CustomProgressDialog.createDialog(this, "正在加载...");
        iv_album_pb = (ImageView) findViewById(R.id.album_pb);
        // The loading indicator is an animation drawn as the view's background; it is started once
        // here and afterwards only shown or hidden.
        AnimationDrawable drawable = (AnimationDrawable) iv_album_pb
                .getBackground();
        drawable.start();
        rl_back=(RelativeLayout)findViewById(R.id.back);
        mgv=(MyGridView)findViewById(R.id.album_grid);
        rl_back.setOnClickListener(this);
        list = new ArrayList<AlbumObj>();
        bannerList=new ArrayList<Picture>();
        // The adapter keeps this same list object, which is why the handler can fill list in place
        // and only needs to call notifyDataSetChanged.
        adapter=new AlbumAdapter(this, list);
        mgv.setAdapter(adapter);
        mgv.setOnItemClickListener(this);
    }

    @Override
    protected void init() {
        getAlbumList();
    }

    private CustomProgressDialog dialog;
    private ImageView iv_album_pb;

    /**
     * 获取会员相册
     */
    private void getAlbumList() {
        // 判断网络是否连接
        if (!NetUtil.isNetConnected(this)) {
            // With no connection the request is skipped, and the loading indicator is never made
            // visible.
            ToastUtil.ShortToast(this, "网络异常，请检查网络设置");
        } else {
            iv_album_pb.setVisibility(View.VISIBLE);
            // If the intent carries no studentid, string concatenation puts the text null into the
            // query.
            String studentid=getIntent().getStringExtra("studentid");
            String url = "http://www.school-app.example:81/tike/api/member/album?member_id="+studentid;
            HashMap<String, String> params = new HashMap<String, String>();
            HashMap<String, String> fileParams = new HashMap<String, String>();
            // An anonymous TypeToken subclass keeps the full generic type
            // BaseModel<ArrayList<AlbumObj>> at runtime, which a plain class literal would lose to
            // erasure.
            Type type = new TypeToken<BaseModel<ArrayList<AlbumObj>>>() {
            }.getType();
            ThreadTask task = new ThreadTask(url, params, fileParams, type, handler, Ok,
                    Fail, EMPTY);
            ThreadPoolManager.getInstance().addTask(task);
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hidden before the switch, so every outcome, including an unknown code, clears the
            // indicator.
            iv_album_pb.setVisibility(View.GONE);
            BaseModel res=(BaseModel) msg.obj;
            switch (msg.what) {
                case EMPTY:
                    dialog.dismiss();
                    ToastUtil.ShortToast(XSAlbumActivity.this, "服务器异常，请稍后再试!");
                    break;
                case Fail:
                    dialog.dismiss();
                    // A Fail message may arrive without a model; the server's message is toasted
                    // only when one is present.
                    if (null!=res) {

                        ToastUtil.ShortToast(XSAlbumActivity.this, res.getMessage());
                    }
                    break;
                case Ok:
                    if (null!=res.getData()) {
                        @SuppressWarnings("unchecked")
                        ArrayList<AlbumObj> lis=(ArrayList<AlbumObj>)res.getData();
                        // An empty album breaks out before list changes, so the grid stays empty
                        // and no refresh is needed.
                        if (lis.size()==0) {
                            ToastUtil.ShortToast(XSAlbumActivity.this, "ta的相册里没有资源哦~");
                            break;
                        }
                        list.addAll(lis);
                        // The loop walks all of list, not just lis. list starts empty and grows
                        // only here, so after the first response this gives one Picture per album
                        // in matching order.
                        for (int i = 0; i < list.size(); i++) {
                            Picture pic=new Picture();
                            pic.setUrl(list.get(i).getUrl());
                            bannerList.add(pic);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Keeps taps from opening the viewer before any album has loaded.
        if (list.size()>0) {
            Intent intent=new Intent(this,BanerActivity.class);
            intent.putExtra("position", position);
            intent.putParcelableArrayListExtra("list", bannerList);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v==rl_back) {
            finish();
        }

    }
}
