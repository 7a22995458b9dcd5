/*
 * Builds the teacher screen from two independent server requests: a banner carousel and a list of
 * teachers. Both requests are queued on the thread pool from findViews. They report back to one
 * handler, which tells them apart by the LBOk and MSOK success codes but shares Fail and EMPTY
 * between them. The banner's height is scaled from the screen width. Tapping a banner page opens
 * its details, and tapping a list row opens that teacher's info screen.
 */
package us.zenmelia.ketistudent.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.activity.LunboDetailsActivity;
import us.zenmelia.ketistudent.activity.MainActivity;
import us.zenmelia.ketistudent.activity.TeacherInfoActivity;
import us.zenmelia.ketistudent.adapter.HomeLBAdpter;
import us.zenmelia.ketistudent.adapter.MSListAdapter;
import us.zenmelia.ketistudent.adapter.OnCustomListener;
import us.zenmelia.ketistudent.net.ThreadPoolManager;
import us.zenmelia.ketistudent.net.ThreadTask;
import us.zenmelia.ketistudent.obj.BaseModel;
import us.zenmelia.ketistudent.obj.HomeLunBoObj;
import us.zenmelia.ketistudent.obj.MSListObj;
import us.zenmelia.ketistudent.utils.NetUtil;
import us.zenmelia.ketistudent.utils.ScreenUtils;
import us.zenmelia.ketistudent.utils.ToastUtil;
import us.zenmelia.ketistudent.widget.BannerPager;

//明师页面
public class TeacherFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Both requests share Fail and EMPTY, so an error message does not tell which request failed.
     */
    private final int Ok = 1;
    private final int Fail = -1;
    private final int EMPTY = -2;
    private final int LBOk = 2;
    private final int MSOK = 3;

    private BannerPager banner;
    /**
     * Replaced on each banner reply, and read later by the banner click listener to pick the
     * clicked item.
     */
    private ArrayList<HomeLunBoObj> bannerobj;
    public HomeLBAdpter homeAdapter;
    private LinearLayout ll_point;
    private ImageView pb;
    private RelativeLayout back;

    private ListView lv_starteacher_listview;
    public MSListAdapter msAdapter;
    /**
     * Backing list for the teacher adapter. Replies are appended to it, so rows accumulate if more
     * replies arrive.
     */
    private ArrayList<MSListObj> mslbobj;

    @Override
    protected View getViews() {
        view_Parent = View.inflate(getActivity(), R.layout.fragment_teacher, null);
        return view_Parent;
    }

    @Override
    protected void findViews() {
        banner = (BannerPager) view_Parent.findViewById(R.id.ms_vp);
        //计算广告位的宽高
        int screenWidth = ScreenUtils.getScreenWidth(getActivity());
        RelativeLayout.LayoutParams xparams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        xparams.width = screenWidth;
        // The height keeps the dim352:dim720 ratio against the screen width, and it multiplies
        // before dividing so the integer result loses less. Example: with 352 and 720 pixel
        // dimensions on a 1080-pixel screen, the height is 352*1080/720 = 528.
        xparams.height =(int) getResources().getDimension(R.dimen.dim352)*screenWidth/(int) getResources().getDimension(R.dimen.dim720);
        banner.setLayoutParams(xparams);
        //广告位下的点
        ll_point = (LinearLayout) view_Parent.findViewById(R.id.ll_point);
        //加载框
        pb = (ImageView) view_Parent.findViewById(R.id.timu_pb);
        // 进度条启动
        AnimationDrawable drawable = (AnimationDrawable) pb.getBackground();
        drawable.start();

        back = (RelativeLayout) view_Parent.findViewById(R.id.back);
        mslbobj = new ArrayList<>();
        lv_starteacher_listview = (ListView) view_Parent.findViewById(R.id.starteacher_listview);
        lv_starteacher_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), TeacherInfoActivity.class);
                // The row position is taken modulo the list size to find the teacher, whose member
                // id is sent as the teacherid extra.
                intent.putExtra("teacherid", mslbobj.get(position%mslbobj.size()).getMember_id());
                startActivity(intent);
            }
        });
        // Both loads start here because init is empty. Each request shows the spinner, and the
        // first reply of any kind hides it, even while the other request is still pending.
        getLBInit();
        getTeacherList();
    }

    /**
     * 获取明师列表
     */
    private void getTeacherList() {
        //判断网络是否可用
        if (!NetUtil.isNetConnected(getActivity())) {
            // When offline, only a toast is shown; nothing retries later.
            ToastUtil.ShortToast(getActivity(), "网络异常，请检查网络设置");
        } else {
            pb.setVisibility(View.VISIBLE);
            String url = "http://www.api.example:81/tike/api//carrousel/teachers";
            HashMap<String, String> params = new HashMap<String, String>();
            HashMap<String, String> fileParams = new HashMap<String, String>();

            //声明和封装返回的数据类型token
            Type type = new TypeToken<BaseModel<ArrayList<MSListObj>>>() {
            }.getType();
            //方法入参说明：1.url;2.普通参数;3.文件参数; 4.返回数据类型; 5.消息处理者; 6.任务编码; 7.错误编码; 8.空数据
            ThreadTask task = new ThreadTask(url, params, fileParams, type, handler, MSOK, Fail, EMPTY);
            // 把封装好请求及结构的task，放到线程池，线程池完成
            ThreadPoolManager.getInstance().addTask(task);
        }
    }

    /**
     * 获取轮播图数据
     */
    private void getLBInit() {
        //判断网络是否可用
        if (!NetUtil.isNetConnected(getActivity())) {
            ToastUtil.ShortToast(getActivity(), "网络异常，请检查网络设置");
        } else {
            pb.setVisibility(View.VISIBLE);
            String url = "http://www.api.example:81/tike/api/carrousel/indexlist";
            HashMap<String, String> params = new HashMap<String, String>();
            HashMap<String, String> fileParams = new HashMap<String, String>();
            // The type value "teacher" selects this screen's banner set from the shared carousel
            // endpoint.
            params.put("type", "teacher");//轮播图首页teacher

            //声明和封装返回的数据类型token
            Type type = new TypeToken<BaseModel<ArrayList<HomeLunBoObj>>>() {
            }.getType();
            //方法入参说明：1.url;2.普通参数;3.文件参数; 4.返回数据类型; 5.消息处理者; 6.任务编码; 7.错误编码; 8.空数据
            ThreadTask task = new ThreadTask(url, params, fileParams, type, handler, LBOk, Fail, EMPTY);
            // 把封装好请求及结构的task，放到线程池，线程池完成
            ThreadPoolManager.getInstance().addTask(task);
        }
    }


    @Override
    protected void widgetListener() {
        back.setOnClickListener(this);
    }

    @Override
    protected void init() {
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any reply hides the shared spinner, whichever of the two requests sent it.
            pb.setVisibility(View.GONE);
            //获取子线程的返回值
            BaseModel res = (BaseModel) msg.obj;
            switch (msg.what) {
                case Ok:
                    if (res.getData() != null) {
                    }
                    break;
                case Fail:
                    if (res != null) {
                        ToastUtil.ShortToast(getActivity(), res.getMessage());
                    }
                    break;
                case EMPTY:
                    ToastUtil.ShortToast(getActivity(), "服务器异常,请稍后再试");
                    break;
                case LBOk:
                    // With data, the carousel is built. Otherwise a default image is shown and the
                    // banner loses touch focus.
                    bannerobj = (ArrayList<HomeLunBoObj>) res.getData();
                    if (bannerobj.size() != 0 && bannerobj != null) {
                        //广告位填充
                        initAd();
                    } else {
                         banner.setBackgroundResource(R.drawable.teacher_moren);
                        banner.setFocusableInTouchMode(false);
                    }
                    break;
                case MSOK:
                    // The rows are appended, and a new adapter is created and set on each reply.
                    ArrayList<MSListObj> mslobj = (ArrayList<MSListObj>) res.getData();
                    if (mslobj.size() != 0 && mslobj != null) {
                        mslbobj.addAll(mslobj);
                        msAdapter = new MSListAdapter(getActivity(), mslbobj);
                        lv_starteacher_listview.setAdapter(msAdapter);
                        msAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                //返回首页
                Intent intent = new Intent();
                intent.setClass(getActivity(), MainActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
                break;
        }
    }

    //广告位真正填充
    private void initAd() {
        // The order of setup matters: the adapter is attached first, then scrolling is enabled and
        // started, then one dot per banner item is built under the pager. The auto-scroll interval
        // is set to 3000 ms.
        homeAdapter = new HomeLBAdpter(bannerobj, getActivity());
        banner.setAdapter(homeAdapter);
        banner.setCanScroll(true);
        banner.startScroll(getActivity());
        banner.setFocusable(true);
        banner.setFocusableInTouchMode(true);
        banner.requestFocus();
        banner.setOvalLayout(getActivity(), ll_point, bannerobj.size(), R.drawable.sl_dot_homebanner);
        homeAdapter.notifyDataSetChanged();
        banner.setmScrollTime(3000);//轮播时间

        //轮播点击事件 new OnCustomListener用于从适配器中将点击事件传输到碎片中
        homeAdapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                Intent intent = new Intent(getActivity(), LunboDetailsActivity.class);
                intent.putExtra("carid", bannerobj.get(position%bannerobj.size()).getContent());
                startActivity(intent);
            }
        });

    }
}
