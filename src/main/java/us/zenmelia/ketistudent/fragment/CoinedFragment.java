/*
 * Shows a paged list of questions fetched with the status "reward", filtered by values taken from
 * the fragment arguments. init copies those filters, then getDataFromServer queues a background
 * ThreadTask that reports back through handler using the what codes Ok, Fail and EMPTY. The
 * handler fills list, which the adapter shares, and keeps page in step with what actually loaded.
 * Pulling down reloads page 1 and pulling up asks for the next page, so page is shared between
 * each request and its reply. The adapter also posts to handler: Pic_Ok messages open
 * BanerActivity, and item clicks come back through onCustomerListener to open a question.
 */
package us.zenmelia.ketistudent.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.activity.BanerActivity;
import us.zenmelia.ketistudent.activity.CoinedActivity;
import us.zenmelia.ketistudent.adapter.OnCustomListener;
import us.zenmelia.ketistudent.adapter.UnpublishListAdapter;
import us.zenmelia.ketistudent.net.ThreadPoolManager;
import us.zenmelia.ketistudent.net.ThreadTask;
import us.zenmelia.ketistudent.obj.BaseModel;
import us.zenmelia.ketistudent.obj.UnpublishListObj;
import us.zenmelia.ketistudent.utils.NetUtil;
import us.zenmelia.ketistudent.utils.ToastUtil;
import us.zenmelia.ketistudent.widget.CustomMeasureHeightListView;
import us.zenmelia.ketistudent.widget.CustomProgressDialog;
import us.zenmelia.ketistudent.widget.PullToRefreshView;

/**
 * 已悬赏问题列表
 */
public class CoinedFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, OnCustomListener {
    private CustomMeasureHeightListView coined_lv;

    /**
     * Fixed status filter sent with every request; unlike the other filters, it is not read from
     * the arguments.
     */
    private String status = "reward";
    private String question_sn;
    private String keyword;
    private String time1;
    private String time2;
    private String assignee;
    private String grade_id;
    private String course_id;

    /**
     * Backing list owned here and handed to the adapter, so changing it and then calling
     * notifyDataSetChanged updates the ListView.
     */
    private ArrayList<UnpublishListObj> list;
    private UnpublishListAdapter adapter;

    private PullToRefreshView coined_pullList;

    /**
     * One-based number of the last page requested; replies read it to decide between replacing and
     * appending rows.
     */
    private int page;
    /**
     * Message what codes: Ok, Fail and EMPTY are handed to ThreadTask, and Pic_Ok is matched for
     * messages the adapter posts through the same handler.
     */
    private final int Ok = 1;
    private final int Fail = -1;
    private final int EMPTY = -2;
    private final int Pic_Ok = 10;

    /**
     * Shown when a request is queued and dismissed in the Ok, Fail and EMPTY cases of handler.
     */
    private CustomProgressDialog dialog;
    private ImageView coined_pb;


    @Override
    protected View getViews() {
        return view_Parent = View.inflate(getActivity(), R.layout.fragment_coined, null);
    }

    @Override
    protected void findViews() {
        dialog = CustomProgressDialog.createDialog(getActivity(), "正在加载...");


        coined_pullList = (PullToRefreshView) view_Parent.findViewById(R.id.coined_pullList);
        coined_lv = (CustomMeasureHeightListView) view_Parent.findViewById(R.id.coined_lv);


        list = new ArrayList<UnpublishListObj>();

        // The adapter receives handler as well, which is how Pic_Ok messages reach this fragment.
        adapter = new UnpublishListAdapter(getActivity(), list, handler);

        coined_lv.setAdapter(adapter);
        adapter.setOnCustomListener(this);
    }

    @Override
    protected void widgetListener() {
        coined_pullList.setOnHeaderRefreshListener(this);
        coined_pullList.setOnFooterRefreshListener(this);
    }

    @Override
    protected void init() {
        Bundle bundle = getArguments();
        // Each filter falls back to an empty string when it is absent from the arguments, so every
        // value put into the request parameters is non-null.
        if (bundle.getString("question_sn") == null) {
            question_sn = "";
        } else {
            question_sn = bundle.getString("question_sn");
        }

        if (bundle.getString("keyword") == null) {
            keyword = "";
        } else {
            keyword = bundle.getString("keyword");
        }

        if (bundle.getString("time1") == null) {
            time1 = "";
        } else {
            time1 = bundle.getString("time1");
        }

        if (bundle.getString("time2") == null) {
            time2 = "";
        } else {
            time2 = bundle.getString("time2");
        }

        if (bundle.getString("assignee") == null) {
            assignee = "";
        } else {
            assignee = bundle.getString("assignee");
        }

        if (bundle.getString("grade_id") == null) {
            grade_id = "";
        } else {
            grade_id = bundle.getString("grade_id");
        }

        if (bundle.getString("course_id") == null) {
            course_id = "";
        } else {
            course_id = bundle.getString("course_id");
        }

        // page must be 1 before the first load so that the reply clears the list instead of
        // appending to it.
        page = 1;
        getDataFromServer(status, question_sn, keyword, time1, time2, assignee, grade_id, course_id);
    }


    /**
     * 获取 已悬赏的信息列表
     */
    private void getDataFromServer(final String status, final String question_sn, final String keyword, final String time1,
                                   final String time2, final String assignee, final String grade_id, final String course_id) {
        // When offline, the refresh indicators are stopped here, since no reply will arrive in
        // handler to stop them.
        if (!NetUtil.isNetConnected(getActivity())) {
            coined_pullList.onHeaderRefreshComplete();
            coined_pullList.onFooterRefreshComplete();
            ToastUtil.ShortToast(getActivity(), "网络异常，请检查网络设置");
            // No request is sent, so a pull-up's page is undone here as on a failed reply.
            if (page != 1) {
                page--;
            }
        } else {
            // Shown only when a request is actually queued, because handler is the only place it
            // is dismissed.
            dialog.show();

            String url = "http://www.api-host.example:81/tike/api/question/mylist";

            HashMap<String, String> params = new HashMap<>();
            // Sent empty: this request uploads no files.
            HashMap<String, String> fileParams = new HashMap<>();// 参数

            params.put("status", status);
            // page and pagesize together pick the rows; for example, page 3 with pagesize 10 asks
            // for the third block of ten.
            params.put("page", "" + page);
            params.put("pagesize", "10");
            params.put("question_sn", question_sn);
            params.put("keyword", keyword);
            params.put("time1", time1);
            params.put("time2", time2);
            params.put("assignee", assignee);
            params.put("grade_id", grade_id);
            params.put("course_id", course_id);


            // The TypeToken keeps the generic type so the reply parses into a BaseModel whose data
            // is a list of UnpublishListObj, which the Ok case then casts back.
            Type type = new TypeToken<BaseModel<ArrayList<UnpublishListObj>>>() {
            }.getType();
            // The task runs on the pool and reports through handler with Ok, Fail or EMPTY as the
            // what code.
            ThreadTask task = new ThreadTask(url, params, fileParams, type, handler, Ok, Fail, EMPTY);
            ThreadPoolManager.getInstance().addTask(task);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Reset to 1 so that the reply replaces the whole list instead of appending.
        page = 1;
        getDataFromServer(status, question_sn, keyword, time1, time2, assignee, grade_id, course_id);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Advanced before the request is sent. It steps back if this page comes back empty or does
        // not load.
        page++;
        getDataFromServer(status, question_sn, keyword, time1, time2, assignee, grade_id, course_id);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both indicators are stopped for every message, whichever refresh started the
            // request.
            coined_pullList.onHeaderRefreshComplete();
            coined_pullList.onFooterRefreshComplete();
            BaseModel res = (BaseModel) msg.obj;
            switch (msg.what) {
                case Ok:
                    dialog.dismiss();
                    ArrayList<UnpublishListObj> ulo = (ArrayList<UnpublishListObj>) res.getData();
                    if (ulo == null || ulo.size() == 0) {
                        ToastUtil.ShortToast(getActivity(), "没有更多的信息");
                    }
                    // On page 1 the old rows are cleared even when the reply is empty, so a
                    // refresh with no results leaves an empty list.
                    if (page == 1) {
                        list.clear();
                    }
                    if (ulo != null && ulo.size() != 0) {
                        list.addAll(ulo);
                    } else {
                        // Trace: at page 3 a pull-up makes page 4; an empty reply steps it back to
                        // 3 and keeps the rows, so the next pull-up asks for page 4 again.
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
                    dialog.dismiss();
                    // res may be null here, in which case no message toast is shown.
                    if (res != null) {
                        ToastUtil.ShortToast(getActivity(), res.getMessage());
                    }
                    break;
                case EMPTY:
                    if (page != 1) {
                        page--;
                    }
                    dialog.dismiss();
                    // Guarded because the fragment may no longer be attached to an activity when
                    // the reply arrives.
                    if (getActivity() != null) {
                        ToastUtil.ShortToast(getActivity(), "服务器异常,请稍后再试");
                    }
                    break;
                case Pic_Ok:
                    // The adapter puts the tapped position and a parcelable list into the message
                    // data; both are passed on unchanged to BanerActivity.
                    Bundle bd = msg.getData();
                    Intent intent = new Intent(getActivity(), BanerActivity.class);
                    intent.putExtra("position", bd.getInt("position"));
                    intent.putParcelableArrayListExtra("list", bd.getParcelableArrayList("list"));
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    public void onCustomerListener(View v, int position) {
        switch (v.getId()) {
            case R.id.fr_timu_item:
                Intent intent = new Intent(new Intent(getActivity(), CoinedActivity.class));
                // position indexes list, the same list the adapter displays.
                intent.putExtra("question_id", list.get(position).getQuestion_id());
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
