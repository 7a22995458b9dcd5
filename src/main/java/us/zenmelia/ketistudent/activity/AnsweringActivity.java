/*
 * Shows the details of one question without an answer section. question_id from the launching
 * intent drives a single details request, and the handler writes the reply into the labels and the
 * picture grid. The handler also receives the Pic_Ok message built by onItemClick, which opens
 * BanerActivity at the tapped picture with the whole list. The back button only finishes the
 * screen.
 */
package us.zenmelia.ketistudent.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.adapter.TiMuPicAdapter;
import us.zenmelia.ketistudent.net.ThreadPoolManager;
import us.zenmelia.ketistudent.net.ThreadTask;
import us.zenmelia.ketistudent.obj.BaseModel;
import us.zenmelia.ketistudent.obj.Picture;
import us.zenmelia.ketistudent.obj.SubjectInfo;
import us.zenmelia.ketistudent.utils.NetUtil;
import us.zenmelia.ketistudent.utils.ToastUtil;
import us.zenmelia.ketistudent.widget.MyGridView;

public class AnsweringActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private RelativeLayout back;
	private ImageView show_qiang;
	private TextView course_name;
	private TextView shang_number;
	private TextView da_number;
	private TextView nyr_time;
	private TextView time;
	private TextView tv_centent;
	private ImageView show_xian;
	private MyGridView gv;
	private ImageView pb;
	/**
	 * Codes passed to ThreadTask for success, failure and an empty reply, plus the local
	 * picture-tap code; the handler switches on them.
	 */
	private final int Ok = 1;
	private final int Fail = -1;
	private final int EMPTY = -2;
	private final int Pic_Ok = 10;//大图成功
	private TiMuPicAdapter adapter;
	public ArrayList<Picture> list;
	private String question_id;


	@Override
	protected int getContentViewId() {
		return R.layout.activity_subject_details_answering;
	}

	@Override
	protected void findViews() {
		question_id=getIntent().getExtras().getString("question_id");
		back = (RelativeLayout) findViewById(R.id.back);
		show_qiang = (ImageView) findViewById(R.id.show_qiang);
		course_name = (TextView) findViewById(R.id.course_name);
		shang_number = (TextView) findViewById(R.id.shang_number);
		da_number = (TextView) findViewById(R.id.da_number);
		nyr_time = (TextView) findViewById(R.id.nyr_time);
		tv_centent = (TextView) findViewById(R.id.tv_centent);
		time = (TextView) findViewById(R.id.myreward_time_ago);
		pb = (ImageView) findViewById(R.id.pb);
		AnimationDrawable ad = (AnimationDrawable) pb.getBackground();
		ad.start();

		list = new ArrayList<Picture>();
		// The reply reaches the handler later, after the adapter below wraps list, so the Ok case
		// only fills list and notifies.
		getDataFromServer(question_id);
		// 动态GridView的适配问题
		gv = (MyGridView) findViewById(R.id.fr_timu_item_gv);
		adapter = new TiMuPicAdapter(this, list);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);

	}

	@Override
	protected void init() {

		back.setOnClickListener(this);

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Hidden for every message, the picture-tap one included.
			pb.setVisibility(View.GONE);
			// obj holds the parsed reply for network codes and is null for Pic_Ok.
			BaseModel res = (BaseModel) msg.obj;
			switch (msg.what) {
				case EMPTY:
					ToastUtil.ShortToast(AnsweringActivity.this,"服务器异常,请稍后再试");
					break;
				case Fail:
					ToastUtil.ShortToast(AnsweringActivity.this,res.getMessage());
					break;
				case Pic_Ok:
					Bundle bd = msg.getData();
					Intent intent = new Intent(AnsweringActivity.this,
							BanerActivity.class);
					intent.putExtra("position", bd.getInt("position"));
					intent.putParcelableArrayListExtra("list",
							bd.getParcelableArrayList("list"));
					startActivity(intent);
					break;
				case Ok:
					SubjectInfo si = (SubjectInfo) res.getData();
					if(si.getTeacher_id()==null){
						show_qiang.setImageResource(R.drawable.logo_qiang);
					}else {
						show_qiang.setImageResource(R.drawable.logo_da);
					}
					course_name.setText(si.getGrade_id() + si.getCourse_id());
					shang_number.setText(si.getBounty());
					da_number.setText(si.getReply());

					// 设置截止时间
					long sd_time = Long.parseLong(si.getExpire_at()) * 1000;
					// expire_at counts seconds and is multiplied by 1000 above; for "90" the Date
					// gets 90000 ms.
					Date date = new Date(sd_time);

					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					nyr_time.setText(formatter.format(date));

					ArrayList<Picture> picture = si.getPicture();
					list.addAll(picture);

					tv_centent.setText(si.getKeyword());

					time.setText(si.getTimestr());

					// A single notify after the list is filled redraws the grid.
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 获取网络数据
	 * */
	private void getDataFromServer(String question_id) {
		String url;
		// No request is made offline; the toast is the only feedback.
		if (!NetUtil.isNetConnected(this)) {
			ToastUtil.ShortToast(this,"网络异常，请检查网络设置");
			return;
		}
		// 如果有网络开始访问网络
		pb.setVisibility(View.VISIBLE);
		url = "http://www.qa-service.example:81/tike/api/question/info";
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> fileParams = new HashMap<String, String>();
		params.put("question_id", question_id);
		// The Gson TypeToken keeps the generic type BaseModel<SubjectInfo>, so the Ok case can
		// cast getData() to SubjectInfo.
		Type type = new TypeToken<BaseModel<SubjectInfo>>() {
		}.getType();
		ThreadTask task = new ThreadTask(url, params, fileParams, type,
				handler, Ok, Fail, EMPTY);
		ThreadPoolManager.getInstance().addTask(task);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Taps before the pictures load are ignored; otherwise the position and the list travel
		// through the handler as Pic_Ok.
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
}
