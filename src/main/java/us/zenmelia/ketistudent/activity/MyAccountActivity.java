/*
 * Shows the account balance and a paged list of either consumption or recharge records. The
 * selected state of `ll_xiaofei` or `ll_chongzhi` marks the current tab. Switching tabs through
 * `initNav`, or pulling down, resets `page` to 1, and pulling up increments it; each change sends
 * one request for the whole account. The handler sets the balance, then replaces or appends the
 * current tab's records, and steps `page` back when a later page fails or comes back empty. The
 * recharge row opens `PayActivity`; a successful return switches to the recharge tab and reloads.
 */
package us.zenmelia.ketistudent.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.adapter.MyAccountAdapter;
import us.zenmelia.ketistudent.net.ThreadPoolManager;
import us.zenmelia.ketistudent.net.ThreadTask;
import us.zenmelia.ketistudent.obj.Account;
import us.zenmelia.ketistudent.obj.BaseModel;
import us.zenmelia.ketistudent.obj.Come;
import us.zenmelia.ketistudent.utils.NetUtil;
import us.zenmelia.ketistudent.utils.ToastUtil;
import us.zenmelia.ketistudent.widget.CustomMeasureHeightListView;
import us.zenmelia.ketistudent.widget.PullToRefreshView;

/**
 * 我的账户（消费与充值记录）
 *
 */
public class MyAccountActivity extends BaseActivity implements
        View.OnClickListener,//
        PullToRefreshView.OnHeaderRefreshListener, // 下拉刷新监听
        PullToRefreshView.OnFooterRefreshListener // 上拉刷新监听
{

    private PullToRefreshView prf;
    private CustomMeasureHeightListView lv;
    private ImageView pb;
    private TextView sum;

    /**
     * The only list the adapter shows; it is filled from whichever tab is selected when the reply
     * arrives.
     */
    private ArrayList<Come> list;
    private MyAccountAdapter adapter;
    private ArrayList<Come> consumptionList;
    private ArrayList<Come> rechargeList;

    private Account account;
    private int tag;

    /**
     * One-based index of the last requested page. If page 3 comes back empty, `page` falls back to
     * 2, so the next pull-up asks for page 3 again.
     */
    private int page;
    private RelativeLayout rl_chongzhi_dialog;



    private RelativeLayout rl_back;
    private LinearLayout ll_xiaofei;
    private LinearLayout ll_chongzhi ;
    private FrameLayout fl_content;


    /** 消息 */
    private final int Ok = 1;
    private final int Charge_Ok = 2;

    private final int Fail = -1;
    private final int EMPTY = -2;

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply hides the spinner and ends both refresh animations, whichever gesture
            // started the request.
            pb.setVisibility(View.GONE);
            prf.onHeaderRefreshComplete();
            prf.onFooterRefreshComplete();
            switch (msg.what) {
                case Ok:
                    BaseModel res = (BaseModel) msg.obj;
                    account = (Account) res.getData();
                    if (account != null) {
                        sum.setText(account.getSum());
                        // The tab is read when the reply arrives, not when the request was sent;
                        // the same response carries both the outcome and recharge lists.
                        if (ll_xiaofei.isSelected()) {
                            ArrayList<Come> consumption = account.getOutcome();

                            if (consumption == null || consumption.size() == 0) {
                                ToastUtil.ShortToast(MyAccountActivity.this, "没有更多的信息");
                            }
                            // Page 1 replaces the shown rows; later pages append to them.
                            if(page == 1){
                                list.clear();
                            }
                            if(consumption!=null&&consumption.size()!=0){
                                list.addAll(consumption);
                            }else{
                                // A later page with no records is undone. Page 1 stays at 1, and
                                // the list is left empty after the clear above.
                                if(page!=1)
                                page --;
                            }
                        } else {
                            ArrayList<Come> recharge = account.getRecharge();

                            if (recharge == null || recharge.size() == 0) {
                                ToastUtil.ShortToast(MyAccountActivity.this, "没有更多的信息");
                            }
                            if(page == 1){
                                list.clear();
                            }
                            if(recharge!=null&&recharge.size()!=0){
                                list.addAll(recharge);
                            }else{
                                if(page!=1)
                                    page --;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    break;
                case EMPTY:
                    ToastUtil.ShortToast(MyAccountActivity.this, "服务器异常,请稍后再试");
                    // Roll back a failed page so a later pull-up requests it again.
                    if(page!=1)
                        page --;
                    break;
                case Fail:
                    if(page!=1)
                        page --;
                    // `obj` can be null on failure, so the server message is shown only when
                    // present.
                    BaseModel ress = (BaseModel) msg.obj;
                    if (ress != null) {
                        ToastUtil.ShortToast(MyAccountActivity.this, ress.getMessage());
                    }
                    break;
                case Charge_Ok:
                    break;
            }
        }

        ;
    };

    @Override
    public void onClick(View v) {

        // Views are compared by reference with the fields bound in `findViews`.
        if (v == rl_chongzhi_dialog) {
            Intent intent = new Intent(this, PayActivity.class);
            // Request code 2 is the one `onActivityResult` checks to detect a completed recharge.
            startActivityForResult(intent, 2);
        }
        else if(v == rl_back){
            this.finish();
        }
        else if(v == ll_xiaofei){
            initNav(ll_xiaofei);
        }
        else if(v == ll_chongzhi){
            initNav(ll_chongzhi);
        }
    }
    /**
     * The selected states set here are what the handler later reads to pick the record list. The
     * list is cleared and the adapter notified before reloading, so the old tab's rows vanish at
     * once.
     */
    private void initNav(View v){
        if (v == ll_xiaofei){
            ll_xiaofei.setSelected(true);
            ll_chongzhi.setSelected(false);
        }
        else if(v == ll_chongzhi){
            ll_xiaofei.setSelected(false);
            ll_chongzhi.setSelected(true);
        }
        list.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        getDataFromServer();
    }

    @Override
    protected int getContentViewId() {

        return R.layout.activity_myaccount;
    }
    @Override
    protected void findViews() {
        rl_back = (RelativeLayout)findViewById(R.id.back);
        rl_back.setOnClickListener(this);
        ll_xiaofei = (LinearLayout)findViewById(R.id.xiaofei_model);
        ll_xiaofei.setOnClickListener(this);
        // Consumption starts selected, and `init` loads it through `initNav`.
        ll_xiaofei.setSelected(true);
        ll_chongzhi = (LinearLayout)findViewById(R.id.chongzhi_model);
        ll_chongzhi.setOnClickListener(this);
        rl_chongzhi_dialog = (RelativeLayout)findViewById(R.id.chongzhi_dialog);
        sum = (TextView) findViewById(R.id.total_xb);

        prf = (PullToRefreshView) findViewById(R.id.act_myaccount_pullList);

        lv = (CustomMeasureHeightListView) findViewById(R.id.act_myaccount__lv);

        pb = (ImageView) findViewById(R.id.act_myaccount__pb);
        ((AnimationDrawable) pb.getBackground()).start();
        prf.setOnHeaderRefreshListener(this);
        prf.setOnFooterRefreshListener(this);

        // 初始化集合
        list = new ArrayList<Come>();
        consumptionList = new ArrayList<Come>();
        rechargeList = new ArrayList<Come>();
        // The adapter keeps this same `list` object; the code changes it in place and calls
        // `notifyDataSetChanged`, and never reassigns it.
        adapter = new MyAccountAdapter(this, list);
        lv.setAdapter(adapter);

        rl_chongzhi_dialog.setOnClickListener(this);



    }

    @Override
    protected void init() {
        //获取数据

        initNav(ll_xiaofei);
    }



    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // 分页请求处理
        page++;
        // `page` was incremented first; it is rolled back here when offline, or by the handler
        // when the reply fails or is empty.
        getDataFromServer();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // 加载最新
        page = 1;
        getDataFromServer();
    }

    private void getDataFromServer() {
        // With no network no reply will come, so this ends both refresh animations itself and
        // undoes any page increment.
        if (!NetUtil.isNetConnected(this)) {
            prf.onHeaderRefreshComplete();
            prf.onFooterRefreshComplete();
            ToastUtil.ShortToast(this, "网络异常，请检查网络设置");
            if(page!=1)
                page --;
        } else {
            // The full spinner shows only when nothing is listed yet, so paging does not cover the
            // existing rows.
            if(list.size()==0){
                pb.setVisibility(View.VISIBLE);
            }
            String url = "http://server.example:81/tike/api/trade/account";
            HashMap<String, String> params = new HashMap<String, String>();
            HashMap<String, String> fileParams = new HashMap<String, String>();
            // The page number is sent as a string, with a fixed page size of 10.
            params.put("page", ""+page);
            params.put("pagesize","10");
            Type type = new TypeToken<BaseModel<Account>>() {
            }.getType();
            ThreadTask task = new ThreadTask(url, params, fileParams, type, handler,
                    Ok, Fail, EMPTY);
            ThreadPoolManager.getInstance().addTask(task);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful `PayActivity` result (code 2) switches to the recharge tab and reloads
        // from page 1.
        if(RESULT_OK==resultCode){
            switch (requestCode) {

                case 2://充值成功
                	initNav(ll_chongzhi);
                    break;
                default:
                    break;
            }
        }
    }
}
