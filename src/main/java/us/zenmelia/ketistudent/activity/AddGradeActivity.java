/*
 * Lets a student join a class by typing an invitation code. Tapping the join button trims the
 * input and rejects an empty code with a toast. Otherwise it posts the code to the class-member
 * join address on the thread pool. The reply comes back to handler, which on success shows the
 * returned info, sets result code 200 and closes, so the calling screen can react.
 */
package us.zenmelia.ketistudent.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.net.ThreadPoolManager;
import us.zenmelia.ketistudent.net.ThreadTask;
import us.zenmelia.ketistudent.obj.BaseModel;
import us.zenmelia.ketistudent.obj.PurchaseServiceObj;
import us.zenmelia.ketistudent.utils.NetUtil;
import us.zenmelia.ketistudent.utils.ToastUtil;

public class AddGradeActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout back;
	private EditText tv_yaoqingma;//年级CODE
	private Button bt_jiaru;
	private final int Ok = 1;
	private final int Fail = -1;
	private final int EMPTY = -2;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cast once before the switch; the Ok and Fail branches read it, while EMPTY shows a
			// fixed message instead.
			BaseModel res = (BaseModel) msg.obj;
			switch (msg.what) {
			case Ok:
				PurchaseServiceObj pso= (PurchaseServiceObj) res.getData();
				ToastUtil.ShortToast(AddGradeActivity.this, pso.getInfo());
				// 200 is the result code the launching activity receives after a successful join.
				setResult(200);
				finish();
				break;
			case Fail:
				ToastUtil.ShortToast(AddGradeActivity.this, res.getMessage());
				break;
			case EMPTY:
				ToastUtil.ShortToast(AddGradeActivity.this, "服务器异常，请稍后再试");
				break;
			}
		};
	};

	@Override
	protected int getContentViewId() {
		return R.layout.activity_add_grade;
	}

	@Override
	protected void findViews() {
		back = (RelativeLayout) findViewById(R.id.back);
		tv_yaoqingma = (EditText) findViewById(R.id.tv_yaoqingma);
		bt_jiaru = (Button) findViewById(R.id.bt_jiaru);
	}

	@Override
	protected void init() {
		back.setOnClickListener(this);
		bt_jiaru.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.bt_jiaru:
			// Trimming means input made only of spaces counts as empty; for example "  " becomes
			// "" and is rejected here.
			if (TextUtils.isEmpty(tv_yaoqingma.getText().toString().trim())) {
				ToastUtil.ShortToast(AddGradeActivity.this, "输入的邀请码不能为空");
			} else {
				String code = tv_yaoqingma.getText().toString().trim();
				getDataFromServer(code);
			}

		}
	}

	private void getDataFromServer(String code) {
		if (!NetUtil.isNetConnected(AddGradeActivity.this)) {
			ToastUtil.ShortToast(AddGradeActivity.this, "网络异常，请检查网络设置");
			return;
		} else {
			String url = "http://www.school-app.example:81/tike/api/classmember/join";
			HashMap<String, String> params = new HashMap<String, String>();
			HashMap<String, String> fileParams = new HashMap<String, String>();
			params.put("code", code);
			// The TypeToken keeps BaseModel<PurchaseServiceObj> as the parse target, so getData in
			// the Ok branch returns a PurchaseServiceObj.
			Type type = new TypeToken<BaseModel<PurchaseServiceObj>>() {
			}.getType();
			ThreadTask task = new ThreadTask(url, params, fileParams, type,
					handler, Ok, Fail, EMPTY);
			ThreadPoolManager.getInstance().addTask(task);
		}
	}
}
