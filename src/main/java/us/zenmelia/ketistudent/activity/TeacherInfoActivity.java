/*
 * Shows one teacher's photo, name and introduction, and opens that teacher's album. The id arrives
 * as the teacherid intent extra in findViews; init fetches the whole teacher list on a pool
 * thread, and handler scans it for the entry whose member_id equals that id. The album button
 * passes the same id on to MSAlbumActivity.
 */
package us.zenmelia.ketistudent.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.net.ThreadPoolManager;
import us.zenmelia.ketistudent.net.ThreadTask;
import us.zenmelia.ketistudent.obj.BaseModel;
import us.zenmelia.ketistudent.obj.MSListObj;
import us.zenmelia.ketistudent.utils.NetUtil;
import us.zenmelia.ketistudent.utils.ToastUtil;

/**
 * 名师资料：从名师列表中按member_id找到该老师
 */
public class TeacherInfoActivity extends BaseActivity implements View.OnClickListener {
	private View back;
	private ImageView teacher_touxaing;
	private TextView teacherinfo_id;
	private TextView jianjie;
	private View teacher_album;
	/**
	 * Read in findViews, before init starts the request whose reply handler compares against it.
	 */
	private String teacherid;
	private final int Ok = 1;
	private final int Fail = -1;
	private final int EMPTY = -2;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaseModel res = (BaseModel) msg.obj;
			switch (msg.what) {
			case Ok:
				// The scan never stops early, so if several entries match, the last one's values
				// stay on screen; with no match the views keep their layout defaults.
				for (MSListObj ms : (ArrayList<MSListObj>) res.getData()) {
					if (teacherid.equals(ms.getMember_id())) {
						ImageLoader.getInstance().displayImage(ms.getPhoto(), teacher_touxaing);
						teacherinfo_id.setText(ms.getTruename());
						jianjie.setText(ms.getIntroduction());
					}
				}
				break;
			case Fail:
				ToastUtil.ShortToast(TeacherInfoActivity.this, res.getMessage());
				break;
			case EMPTY:
				ToastUtil.ShortToast(TeacherInfoActivity.this, "服务器异常，请稍后再试!");
				break;
			}
		}
	};

	@Override
	protected int getContentViewId() {
		return R.layout.activity_teacherinfo;
	}

	@Override
	protected void findViews() {
		teacherid = getIntent().getStringExtra("teacherid");
		back = findViewById(R.id.back);
		teacher_touxaing = (ImageView) findViewById(R.id.teacher_touxaing);
		teacherinfo_id = (TextView) findViewById(R.id.teacherinfo_id);
		jianjie = (TextView) findViewById(R.id.jianjie);
		teacher_album = findViewById(R.id.teacher_album);
	}

	@Override
	protected void init() {
		// Listeners are set before the network check, so back and album still work offline.
		back.setOnClickListener(this);
		teacher_album.setOnClickListener(this);
		if (!NetUtil.isNetConnected(this)) {
			ToastUtil.ShortToast(this, "网络异常，请检查网络设置");
			return;
		}
		String url = "http://www.api.example:81/tike/api//carrousel/teachers";
		// The TypeToken makes the reply's data a list of MSListObj, which handler casts back when
		// it iterates.
		Type type = new TypeToken<BaseModel<ArrayList<MSListObj>>>() {
		}.getType();
		ThreadTask task = new ThreadTask(url, new HashMap<String, String>(), new HashMap<String, String>(),
				type, handler, Ok, Fail, EMPTY);
		ThreadPoolManager.getInstance().addTask(task);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.teacher_album:
			Intent intent = new Intent(this, MSAlbumActivity.class);
			intent.putExtra("teacherid", teacherid);
			startActivity(intent);
			break;
		}
	}
}
