/*
 * Shows a paged list of questions loaded from the server: a pull-down reloads page 1 and a pull-up
 * asks for the next page. getDataFromServer builds the request from the page number, a page size
 * of 10 and, once a search has returned, six filter values, then queues a ThreadTask on the shared
 * thread pool. Replies come back to the handler as Ok, Fail or EMPTY messages. On those, the
 * handler replaces the list for page 1, appends for later pages, and steps the page back when a
 * later page brings nothing. The same handler is given to the adapter, and a Pic_Ok message opens
 * the image viewer. onActivityResult applies search filters or reloads after a publish.
 */
package us.zenmelia.ketistudent.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.activity.BanerActivity;
import us.zenmelia.ketistudent.activity.MainActivity;
import us.zenmelia.ketistudent.activity.PublishActivity;
import us.zenmelia.ketistudent.activity.SearchActivity;
import us.zenmelia.ketistudent.adapter.TiMuAdapter;
import us.zenmelia.ketistudent.net.ThreadPoolManager;
import us.zenmelia.ketistudent.net.ThreadTask;
import us.zenmelia.ketistudent.obj.BaseModel;
import us.zenmelia.ketistudent.obj.TiMuListObj;
import us.zenmelia.ketistudent.utils.NetUtil;
import us.zenmelia.ketistudent.utils.ToastUtil;
import us.zenmelia.ketistudent.widget.CustomMeasureHeightListView;
import us.zenmelia.ketistudent.widget.PullToRefreshView;

/**
 * 题目界面
 *
 */
public class SubjectFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    /**
     * Message codes reported by ThreadTask: Ok for a page of questions, Fail and EMPTY for errors.
     * Pic_Ok is handled in the handler below. ShaiXun_Ok and FaBu_Ok are request codes.
     */
    private final int Ok = 1, Pic_Ok = 10, ShaiXun_Ok = 20, FaBu_Ok = 30;
    private final int Fail = -1;
    private final int EMPTY = -2;

    private RelativeLayout back, search, publish;
    private PullToRefreshView prf;
    private CustomMeasureHeightListView lv;
    private ImageView pb;

    private TiMuAdapter adapter;
    private ArrayList<TiMuListObj> list;

    /**
     * Current 1-based page. Refresh, search and publish reset it to 1, and a pull-up raises it.
     * Every failure path lowers it again, so it stays the number of the last page actually loaded.
     */
    private int page;
    /**
     * 100 means search filters came back and must be sent with every request.
     */
    private int tag;

    /**
     * Filter values come only from search result extras. Any of them may be null, and a null is
     * sent to the server as an empty string.
     */
    private String keyword;
    private String provinceId;
    private String cityId;
    private String quId;
    private String gradeId;
    private String subjectId;

    @Override
    protected View getViews() {
        view_Parent = View.inflate(getActivity(), R.layout.fragment_subject, null);
        return view_Parent;
    }

    @Override
    protected void findViews() {
        back = (RelativeLayout) view_Parent.findViewById(R.id.back);
        search = (RelativeLayout) view_Parent.findViewById(R.id.search);
        publish = (RelativeLayout) view_Parent.findViewById(R.id.publish);
        prf = (PullToRefreshView) view_Parent.findViewById(R.id.timu_pullList);
        lv = (CustomMeasureHeightListView) view_Parent.findViewById(R.id.timu_lv);
        pb = (ImageView) view_Parent.findViewById(R.id.timu_pb);

        //进度条启动
        AnimationDrawable drawable = (AnimationDrawable) pb.getBackground();
        drawable.start();

        list = new ArrayList<>();
        // The adapter shares this list object, so each change to it must be followed by
        // notifyDataSetChanged. The handler is passed in so the adapter can post messages such as
        // Pic_Ok back to this fragment.
        adapter = new TiMuAdapter(getActivity(), list,handler);
        lv.setAdapter(adapter);
    }

    @Override
    protected void widgetListener() {
        back.setOnClickListener(this);
        search.setOnClickListener(this);
        publish.setOnClickListener(this);
        prf.setOnHeaderRefreshListener(this);
        prf.setOnFooterRefreshListener(this);
    }

    @Override
    protected void init() {
        // The first load starts at page 1, so the Ok branch clears the list before adding rows.
        page = 1;
        getDataFromServer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back reopens MainActivity and finishes the host activity, so this screen does
                // not stay on the back stack.
                Intent inten = new Intent();
                inten.setClass(getActivity(), MainActivity.class);
                getActivity().startActivity(inten);
                getActivity().finish();
                break;
            case R.id.search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // The request is started from the fragment, so the result returns to this
                // fragment's onActivityResult with the ShaiXun_Ok code.
                startActivityForResult(intent, ShaiXun_Ok);
                break;
            case R.id.publish:
                Intent intents = new Intent(getActivity(), PublishActivity.class);
                startActivityForResult(intents, FaBu_Ok);
                break;
        }
    }

    private void getDataFromServer() {
        //判断网络是否可用
        if (!NetUtil.isNetConnected(getActivity())) {
            // Both indicators are closed because either a pull-down or a pull-up may have led
            // here.
            prf.onHeaderRefreshComplete();
            prf.onFooterRefreshComplete();
            ToastUtil.ShortToast(getActivity(),"网络异常，请检查网络设置");
            // No request is sent, so a pull-up's page is undone here as on a failed reply.
            if (page != 1) {
                page--;
            }
        } else {
            // The centre spinner is only shown for an empty list; a refresh over existing rows
            // relies on the pull header instead.
            if (list.size() == 0) {
                pb.setVisibility(View.VISIBLE);
            }
            String url = "http://www.api.example:81/tike/api/question/list";
            HashMap<String, String> params = new HashMap<String, String>();
            HashMap<String, String> fileParams = new HashMap<String, String>();
            params.put("page", "" + page);
            params.put("pagesize", "" + 10);
            // After a search, all six filter keys are sent, with empty strings where a value is
            // missing; before any search, none are sent. Example: if the search returned only
            // gradeId "3", the request carries grade_id=3 and five empty keys.
            if (100 == tag) {
                if (!TextUtils.isEmpty(keyword)) {
                    params.put("keyword", keyword);
                }else {
                    params.put("keyword", "");
                }
            }
            if (100 == tag) {
                if (!TextUtils.isEmpty(provinceId)) {
                    params.put("province_id", provinceId);
                }else {
                    params.put("province_id", "");
                }
            }
            if (100 == tag) {
                if (!TextUtils.isEmpty(cityId)) {
                    params.put("city_id", cityId);
                }else {
                    params.put("city_id", "");
                }
            }
            if (100 == tag) {
                if (!TextUtils.isEmpty(quId)) {
                    params.put("district_id", quId);
                }else {
                    params.put("district_id", "");
                }
            }
            if (100 == tag) {
                if (!TextUtils.isEmpty(gradeId)) {
                    params.put("grade_id", gradeId);
                }else {
                    params.put("grade_id", "");
                }
            }
            if (100 == tag) {
                if (!TextUtils.isEmpty(subjectId)) {
                    params.put("course_id", subjectId);
                }else {
                    params.put("course_id", "");
                }
            }

            //声明和封装返回的数据类型token
            Type type = new TypeToken<BaseModel<ArrayList<TiMuListObj>>>() {
            }.getType();
            //方法入参说明：1.url;2.普通参数;3.文件参数; 4.返回数据类型; 5.消息处理者; 6.任务编码; 7.错误编码; 8.空数据
            ThreadTask task = new ThreadTask(url, params, fileParams, type, handler, Ok, Fail, EMPTY);
            // 把封装好请求及结构的task，放到线程池，线程池完成
            ThreadPoolManager.getInstance().addTask(task);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting to 1 makes the Ok branch clear the old rows before adding the new ones.
        page = 1;
        getDataFromServer();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // If this page comes back empty or does not load, page steps back again.
        page++;
        getDataFromServer();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, which is
     * where handleMessage runs its UI updates.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message, Pic_Ok included, hides the spinner and closes both refresh indicators.
            pb.setVisibility(View.GONE);
            prf.onHeaderRefreshComplete();
            prf.onFooterRefreshComplete();
            //获取子线程的返回值
            BaseModel res = (BaseModel) msg.obj;
            ArrayList<TiMuListObj> rows;
            switch (msg.what) {
                case Ok:
                    rows = (ArrayList<TiMuListObj>)res.getData();
                    // Example: a pull-up asks for page 3 and gets no rows. The toast shows,
                    // nothing is appended and page drops back to 2, so the next pull-up asks for 3
                    // again. On page 1 the list is still cleared, so a search with no hits shows
                    // an empty list.
                    if (rows == null || rows.size() == 0) {
                        ToastUtil.ShortToast(getActivity(), "没有更多的信息");
                    }
                    if (page == 1) {
                        list.clear();//清空已有的数据

                    }
                    if (rows!=null&&rows.size()!=0) {
                        list.addAll(rows);//添加以后请求的数据
                    }else {
                        if (page != 1) {
                            page--;
                        }
                    }
                    adapter.notifyDataSetChanged();

                    break;
                case Pic_Ok:
                    // The bundle's position and parcelable list are copied into the viewer's
                    // extras.
                    Bundle bd = msg.getData();
                    Intent intent = new Intent(getActivity(), BanerActivity.class);
                    intent.putExtra("position", bd.getInt("position"));
                    intent.putParcelableArrayListExtra("list", bd.getParcelableArrayList("list"));
                    startActivity(intent);
                    break;
                case Fail:
                    // A failed later page is not kept as loaded. The server message is shown only
                    // when the reply object exists.
                    if (page != 1) {
                        page--;
                    }
                    if (res != null) {
                        ToastUtil.ShortToast(getActivity(),res.getMessage());
                    }
                    break;
                case EMPTY:
                    if (page != 1) {
                        page--;
                    }
                    // The toast is skipped when the fragment is no longer attached to an activity.
                    if (getActivity()!=null) {
                        ToastUtil.ShortToast(getActivity(),"服务器异常,请稍后再试");
                    }
                    break;
            }
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled searches or publishes change nothing.
        if (resultCode==Activity.RESULT_OK) {
            switch (requestCode) {
                case ShaiXun_Ok:
                    if (data != null) {
                        // Each search replaces all six filters at once, and a missing extra
                        // becomes null.
                        keyword = data.getStringExtra("keyword");
                        provinceId = data.getStringExtra("provinceId");
                        cityId = data.getStringExtra("cityId");
                        quId = data.getStringExtra("quId");
                        gradeId = data.getStringExtra("gradeId");
                        subjectId = data.getStringExtra("subjectId");

                        // Once set, the filter flag stays on for every later request from this
                        // fragment.
                        tag = 100;

                        // The old results are cleared before the new request, so they vanish at
                        // once rather than when the reply arrives.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        page = 1;
                        getDataFromServer();
                    }
                    break;
                case FaBu_Ok:
                    // After a publish started from this screen, loading page 1 replaces the list
                    // instead of appending to it; search filters stay.
                    page = 1;
                    getDataFromServer();
                    break;
            }
        }
    }
}
