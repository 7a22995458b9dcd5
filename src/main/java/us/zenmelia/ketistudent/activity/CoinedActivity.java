/*
 * Loads one rewarded question by extra "question_id" on a background ThreadTask. It shows grade,
 * course, bounty, reply count, expiry, text and pictures, plus the answer when one exists. The
 * task reports to handler with what set to Ok, Fail or EMPTY. handler fills the views and the two
 * picture lists that back the grid adapters. Tapping a picture in either grid opens BanerActivity
 * on the matching list at that index.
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
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.adapter.TiMuPicAdapter;
import us.zenmelia.ketistudent.adapter.TiMuPicDaAdapter;
import us.zenmelia.ketistudent.net.ThreadPoolManager;
import us.zenmelia.ketistudent.net.ThreadTask;
import us.zenmelia.ketistudent.obj.Answer;
import us.zenmelia.ketistudent.obj.BaseModel;
import us.zenmelia.ketistudent.obj.Picture;
import us.zenmelia.ketistudent.obj.SubjectInfo;
import us.zenmelia.ketistudent.utils.DateUtil;
import us.zenmelia.ketistudent.utils.NetUtil;
import us.zenmelia.ketistudent.utils.ToastUtil;
import us.zenmelia.ketistudent.widget.MyGridView;

/**
 * 已悬赏题目详情：题目与回答
 */
public class CoinedActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private View back;
	private TextView course_name;
	private TextView shang_number;
	private TextView da_number;
	private TextView day_time;
	private TextView tv_centent;
	private TextView time;
	private TextView tv_da_name;
	private TextView qiang_input;
	private MyGridView timu_item_gv;
	private MyGridView fr_timu_da_gv;
	private ImageView pb;
	private TiMuPicAdapter adapter;
	private TiMuPicDaAdapter daadapter;
	/**
	 * The adapters hold these same list objects. handler therefore adds to them and calls
	 * notifyDataSetChanged instead of replacing them.
	 */
	private ArrayList<Picture> list = new ArrayList<Picture>();
	private ArrayList<Picture> listDa = new ArrayList<Picture>();
	/**
	 * Message codes handed to ThreadTask. handler switches on them, so they must match the values
	 * passed in init.
	 */
	private final int Ok = 1;
	private final int Fail = -1;
	private final int EMPTY = -2;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The loading animation is hidden on every outcome, before the result is handled.
			pb.setVisibility(View.GONE);
			BaseModel res = (BaseModel) msg.obj;
			switch (msg.what) {
			case Ok:
				SubjectInfo si = (SubjectInfo) res.getData();
				// Grade and course ids are joined with no separator.
				course_name.setText(si.getGrade_id() + si.getCourse_id());
				shang_number.setText(si.getBounty());
				da_number.setText(si.getReply());
				// Expire_at must be a numeric string, since Long.parseLong parses it before
				// DateUtil formats it.
				day_time.setText(DateUtil.dateFormat(Long.parseLong(si.getExpire_at()), ""));
				tv_centent.setText(si.getKeyword());
				time.setText(si.getTimestr());
				// Pictures are appended, so the grid shows exactly what one load returned.
				list.addAll(si.getPicture());
				// 还没有人回答时没有答案
				Answer ar = si.getAnswer();
				if (ar != null) {
					tv_da_name.setText(ar.getTruename());
					qiang_input.setText(ar.getContent());
					// The answer's pictures fill listDa, which backs the second grid.
					listDa.addAll(ar.getPicture());
				}
				adapter.notifyDataSetChanged();
				daadapter.notifyDataSetChanged();
				break;
			case Fail:
				ToastUtil.ShortToast(CoinedActivity.this, res.getMessage());
				break;
			case EMPTY:
				ToastUtil.ShortToast(CoinedActivity.this, "服务器异常,请稍后再试");
				break;
			}
		}
	};

	@Override
	protected int getContentViewId() {
		return R.layout.activity_subject_details_coined;
	}

	@Override
	protected void findViews() {
		back = findViewById(R.id.back);
		course_name = (TextView) findViewById(R.id.course_name);
		shang_number = (TextView) findViewById(R.id.shang_number);
		da_number = (TextView) findViewById(R.id.da_number);
		day_time = (TextView) findViewById(R.id.day_time);
		tv_centent = (TextView) findViewById(R.id.tv_centent);
		time = (TextView) findViewById(R.id.myreward_time_ago);
		tv_da_name = (TextView) findViewById(R.id.tv_da_name);
		qiang_input = (TextView) findViewById(R.id.qiang_input);
		timu_item_gv = (MyGridView) findViewById(R.id.fr_timu_item_gv);
		fr_timu_da_gv = (MyGridView) findViewById(R.id.fr_timu_da_gv);
		pb = (ImageView) findViewById(R.id.pb);
		((AnimationDrawable) pb.getBackground()).start();
	}

	@Override
	protected void init() {
		back.setOnClickListener(this);
		adapter = new TiMuPicAdapter(this, list);
		timu_item_gv.setAdapter(adapter);
		daadapter = new TiMuPicDaAdapter(this, listDa);
		fr_timu_da_gv.setAdapter(daadapter);
		timu_item_gv.setOnItemClickListener(this);
		fr_timu_da_gv.setOnItemClickListener(this);
		// Without a network no task is queued and handler never runs, so the indicator must be
		// hidden here.
		if (!NetUtil.isNetConnected(this)) {
			pb.setVisibility(View.GONE);
			ToastUtil.ShortToast(this, "网络异常，请检查网络设置");
			return;
		}
		String url = "http://www.qa-service.example:81/tike/api/question/info";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("question_id", getIntent().getStringExtra("question_id"));
		Type type = new TypeToken<BaseModel<SubjectInfo>>() {
		}.getType();
		// The empty map means no file parameters are sent.
		ThreadTask task = new ThreadTask(url, params, new HashMap<String, String>(), type, handler, Ok, Fail, EMPTY);
		ThreadPoolManager.getInstance().addTask(task);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, BanerActivity.class);
		intent.putExtra("position", position);
		// The list is chosen by the clicked grid's id: the answer grid gets listDa and the
		// question grid gets list.
		intent.putParcelableArrayListExtra("list", parent.getId() == R.id.fr_timu_da_gv ? listDa : list);
		startActivity(intent);
	}
}
