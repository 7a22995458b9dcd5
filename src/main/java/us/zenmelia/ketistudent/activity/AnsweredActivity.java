/*
 * Shows one answered question and lets the student ask for arbitration of its answer. findViews
 * reads question_id from the launching intent, starts the busy animation and requests the question
 * details. The reply comes back through the shared handler, which tells requests apart by the Ok,
 * Fail, EMPTY, ARB_Ok, ARB_TJ_Ok and Pic_Ok codes. The arbitration button first fetches the list
 * of reasons, shows them in a bottom wheel dialog, then submits the chosen reason id; a successful
 * submission closes the screen with result code 120. Taps on either picture grid go through the
 * same handler to open BanerActivity at the tapped picture.
 */
package us.zenmelia.ketistudent.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.adapter.TiMuPicAdapter;
import us.zenmelia.ketistudent.adapter.TiMuPicDaAdapter;
import us.zenmelia.ketistudent.net.ThreadPoolManager;
import us.zenmelia.ketistudent.net.ThreadTask;
import us.zenmelia.ketistudent.obj.Answer;
import us.zenmelia.ketistudent.obj.ArbInfo;
import us.zenmelia.ketistudent.obj.BaseModel;
import us.zenmelia.ketistudent.obj.Picture;
import us.zenmelia.ketistudent.obj.PublicInfoObj;
import us.zenmelia.ketistudent.obj.SubjectInfo;
import us.zenmelia.ketistudent.utils.NetUtil;
import us.zenmelia.ketistudent.utils.ToastUtil;
import us.zenmelia.ketistudent.view.WheelView;
import us.zenmelia.ketistudent.widget.MyGridView;

public class AnsweredActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private RelativeLayout back;
	private ImageView show_qiang;
	private TextView course_name;
	private TextView shang_number;
	private TextView da_number;
	private TextView day_time;
	private TextView time;
	private TextView qiang_input;
	private ImageView iv_da;
	private ImageView gender_qiang;
	private TextView tv_da_name;
	private TextView time_ago_qiang;
	private TextView tv_centent;
	private Button shengqing_arbitrate;
	private MyGridView timu_item_gv;
	private MyGridView fr_timu_da_gv;
	private ImageView pb;
	private TiMuPicAdapter adapter;
	private TiMuPicDaAdapter daadapter;
	/**
	 * Pictures of the question and of its answer; the handler fills them, and a grid tap passes
	 * one of them whole to BanerActivity.
	 */
	public ArrayList<Picture> list;
	public ArrayList<Picture> listDa;
	private String question_id;

	/**
	 * Id of the reason picked in the wheel dialog, set just before the submission request is
	 * built.
	 */
	private String arb_reason;
	/**
	 * Reasons as returned by the server and their names, kept in the same order so a wheel index
	 * picks the matching reason in arb; both only grow, and a non-empty arb means the reasons are
	 * already loaded.
	 */
	private ArrayList<ArbInfo> arb=new ArrayList<ArbInfo>();
	private ArrayList<String> arbinfo=new ArrayList<String>();
	/**
	 * Message codes handed to ThreadTask and matched in the handler; each request passes its own
	 * success code so one handler can tell the replies apart.
	 */
	private final int Ok = 1;
	private final int Fail = -1;
	private final int EMPTY = -2;
	private final int Pic_Ok = 10;//大图成功

	private final int ARB_Ok = 2;//仲裁理由
	private final int ARB_TJ_Ok = 3;//仲裁结果

	@Override
	protected int getContentViewId() {
		return R.layout.activity_subject_details_answered;
	}

	@Override
	protected void findViews() {
		question_id=getIntent().getExtras().getString("question_id");
		back = (RelativeLayout) findViewById(R.id.back);
		show_qiang = (ImageView) findViewById(R.id.show_qiang);
		course_name = (TextView) findViewById(R.id.course_name);
		shang_number = (TextView) findViewById(R.id.shang_number);
		da_number = (TextView) findViewById(R.id.da_number);
		day_time = (TextView) findViewById(R.id.day_time);
		tv_centent = (TextView) findViewById(R.id.tv_centent);
		time = (TextView) findViewById(R.id.myreward_time_ago);
		qiang_input = (TextView) findViewById(R.id.qiang_input);
		iv_da = (ImageView) findViewById(R.id.iv_da);// 墙头抢答人的头像
		gender_qiang = (ImageView) findViewById(R.id.gender_qiang);// 墙头抢答人的性别
		tv_da_name = (TextView) findViewById(R.id.tv_da_name);
		time_ago_qiang = (TextView) findViewById(R.id.time_ago_qiang);// 墙头抢答时间
		shengqing_arbitrate=(Button) findViewById(R.id.shengqing_arbitrate);//申请仲裁
		pb = (ImageView) findViewById(R.id.pb);
		AnimationDrawable ad = (AnimationDrawable) pb.getBackground();
		ad.start();

		list = new ArrayList<Picture>();
		listDa=new ArrayList<Picture>();
		// The request is issued before the adapters below are made; its reply is handled on the
		// handler's thread, so the adapters exist by then as long as findViews runs on that same
		// thread.
		getDataFromServer(question_id);
		// 动态GridView的适配问题
		timu_item_gv = (MyGridView) findViewById(R.id.fr_timu_item_gv);
		// Both adapters wrap the live lists, so the handler only has to fill the lists and notify.
		adapter = new TiMuPicAdapter(this, list);
		timu_item_gv.setAdapter(adapter);
		fr_timu_da_gv=(MyGridView) findViewById(R.id.fr_timu_da_gv);
		daadapter = new TiMuPicDaAdapter(this, listDa);
		fr_timu_da_gv.setAdapter(daadapter);

		timu_item_gv.setOnItemClickListener(this);
		fr_timu_da_gv.setOnItemClickListener(this);
	}

	@Override
	protected void init() {

		back.setOnClickListener(this);
		shengqing_arbitrate.setOnClickListener(this);

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message hides the busy animation, including the picture-tap message.
			pb.setVisibility(View.GONE);
			// Only network replies carry a BaseModel in obj; for Pic_Ok it is null and unused.
			BaseModel res = (BaseModel) msg.obj;
			switch (msg.what) {
				case EMPTY:
					ToastUtil.ShortToast(AnsweredActivity.this,"服务器异常,请稍后再试");
					break;
				case Fail:
					ToastUtil.ShortToast(AnsweredActivity.this,res.getMessage());
					break;
				case Ok:
					SubjectInfo si = (SubjectInfo) res.getData();
					if (si.getTeacher_id() == null) {
						show_qiang.setImageResource(R.drawable.logo_qiang);
					} else {
						show_qiang.setImageResource(R.drawable.logo_da);
					}
					course_name.setText(si.getGrade_id() + si.getCourse_id());
					shang_number.setText(si.getBounty());
					da_number.setText(si.getReply());

					// 设置截止时间
					long sd_time = Long.parseLong(si.getExpire_at()) * 1000;
					// expire_at is in seconds and is scaled to milliseconds above, e.g. "90"
					// becomes 90000 ms, before it is formatted as year-month-day hour:minute.
					Date date = new Date(sd_time);

					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					day_time.setText(formatter.format(date));

					ArrayList<Picture> picture = si.getPicture();
					list.addAll(picture);

					tv_centent.setText(si.getKeyword());

					time.setText(si.getTimestr());

					Answer ar = si.getAnswer();
					qiang_input.setText(ar.getContent()); 
					// 墙头答案头像
					displayImage(iv_da, ar.getPhoto());
					// 墙头答案性别
					if ("female".equals(ar.getGender())) {
						gender_qiang
								.setImageResource(R.drawable.sex_girl);
					} else {
						gender_qiang
								.setImageResource(R.drawable.sex_man);
					}
					// 墙头姓名字符串处理
					if (ar.getTruename().length() <= 4) {
						// Names of four characters or fewer are shown whole; longer ones are cut
						// to their first three plus "...", so a six-character name shows three
						// characters and an ellipsis.
						tv_da_name.setText(ar.getTruename());
					} else {
						tv_da_name.setText(ar.getTruename()
								.substring(0, 3)
								+ "...");
					}

					// 设置发布时间
					long sb_time = Long.parseLong(ar.getCreate_at()) * 1000;

					// create_at is also in seconds and was multiplied by 1000 just above.
					time_ago_qiang.setText(new SimpleDateFormat(
							"yyyy-MM-dd HH:mm").format(new java.util.Date(sb_time)));
					ArrayList<Picture> pictureDa = si.getAnswer().getPicture();
					listDa.addAll(pictureDa);
					// 两个适配器都得addAll后放最后
					adapter.notifyDataSetChanged();
					daadapter.notifyDataSetChanged();
					break;
				case ARB_Ok:
					ArrayList<ArbInfo> reasons = (ArrayList<ArbInfo>) res.getData();
					arb.addAll(reasons);
					// Names are appended in the same order as the reasons, keeping arbinfo index i
					// aligned with arb index i.
					for(int i=0;i<reasons.size();i++) {
						arbinfo.add(reasons.get(i).getName());
					}
					// An empty reply opens nothing and leaves arb empty, so the next button press
					// asks the server again.
					if (arb.size() != 0) {
						showArbDialog();
					}
					break;
				case ARB_TJ_Ok:
					PublicInfoObj pio= (PublicInfoObj) res.getData();
					ToastUtil.ShortToast(AnsweredActivity.this,pio.getInfo());
					Intent intent = new Intent();
					// Returns result code 120 with an empty intent to the caller, then closes.
					setResult(120, intent);
					finish();
					break;
				case Pic_Ok:
					// The position and the chosen picture list come from onItemClick in the
					// message bundle.
					Bundle bd = msg.getData();
					Intent intentPic = new Intent(AnsweredActivity.this,
							BanerActivity.class);
					intentPic.putExtra("position", bd.getInt("position"));
					intentPic.putParcelableArrayListExtra("list",
							bd.getParcelableArrayList("list"));
					startActivity(intentPic);

					break;
				default:
					break;
			}
		}
	};

	/**
	 * 获取网络数据
	 * */
	private void getDataFromServer(String question_Id) {

		// Without a connection the request is skipped and only a toast is shown.
		if (!NetUtil.isNetConnected(this)) {
			ToastUtil.ShortToast(this,"网络异常，请检查网络设置");
			return;
		}
		// 如果有网络开始访问网络
		pb.setVisibility(View.VISIBLE);
		String url = "http://www.qa-service.example:81/tike/api/question/info";
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> fileParams = new HashMap<String, String>();
		params.put("question_id", question_Id);
		// The Gson TypeToken keeps the generic type BaseModel<SubjectInfo>; it goes to ThreadTask
		// with the codes, and the Ok case casts getData() back to SubjectInfo.
		Type type = new TypeToken<BaseModel<SubjectInfo>>() {
		}.getType();
		ThreadTask task = new ThreadTask(url, params, fileParams, type,
				handler, Ok, Fail, EMPTY);
		ThreadPoolManager.getInstance().addTask(task);
	}

	protected void displayImage(ImageView imageView, String url) {
		DisplayImageOptions options;
		// Images are cached in memory and on disc, reset before each load, and decoded as RGB_565,
		// which takes two bytes per pixel instead of four for ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
	       case R.id.shengqing_arbitrate:
			// The reasons load once; the dialog opens when they arrive.
			if (arb.size() != 0) {
				showArbDialog();
			} else {
				LoadArbitrate();
			}
			break;
		default:
			break;
		}
	}

	private void showArbDialog() {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window is configured; setContentView on the window then
		// puts the wheel layout in place of the dialog's default content.
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(true);

		Window window = alertDialog.getWindow();
		// Anchored at the bottom, stretched to full width, and only as tall as its content.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);


		window.setContentView(R.layout.whellview_dialog);
		View view = window.getDecorView();
		final WheelView wva = (WheelView) view.findViewById(R.id.whellview);
		TextView cancel = (TextView) view.findViewById(R.id.whellview_cancel);
		TextView title = (TextView) view.findViewById(R.id.whellview_title);
		TextView positive = (TextView) view.findViewById(R.id.whellview_sure);

		wva.setOffset(1);
		title.setText("仲裁理由");
		// arbinfo holds names only; the matching ids stay in arb at the same index.
		wva.setItems(arbinfo);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// The wheel index is used directly as an index into arb, which relies on arb and
				// arbinfo being filled in step.
				arb_reason=arb.get(wva.getCurrentIndex()).getId();
				LoadArbitrateTijiao();
			}
		});
	}

	protected void LoadArbitrateTijiao() {
		if (!NetUtil.isNetConnected(this)) {
			ToastUtil.ShortToast(this,"网络异常，请检查网络设置");
			return;
		}
		// 如果有网络开始访问网络
		pb.setVisibility(View.VISIBLE);
		// Same endpoint as LoadArbitrate, but it sends question_id and arb_reason; the reply is
		// parsed as PublicInfoObj and handled by the ARB_TJ_Ok case.
		String url = "http://www.qa-service.example:81/tike/api/question/arb";
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> fileParams = new HashMap<String, String>();
		params.put("question_id", question_id);
		params.put("arb_reason", arb_reason);
		Type type = new TypeToken<BaseModel<PublicInfoObj>>() {
		}.getType();
		ThreadTask task = new ThreadTask(url, params, fileParams, type,
				handler, ARB_TJ_Ok, Fail, EMPTY);
		ThreadPoolManager.getInstance().addTask(task);
	}

	private void LoadArbitrate() {
		if (!NetUtil.isNetConnected(this)) {
			ToastUtil.ShortToast(this,"网络异常，请检查网络设置");
			return;
		}
		// 如果有网络开始访问网络
		pb.setVisibility(View.VISIBLE);
		String url = "http://www.qa-service.example:81/tike/api/question/arb";
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> fileParams = new HashMap<String, String>();
		// Sent with no parameters; the reply is parsed as a list of ArbInfo for the ARB_Ok case.
		Type type = new TypeToken<BaseModel<ArrayList<ArbInfo>>>() {
		}.getType();
		ThreadTask task = new ThreadTask(url, params, fileParams, type,
				handler, ARB_Ok, Fail, EMPTY);
		ThreadPoolManager.getInstance().addTask(task);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid id decides which list is sent, so the tapped position indexes that grid's own
		// pictures; an empty list sends nothing.
		if(parent.getId()==R.id.fr_timu_item_gv) {
			if (list.size() > 0) {
				Message msg = Message.obtain();
				msg.what = Pic_Ok;
				Bundle bd = new Bundle();
				bd.putInt("position", position);
				bd.putParcelableArrayList("list", list);
				msg.setData(bd);
				handler.sendMessage(msg);
			}
		}
		if(parent.getId()==R.id.fr_timu_da_gv) {
			if (listDa.size() > 0) {
				Message msg = Message.obtain();
				msg.what = Pic_Ok;
				Bundle bd = new Bundle();
				bd.putInt("position", position);
				bd.putParcelableArrayList("list", listDa);
				msg.setData(bd);
				handler.sendMessage(msg);
			}
		}
	}
}
