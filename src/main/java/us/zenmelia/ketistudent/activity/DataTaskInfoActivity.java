/*
 * Fetches one class file or assignment by extra "file_id" on a background ThreadTask. It then
 * fills title, uploader, time, type and content, and hands the attachment list to a ViewPager
 * adapter. Results arrive in handler as Ok, Fail or EMPTY. The loading animation runs from
 * findViews until one of these arrives or the network check fails.
 */
package us.zenmelia.ketistudent.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.adapter.BannerInfoAdapter;
import us.zenmelia.ketistudent.net.ThreadPoolManager;
import us.zenmelia.ketistudent.net.ThreadTask;
import us.zenmelia.ketistudent.obj.BaseModel;
import us.zenmelia.ketistudent.obj.GradeDataListObj;
import us.zenmelia.ketistudent.utils.NetUtil;
import us.zenmelia.ketistudent.utils.ToastUtil;

/**
 * 班级作业/资料详情，附件图片在下方翻页查看
 */
public class DataTaskInfoActivity extends BaseActivity implements View.OnClickListener {
	private View back;
	private TextView tv_title_centent;
	private TextView tv_upload_teacher;
	private TextView tv_time;
	private TextView tv_requirement;
	private TextView tv_centent;
	private ViewPager vp;
	private ImageView pb;
	/**
	 * Message codes given to ThreadTask in init; handler switches on the same values.
	 */
	private final int Ok = 1;
	private final int Fail = -1;
	private final int EMPTY = -2;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The indicator is hidden for every outcome.
			pb.setVisibility(View.GONE);
			BaseModel res = (BaseModel) msg.obj;
			switch (msg.what) {
			case Ok:
				GradeDataListObj file = (GradeDataListObj) res.getData();
				tv_title_centent.setText(file.getTitle());
				tv_upload_teacher.setText("上传老师：" + file.getTeacher());
				tv_time.setText("上传时间：" + file.getCreate_at());
				tv_requirement.setText("类型：" + file.getType());
				tv_centent.setText(file.getContent());
				// A new adapter is built from the accessory list of each successful response.
				vp.setAdapter(new BannerInfoAdapter(file.getAccessery(), DataTaskInfoActivity.this));
				break;
			case Fail:
				ToastUtil.ShortToast(DataTaskInfoActivity.this, res.getMessage());
				break;
			case EMPTY:
				ToastUtil.ShortToast(DataTaskInfoActivity.this, "服务器异常，请稍后再试!");
				break;
			}
		}
	};

	@Override
	protected int getContentViewId() {
		return R.layout.activity_data_task_info;
	}

	@Override
	protected void findViews() {
		back = findViewById(R.id.back);
		tv_title_centent = (TextView) findViewById(R.id.tv_title_centent);
		tv_upload_teacher = (TextView) findViewById(R.id.tv_upload_teacher);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_requirement = (TextView) findViewById(R.id.tv_requirement);
		tv_centent = (TextView) findViewById(R.id.tv_centent);
		vp = (ViewPager) findViewById(R.id.vp);
		pb = (ImageView) findViewById(R.id.pb);
		((AnimationDrawable) pb.getBackground()).start();
	}

	@Override
	protected void init() {
		back.setOnClickListener(this);
		// Without a network no request is queued, so the indicator is hidden here.
		if (!NetUtil.isNetConnected(this)) {
			pb.setVisibility(View.GONE);
			ToastUtil.ShortToast(this, "网络异常，请检查网络设置");
			return;
		}
		String url = "http://www.api-host.example:81/tike/api/file/info";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("file_id", getIntent().getStringExtra("file_id"));
		Type type = new TypeToken<BaseModel<GradeDataListObj>>() {
		}.getType();
		// The empty map means nothing is uploaded; only file_id is posted.
		ThreadTask task = new ThreadTask(url, params, new HashMap<String, String>(), type, handler, Ok, Fail, EMPTY);
		ThreadPoolManager.getInstance().addTask(task);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
