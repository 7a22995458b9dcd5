/*
 * Login page. If a user is already saved, it goes straight to MainActivity and finishes. Otherwise
 * it checks phone and password and posts them through ThreadTask. On Ok it saves the returned
 * UserObj with setUserData before moving on, so later launches skip this page.
 */
package us.zenmelia.ketistudent.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.net.ThreadPoolManager;
import us.zenmelia.ketistudent.net.ThreadTask;
import us.zenmelia.ketistudent.obj.BaseModel;
import us.zenmelia.ketistudent.obj.UserObj;
import us.zenmelia.ketistudent.utils.IntentUtil;
import us.zenmelia.ketistudent.utils.NetUtil;
import us.zenmelia.ketistudent.utils.ToastUtil;

/**
 * 登录：已保存用户时直接进入首页
 */
public class LandingActivity extends BaseActivity implements View.OnClickListener {
	private EditText landing_phone;
	private EditText landing_psw;
	private ImageButton psw_isshow;
	private Button bt_landing;
	/**
	 * Current password visibility; false means the password is masked.
	 */
	private boolean isShow;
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
				// The user is saved before leaving, so the next launch's getUserData check in init
				// finds it.
				setUserData((UserObj) res.getData());
				IntentUtil.gotoActivityAndFinish(LandingActivity.this, MainActivity.class);
				break;
			case Fail:
				ToastUtil.ShortToast(LandingActivity.this, res.getMessage());
				break;
			case EMPTY:
				ToastUtil.ShortToast(LandingActivity.this, "服务器异常，请稍后再试!");
				break;
			}
		}
	};

	@Override
	protected int getContentViewId() {
		return R.layout.activity_landing;
	}

	@Override
	protected void findViews() {
		landing_phone = (EditText) findViewById(R.id.landing_phone);
		landing_psw = (EditText) findViewById(R.id.landing_psw);
		psw_isshow = (ImageButton) findViewById(R.id.psw_isshow);
		bt_landing = (Button) findViewById(R.id.bt_landing);
	}

	@Override
	protected void init() {
		// Returns before wiring any listeners, because this page is already finishing.
		if (getUserData() != null) {
			IntentUtil.gotoActivityAndFinish(this, MainActivity.class);
			return;
		}
		psw_isshow.setOnClickListener(this);
		bt_landing.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.psw_isshow:
			// 切换密码明文/密文
			isShow = !isShow;
			// Each tap flips between plain text and masked dots.
			landing_psw.setTransformationMethod(isShow ? HideReturnsTransformationMethod.getInstance()
					: PasswordTransformationMethod.getInstance());
			psw_isshow.setBackgroundResource(isShow ? R.drawable.landing_mimakejian : R.drawable.landing_mimabukejian);
			// Moves the cursor back to the end of the text after the transformation changes.
			landing_psw.setSelection(landing_psw.getText().length());
			break;
		case R.id.bt_landing:
			String phone = landing_phone.getText().toString().trim();
			// The password is trimmed as well, so leading or trailing spaces are never sent.
			String psw = landing_psw.getText().toString().trim();
			// Phone is checked first, so when both fields are empty only the phone prompt appears.
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.ShortToast(this, "请输入手机号");
			} else if (TextUtils.isEmpty(psw)) {
				ToastUtil.ShortToast(this, "请输入密码");
			} else {
				login(phone, psw);
			}
			break;
		}
	}

	private void login(String phone, String psw) {
		// Offline, only a toast is shown and no task is queued.
		if (!NetUtil.isNetConnected(this)) {
			ToastUtil.ShortToast(this, "网络异常，请检查网络设置");
			return;
		}
		String url = "http://www.school-app.example:81/tike/api/user/login";
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> fileParams = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", psw);
		Type type = new TypeToken<BaseModel<UserObj>>() {
		}.getType();
		ThreadTask task = new ThreadTask(url, params, fileParams, type, handler, Ok, Fail, EMPTY);
		ThreadPoolManager.getInstance().addTask(task);
	}
}
