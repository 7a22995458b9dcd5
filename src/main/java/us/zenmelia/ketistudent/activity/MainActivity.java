/*
 * Home screen. On init it sends two requests through ThreadPoolManager: userInit, which sends the
 * stored user's sid, and getLBInit, which fetches the home carousel. The subject-reward and
 * my-class buttons first ask the server whether the profile is complete. All replies land in one
 * Handler that tells them apart by msg.what, so every result code passed to ThreadTask must be
 * distinct. Depending on the reply, the handler updates the stored user, builds the carousel,
 * opens the next screen, or shows a prompt dialog. The back key exits only when pressed twice
 * within two seconds.
 */
package us.zenmelia.ketistudent.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import us.zenmelia.ketistudent.KeTiStudentApplication;
import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.adapter.HomeLBAdpter;
import us.zenmelia.ketistudent.adapter.OnCustomListener;
import us.zenmelia.ketistudent.net.ThreadPoolManager;
import us.zenmelia.ketistudent.net.ThreadTask;
import us.zenmelia.ketistudent.obj.BaseModel;
import us.zenmelia.ketistudent.obj.CheckProfileInfo;
import us.zenmelia.ketistudent.obj.HomeLunBoObj;
import us.zenmelia.ketistudent.obj.UserInit;
import us.zenmelia.ketistudent.obj.UserObj;
import us.zenmelia.ketistudent.utils.IntentUtil;
import us.zenmelia.ketistudent.utils.NetUtil;
import us.zenmelia.ketistudent.utils.PreferencesUtil;
import us.zenmelia.ketistudent.utils.ScreenUtils;
import us.zenmelia.ketistudent.utils.ToastUtil;
import us.zenmelia.ketistudent.widget.BannerPager;
import us.zenmelia.ketistudent.widget.CustomProgressDialog;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	public HomeLBAdpter homeAdapter;

	private LinearLayout ll_point;

	private BannerPager banner;

	private CustomProgressDialog dialog;

	private Button subject_reward;
	private Button personal_center;
	private Button teacher_column;
	private Button mine_grade;

	/**
	 * Carousel items from the last LBOk reply; initAd and the click listener index into it.
	 */
	private ArrayList<HomeLunBoObj> bannerobj;

	private String complete;
	
	/**
	 * Ok, Fail, EMPTY and LBOk, together with the two check codes below, form one shared code
	 * space for the handler.
	 */
	private final int Ok = 1;

	private final int Fail = -1;

	private final int EMPTY = -2;

	private final int LBOk = 2;
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_main;
	}

	@Override
	protected void findViews() {
		dialog = CustomProgressDialog.createDialog(this, "正在加载...");
		// Registers this activity in the application's shared actout collection.
		KeTiStudentApplication.actout.add(this);
		banner = (BannerPager) findViewById(R.id.vp);

		// 设置banner只是适配
		int screenWidth = ScreenUtils.getScreenWidth(this);// 获取屏幕宽度

		RelativeLayout.LayoutParams xparams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		xparams.width = screenWidth;
		// Scales the banner height with the screen width using the ratio of the two dimensions.
		// Multiplying before dividing keeps integer precision. For example, a 1080 px width with
		// dimensions of 430 and 720 px gives 1080 * 430 / 720 = 645 px.
		xparams.height = (screenWidth *
						(int) this.getResources().getDimension(
								R.dimen.dim430))
						/ (int) this.getResources().getDimension(R.dimen.dim720);
		banner.setLayoutParams(xparams);
		
		// 设置指示小圆点
		ll_point = (LinearLayout) this.findViewById(R.id.ll_point);
		
		subject_reward = (Button) this.findViewById(R.id.subject_reward);
		personal_center = (Button) this.findViewById(R.id.personal_center);
		teacher_column = (Button) this.findViewById(R.id.teacher_column);
		mine_grade = (Button) this.findViewById(R.id.mine_grade);
		
	}

	@Override
	protected void init() {
		subject_reward.setOnClickListener(this);
		personal_center.setOnClickListener(this);
		teacher_column.setOnClickListener(this);
		mine_grade.setOnClickListener(this);
		
		UserObj preferences = (UserObj) PreferencesUtil.getPreferences(this, "user");
		userInit();
		// Both requests are queued back to back and reply in any order; only getLBInit shows the
		// progress dialog.
		getLBInit();
		Log.v("-------- getLBInit()---------", "zhixingle");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.subject_reward:
			checkInfoSubject();
			break;
		case R.id.personal_center:
			Intent personalCenterIntent = new Intent();
			personalCenterIntent.setClass(this, PersonalCenterActivity.class);
			startActivity(personalCenterIntent);
			finish();
			break;
		case R.id.teacher_column:
			Intent teacherColumnIntent = new Intent();
			teacherColumnIntent.setClass(this, TeacherColumnActivity.class);
			startActivity(teacherColumnIntent);
			finish();
			break;
		case R.id.mine_grade:
			checkInfoGrade();
			break;

		default:
			break;
		}
	}

	/**
	 * Distinct codes let the same checkProfile request lead to either SubjectRewardActivity or
	 * MineGradeActivity, depending on which button started it.
	 */
	private final int Chenck_Subject_Ok = 4;
	private final int Chenck_Grade_Ok = 8;
	
	/**
	 * Sends checkProfile with no parameters; the reply arrives as Chenck_Subject_Ok, and the
	 * handler decides whether to open the subject screen.
	 */
	private void checkInfoSubject() {
		if (!NetUtil.isNetConnected(this)) {
			ToastUtil.ShortToast(this, "网络异常，请检查网络设置");
		} else {
			String url = "http://www.school-app.example:81/tike/api/user/checkProfile";
			HashMap<String, String> params = new HashMap<String, String>();
			HashMap<String, String> fileParams = new HashMap<String, String>();
			
			Type type = new TypeToken<BaseModel<CheckProfileInfo>>() {}
					.getType();
			ThreadTask task = new ThreadTask(url, params, fileParams, type,
					handler, Chenck_Subject_Ok, Fail, EMPTY);
			ThreadPoolManager.getInstance().addTask(task);
		}
	}
	
	private void checkInfoGrade() {
		if (!NetUtil.isNetConnected(this)) {
			ToastUtil.ShortToast(this, "网络异常，请检查网络设置");
		} else {
			String url = "http://www.school-app.example:81/tike/api/user/checkProfile";
			HashMap<String, String> params = new HashMap<String, String>();
			HashMap<String, String> fileParams = new HashMap<String, String>();
			
			Type type = new TypeToken<BaseModel<CheckProfileInfo>>() {}
					.getType();
			ThreadTask task = new ThreadTask(url, params, fileParams, type,
					handler, Chenck_Grade_Ok, Fail, EMPTY);
			ThreadPoolManager.getInstance().addTask(task);
		}
	}
	
	//退出程序代码
	private static Boolean isExit = false;
	
	/**
	 * Every back press goes through the double-press exit logic. The method returns false for
	 * every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2click();
		}
		return false;
	}
	
	/**
	 * isExit is static, so the armed state is shared by all instances. First press: sets it, shows
	 * a toast, and schedules a reset after 2000 ms. A second press within that window, for example
	 * at 1.5 s, finishes and ends the process. At 2.5 s the flag has already been reset, so the
	 * cycle starts again.
	 */
	private void exitBy2click() {
		Timer tExit = null;
		if (isExit == false) {
			isExit = true; // 准备退出
			ToastUtil.ShortToast(this, "再按一次退出程序");
			
			tExit = new Timer();
			// The TimerTask runs on the timer's own thread and only clears the flag.
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
		} else {
			finish();
			System.exit(0);
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog is dismissed on every reply, whichever request it answers.
			dialog.dismiss();
			BaseModel res = (BaseModel) msg.obj;
			switch (msg.what) {
			case EMPTY:
				ToastUtil.ShortToast(MainActivity.this, "服务器异常,请稍后再试");
				break;

			case Fail:
				if (res != null) {
					ToastUtil.ShortToast(MainActivity.this, res.getMessage());
				}
				dialog.dismiss();
				break;

			case Ok:
				if (res.getData() != null) {
					UserInit init = (UserInit) res.getData();
					// The init reply tells the app what to do with the stored user: "clear" wipes
					// it, "save" copies the new sid into it. Any other operation leaves it
					// unchanged.
					if ("clear".equals(init.getOperation())) {
						PreferencesUtil.setPreferences(MainActivity.this,
								"user", null);
					} else if ("save".equals(init.getOperation())) {
						UserObj user = (UserObj) PreferencesUtil
								.getPreferences(MainActivity.this, "user");
						user.setSid(init.getSid());
						PreferencesUtil.setPreferences(MainActivity.this,
								"user", user);
					}
				}
				break;
			case LBOk:
					ArrayList<HomeLunBoObj> homebannerObj = (ArrayList<HomeLunBoObj>) res.getData();
					// Builds a fresh list on each carousel reply, so items from an earlier reply
					// are not kept.
					bannerobj = new ArrayList<HomeLunBoObj>();
					bannerobj.clear();
					bannerobj.addAll(homebannerObj);
					// With no carousel items, the banner shows a static background and is not made
					// touch-focusable; otherwise initAd builds the pager.
					if(bannerobj.size()==0||bannerobj==null){
						banner.setBackgroundResource(R.drawable.main_vp_1);
						banner.setFocusableInTouchMode(false);
					}else{
						initAd();
					}
				break;
			case Chenck_Subject_Ok:
				complete = ((CheckProfileInfo) res.getData()).getComplete();
				// The server sends complete as the string "true", compared literally. Anything
				// else opens the prompt that leads to the profile screen.
				if ("true".equals(complete)) {
					Intent in = new Intent();
					in.setClass(MainActivity.this, SubjectRewardActivity.class);
					startActivity(in);
					finish();
				} else {
					showPopWindow("我的资料不完善，请完善后再进入题目悬赏页面!");
				}
				break;
			case Chenck_Grade_Ok:
				complete = ((CheckProfileInfo) res.getData()).getComplete();
				if ("true".equals(complete)) {
					Intent in = new Intent();
					in.setClass(MainActivity.this, MineGradeActivity.class);
					startActivity(in);
					finish();
				} else {
					showPopWindow("我的资料不完善，请完善后再进入我的班级页面!");
				}
				break;
			}
		}
	};

	/**
	 * 获取用户初始化信息
	 */
	private void userInit() {
		if (!NetUtil.isNetConnected(this)) {
			ToastUtil.ShortToast(this, "网络异常，请检查网络设置");
		} else {
			String url = "http://www.school-app.example:81/tike/api/user/init";
			HashMap<String, String> params = new HashMap<String, String>();
			HashMap<String, String> fileParams = new HashMap<String, String>();
			// Expects a stored "user" object; its sid is sent as the "sid" parameter.
			UserObj preferences = (UserObj) PreferencesUtil.getPreferences(this, "user");
			params.put("sid", preferences.getSid());

			Type type = new TypeToken<BaseModel<UserInit>>() {
			}.getType();

			ThreadTask task = new ThreadTask(url, params, fileParams, type,
					handler, Ok, Fail, EMPTY);
			ThreadPoolManager.getInstance().addTask(task);
		}
	}

	/**
	 * 获取轮播图信息
	 */
	private void getLBInit() {
		if (!NetUtil.isNetConnected(this)) {
			ToastUtil.ShortToast(this, "网络异常，请检查网络设置");
		} else {
			dialog.show();
			String url = "http://www.school-app.example:81/tike/api/carrousel/indexlist";
			HashMap<String, String> params = new HashMap<String, String>();
			HashMap<String, String> fileParams = new HashMap<String, String>();			
			// Asks for the carousel list of type "s-home".
			params.put("type", "s-home");

			Type type = new TypeToken<BaseModel<ArrayList<HomeLunBoObj>>>() {
			}.getType();

			ThreadTask task = new ThreadTask(url, params, fileParams, type,
					handler, LBOk, Fail, EMPTY);
			ThreadPoolManager.getInstance().addTask(task);
		}
	}

	private void initDefaultBanner() {
		if (bannerobj == null) {
			banner.setBackgroundResource(R.drawable.main_vp_1);
			banner.setFocusableInTouchMode(false);
		}
	}

	/**
	 * Needs bannerobj filled by the LBOk reply before it runs. Focus is requested so the pager can
	 * receive item clicks.
	 */
	private void initAd() {
		homeAdapter = new HomeLBAdpter(bannerobj, MainActivity.this);
		banner.setAdapter(homeAdapter);
		// 启动可以滚动
		banner.setCanScroll(true);
		banner.startScroll(this);
		// 要点：设置该view获取焦点,才能实现点击事件
		banner.setFocusable(true);
		banner.setFocusableInTouchMode(true);
		banner.requestFocus();
		// 执行小圆点样式
		banner.setOvalLayout(this, ll_point, bannerobj.size(),
				R.drawable.sl_dot_homebanner);
		// 更新viewPager数据
		homeAdapter.notifyDataSetChanged();
		// 播放间隔
		banner.setmScrollTime(3000);
		// 指定轮播图点击事件
		homeAdapter.setOnCustomListener(new OnCustomListener() {
			@Override
			public void onCustomerListener(View v, int position) {
				Intent intent = new Intent(MainActivity.this,LunboDetailsActivity.class);
				intent.putExtra("carid", bannerobj
						.get(position % bannerobj.size()).getContent());
				startActivity(intent);
			}
		});
	}
	
	private void showPopWindow(String text) {
		// The dialog is shown before its window content is replaced, then inflated from
		// wheel_layout_info, and the title text is set on it.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
		window.setContentView(R.layout.wheel_layout_info); // 设置窗口里的内容
		View contentView = window.getDecorView();
		final Button tv_sure = (Button) contentView.findViewById(R.id.wheel_bt_sure);
		final Button tv_cancel = (Button) contentView.findViewById(R.id.wheel_bt_cancel);
		final TextView wheel_tv_title = (TextView) contentView.findViewById(R.id.wheel_tv_title);
		wheel_tv_title.setText(text);
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// Confirming closes the dialog and goes to MyInfoActivity so the user can complete
				// the profile.
				IntentUtil.gotoActivity(MainActivity.this, MyInfoActivity.class);
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

}
