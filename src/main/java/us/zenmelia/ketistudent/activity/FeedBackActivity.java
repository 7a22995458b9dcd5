/*
 * Sends the trimmed feedback text as "content" through a background ThreadTask. On Ok, handler
 * shows the server's info text and closes the page. On Fail or EMPTY it shows the server message
 * or a generic error and leaves the text in place for another try.
 */
package us.zenmelia.ketistudent.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.net.ThreadPoolManager;
import us.zenmelia.ketistudent.net.ThreadTask;
import us.zenmelia.ketistudent.obj.BaseModel;
import us.zenmelia.ketistudent.obj.PublicInfoObj;
import us.zenmelia.ketistudent.utils.NetUtil;
import us.zenmelia.ketistudent.utils.ToastUtil;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	private EditText idea_edit;
	private final int Ok = 1;
	private final int Fail = -1;
	private final int EMPTY = -2;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaseModel res = (BaseModel) msg.obj;
			switch (msg.what) {
			case Ok:
				ToastUtil.ShortToast(FeedBackActivity.this, ((PublicInfoObj) res.getData()).getInfo());
				// The page closes only after a successful submission.
				finish();
				break;
			case Fail:
				ToastUtil.ShortToast(FeedBackActivity.this, res.getMessage());
				break;
			case EMPTY:
				ToastUtil.ShortToast(FeedBackActivity.this, "服务器异常，请稍后再试!");
				break;
			}
		}
	};

	@Override
	protected int getContentViewId() {
		return R.layout.activity_idea_feedback;
	}

	@Override
	protected void findViews() {
		idea_edit = (EditText) findViewById(R.id.idea_edit);
	}

	@Override
	protected void init() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.idea_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.idea_submit:
			// Trimming means input of only spaces counts as empty and is rejected before the
			// network check.
			String content = idea_edit.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastUtil.ShortToast(this, "请输入反馈内容");
			} else if (!NetUtil.isNetConnected(this)) {
				ToastUtil.ShortToast(this, "网络异常，请检查网络设置");
			} else {
				String url = "http://server.example:81/tike/api/feedback/add";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("content", content);
				Type type = new TypeToken<BaseModel<PublicInfoObj>>() {
				}.getType();
				// Only content is posted, and the empty map means no file upload.
				ThreadPoolManager.getInstance().addTask(
						new ThreadTask(url, params, new HashMap<String, String>(), type, handler, Ok, Fail, EMPTY));
			}
			break;
		}
	}
}
