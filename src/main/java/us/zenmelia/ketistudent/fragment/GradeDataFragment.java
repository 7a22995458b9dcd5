/*
 * Lists the files of one class page by page and shows the class name as the title. The
 * one-argument constructor stores the class id in the arguments, and init reads it back before the
 * first request. getDataFromServer queues a ThreadTask that answers through handler with Ok, Fail
 * or EMPTY. The handler hides the loading animation, sets the title, and replaces or appends rows
 * in list, which the adapter shares, keeping page in step with what loaded. Pulling down reloads
 * page 1, pulling up asks for the next page, and tapping a row opens that file by its id.
 */
package us.zenmelia.ketistudent.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.activity.DataTaskInfoActivity;
import us.zenmelia.ketistudent.adapter.GradeDataListAdapter;
import us.zenmelia.ketistudent.adapter.OnCustomListener;
import us.zenmelia.ketistudent.net.ThreadPoolManager;
import us.zenmelia.ketistudent.net.ThreadTask;
import us.zenmelia.ketistudent.obj.BaseModel;
import us.zenmelia.ketistudent.obj.GradeDataListObj;
import us.zenmelia.ketistudent.obj.GradeDataObj;
import us.zenmelia.ketistudent.utils.NetUtil;
import us.zenmelia.ketistudent.utils.ToastUtil;
import us.zenmelia.ketistudent.widget.CustomMeasureHeightListView;
import us.zenmelia.ketistudent.widget.PullToRefreshView;

/**
 * 班级资料列表
 */
@SuppressLint("ValidFragment")
public class GradeDataFragment extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, OnCustomListener {

    private RelativeLayout back;
    private TextView tv_title;
    private CustomMeasureHeightListView grade_data_lv;
    private PullToRefreshView grade_data_pullList;
    private GradeDataListAdapter adapter;
    private ArrayList<GradeDataListObj> list;
    /**
     * One-based number of the last page requested; replies read it to choose between replacing and
     * appending rows.
     */
    private int page;
    /**
     * what codes handed to ThreadTask and matched in handler.
     */
    private final int Ok = 1;
    private final int Fail = -1;
    private final int EMPTY = -2;

    /**
     * The class whose files are listed. It is read from the arguments in init and sent as class_id
     * on every request, including refreshes.
     */
    private String class_id;
    private ImageView data_pb;

    /**
     * The id is stored only in the arguments, where init reads it; the class_id field is not set
     * here.
     */
    public GradeDataFragment(String class_id) {
        Bundle args = new Bundle();
        args.putString("class_id", class_id);
        setArguments(args);
    }

    /** Used when the system restores the fragment; class_id then comes back from the arguments. */
    public GradeDataFragment() {
    }

    @Override
    protected View getViews() {
        return view_Parent = View.inflate(getActivity(), R.layout.fragment_grade_data, null);
    }

    @Override
    protected void findViews() {
        back = (RelativeLayout) view_Parent.findViewById(R.id.back);
        tv_title = (TextView) view_Parent.findViewById(R.id.tv_title);
        grade_data_pullList = (PullToRefreshView) view_Parent.findViewById(R.id.grade_data_pullList);
        grade_data_lv = (CustomMeasureHeightListView) view_Parent.findViewById(R.id.grade_data_lv);
        data_pb = (ImageView) view_Parent.findViewById(R.id.data_pb);
        // The cast requires the loading image's background to be an AnimationDrawable; it keeps
        // animating until the first reply hides the view.
        AnimationDrawable anim = (AnimationDrawable) data_pb.getBackground();
        anim.start();

        list = new ArrayList<>();

        // The adapter shares list, so edits to it show once notifyDataSetChanged is called.
        adapter = new GradeDataListAdapter(getActivity(), list);

        grade_data_lv.setAdapter(adapter);
        adapter.setOnCustomListener(this);
    }

    @Override
    protected void widgetListener() {
        back.setOnClickListener(this);
        grade_data_pullList.setOnHeaderRefreshListener(this);
        grade_data_pullList.setOnFooterRefreshListener(this);
    }

    @Override
    protected void init() {
        class_id = getArguments().getString("class_id");
        // Starting at 1 makes the first reply clear the list before it adds rows.
        page = 1;
        getDataFromServer(class_id);
    }

    private void getDataFromServer(String class_id) {
        // When offline, the refresh indicators are stopped here, because no reply will reach
        // handler to stop them.
        if (!NetUtil.isNetConnected(getActivity())) {
            grade_data_pullList.onHeaderRefreshComplete();
            grade_data_pullList.onFooterRefreshComplete();
            ToastUtil.ShortToast(getActivity(), "网络异常，请检查网络设置");
            // No request is sent, so a pull-up's page is undone here as on a failed reply.
            if (page != 1) {
                page--;
            }
        } else {
            String url = "http://www.api-host.example:81/tike/api/file/list";
            HashMap<String, String> params = new HashMap<>();
            HashMap<String, String> fileParams = new HashMap<>();

            // The id comes from the field, so every page and every refresh asks for the same
            // class.
            params.put("class_id", class_id);
            params.put("page", "" + page);
            params.put("pagesize", "10");
            // Unlike the other lists, the data here is a single GradeDataObj that carries the
            // class name plus its rows in info.
            Type type = new TypeToken<BaseModel<GradeDataObj>>() {
            }.getType();
            ThreadTask task = new ThreadTask(url, params, fileParams, type, handler, Ok, Fail, EMPTY);
            ThreadPoolManager.getInstance().addTask(task);
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any reply, good or bad, ends the initial loading animation and both refresh
            // indicators.
            data_pb.setVisibility(View.GONE);
            grade_data_pullList.onHeaderRefreshComplete();
            grade_data_pullList.onFooterRefreshComplete();
            BaseModel res = (BaseModel) msg.obj;
            switch (msg.what) {
                // Stepping back keeps page on the last page that did load; for example, a pull-up
                // from 2 to 3 that gets this reply returns page to 2.
                case EMPTY:
                    if (page != 1) {
                        page--;
                    }
                    if (getActivity() != null) {
                        ToastUtil.ShortToast(getActivity(), "服务器异常,请稍后再试");
                    }
                    break;
                case Fail:
                    if (page != 1) {
                        page--;
                    }
                    // res can be null, and then no message is shown.
                    if (res != null) {
                        ToastUtil.ShortToast(getActivity(), res.getMessage());
                    }
                    break;
                case Ok:
                    GradeDataObj gradeData = (GradeDataObj) res.getData();
                    // The title is set again from every successful page, not only the first.
                    tv_title.setText(gradeData.name);
                    ArrayList<GradeDataListObj> rows = gradeData.info;
                    if (rows == null || rows.size() == 0) {
                        ToastUtil.ShortToast(getActivity(), "没有更多的信息");
                    }
                    // On page 1 the old rows are cleared even if no new rows come, so an empty
                    // refresh empties the list.
                    if (page == 1) {
                        list.clear();
                    }
                    if (rows != null && rows.size() != 0) {
                        list.addAll(rows);
                    } else {
                        if (page != 1) {
                            page--;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back closes the hosting activity.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        page = 1;
        getDataFromServer(class_id);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Incremented before sending. It is undone when the page has no rows or does not load.
        page++;
        getDataFromServer(class_id);
    }

    @Override
    public void onCustomerListener(View v, int position) {
        switch (v.getId()) {
            case R.id.rl_data_item:
                Intent intent = new Intent(new Intent(getActivity(), DataTaskInfoActivity.class));
                // position indexes list, the list the adapter displays.
                intent.putExtra("file_id", list.get(position).file_id);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
