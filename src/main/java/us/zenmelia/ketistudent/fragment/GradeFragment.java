/*
 * Shows a paged list of classes, with buttons to go back and to add a class. init starts at page
 * 1, and getDataFromServer queues a ThreadTask that answers through handler with Ok, Fail or
 * EMPTY. The handler stops the loading animation and refresh indicators, then replaces or appends
 * rows in list, which the adapter shares. page is advanced before a pull-up request and stepped
 * back when that request brings nothing. Tapping a row opens that class, and a result code of 200
 * from an activity started for a result reloads the first page.
 */
package us.zenmelia.ketistudent.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.activity.AddGradeActivity;
import us.zenmelia.ketistudent.activity.GradeInfoActivity;
import us.zenmelia.ketistudent.activity.MainActivity;
import us.zenmelia.ketistudent.adapter.GradeListAdapter;
import us.zenmelia.ketistudent.adapter.OnCustomListener;
import us.zenmelia.ketistudent.net.ThreadPoolManager;
import us.zenmelia.ketistudent.net.ThreadTask;
import us.zenmelia.ketistudent.obj.BaseModel;
import us.zenmelia.ketistudent.obj.ClassListObj;
import us.zenmelia.ketistudent.utils.NetUtil;
import us.zenmelia.ketistudent.utils.ToastUtil;
import us.zenmelia.ketistudent.widget.CustomMeasureHeightListView;
import us.zenmelia.ketistudent.widget.PullToRefreshView;

/**
 * 班级列表Fragment
 */
public class GradeFragment extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, OnCustomListener {

    private RelativeLayout back;
    private RelativeLayout add_grade;

    public CustomMeasureHeightListView cmh_lv;
    private PullToRefreshView rfv_pullList;
    private GradeListAdapter adapter;
    private ArrayList<ClassListObj> list;
    /**
     * One-based number of the last page requested, shared between the request and the reply that
     * reads it.
     */
    private int page;
    private final int Ok = 1;
    private final int Fail = -1;
    private final int EMPTY = -2;
    private ImageView iv_pb;

    @Override
    protected View getViews() {
        return view_Parent = View.inflate(getActivity(), R.layout.fragment_grade, null);
    }

    @Override
    protected void findViews() {
        back = (RelativeLayout) view_Parent.findViewById(R.id.back);
        add_grade = (RelativeLayout) view_Parent.findViewById(R.id.add_grade);
        iv_pb = (ImageView) view_Parent.findViewById(R.id.iv_pb);
        rfv_pullList = (PullToRefreshView) view_Parent.findViewById(R.id.rfv_pullList);
        cmh_lv = (CustomMeasureHeightListView) view_Parent.findViewById(R.id.cmh_lv);
        // The cast requires the view's background to be an AnimationDrawable; it runs until
        // handler hides the view.
        AnimationDrawable anim = (AnimationDrawable) iv_pb.getBackground();
        anim.start();

        list = new ArrayList<ClassListObj>();

        adapter = new GradeListAdapter(getActivity(), list);

        cmh_lv.setAdapter(adapter);
        adapter.setOnCustomListener(this);
    }

    @Override
    protected void widgetListener() {
        back.setOnClickListener(this);
        add_grade.setOnClickListener(this);
        rfv_pullList.setOnHeaderRefreshListener(this);
        rfv_pullList.setOnFooterRefreshListener(this);
    }

    @Override
    protected void init() {
        page = 1;
        getDataFromServer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                // Back starts MainActivity and then finishes the current activity, rather than
                // only closing it.
                Intent inte = new Intent();
                inte.setClass(getActivity(), MainActivity.class);
                getActivity().startActivity(inte);
                getActivity().finish();
                break;
            }
            case R.id.add_grade:
                Intent intent = new Intent(new Intent(getActivity(), AddGradeActivity.class));
                // 500 is the request code; onActivityResult does not check it and reacts to the
                // result code only.
                startActivityForResult(intent, 500);
                break;
            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply hides the initial loading animation and stops both refresh indicators.
            iv_pb.setVisibility(View.GONE);
            rfv_pullList.onHeaderRefreshComplete();
            rfv_pullList.onFooterRefreshComplete();
            BaseModel res = (BaseModel) msg.obj;
            switch (msg.what) {
                case Ok:
                    // This cast matches the TypeToken used in getDataFromServer.
                    ArrayList<ClassListObj> clo = (ArrayList<ClassListObj>) res.getData();
                    if (clo == null || clo.size() == 0) {
                        ToastUtil.ShortToast(getActivity(), "没有更多的信息");
                    }
                    // On page 1 the list is cleared first, so even an empty first page wipes the
                    // old rows.
                    if (page == 1) {
                        list.clear();
                    }
                    if (clo != null && clo.size() != 0) {
                        list.addAll(clo);
                    } else {
                        // Trace: at page 2 a pull-up makes page 3; if no rows come back, page
                        // returns to 2 and the next pull-up retries page 3.
                        if (page != 1) {
                            page--;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case Fail:
                    if (page != 1) {
                        page--;
                    }
                    // res may be null, and then no toast is shown.
                    if (res != null) {
                        ToastUtil.ShortToast(getActivity(), res.getMessage());
                    }
                    break;
                case EMPTY:
                    if (page != 1) {
                        page--;
                    }
                    // The fragment may have been detached by the time the reply comes.
                    if (getActivity() != null) {
                        ToastUtil.ShortToast(getActivity(), "服务器异常,请稍后再试");
                    }
                    break;
            }
        }
    };


    private void getDataFromServer() {
        // When offline, no reply will reach handler, so the indicators are stopped here instead.
        if (!NetUtil.isNetConnected(getActivity())) {
            rfv_pullList.onHeaderRefreshComplete();
            rfv_pullList.onFooterRefreshComplete();
            ToastUtil.ShortToast(getActivity(), "网络异常，请检查网络设置");
            // No request is sent, so a pull-up's page is undone here as on a failed reply.
            if (page != 1) {
                page--;
            }
        } else {
            String url = "http://www.api-host.example:81/tike/api/classes/list";
            HashMap<String, String> params = new HashMap<>();
            HashMap<String, String> fileParams = new HashMap<>();

            // Only paging values are sent; this request carries no other filter.
            params.put("page", "" + page);
            params.put("pagesize", "10");
            Type type = new TypeToken<BaseModel<ArrayList<ClassListObj>>>() {
            }.getType();
            ThreadTask task = new ThreadTask(url, params, fileParams, type, handler, Ok, Fail, EMPTY);
            ThreadPoolManager.getInstance().addTask(task);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Reset so that the reply replaces the list instead of appending.
        page = 1;
        getDataFromServer();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Advanced before the request. It steps back if this page turns out empty or does not load.
        page++;
        getDataFromServer();
    }

    @Override
    public void onCustomerListener(View v, int position) {
        switch (v.getId()) {
            case R.id.rl_class_item:
                Intent intent = new Intent(getActivity(), GradeInfoActivity.class);
                // position indexes list, the adapter's backing list.
                intent.putExtra("class_id", list.get(position).class_id);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 200 from any activity started for a result, such as the add-class
        // screen, rebuilds the list from the first page.
        switch (resultCode) {
            case 200:
                page = 1;
                getDataFromServer();
                break;
            default:
                break;
        }
    }
}
