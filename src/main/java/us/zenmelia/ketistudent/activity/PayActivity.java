/*
 * Recharge page. A single-choice grid lists the fixed amounts in AMOUNTS, and the Alipay or WeChat
 * button posts the chosen amount with its pay_mode through ThreadTask. On Ok it shows the server's
 * info, sets RESULT_OK so the caller can refresh, and finishes.
 */
package us.zenmelia.ketistudent.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;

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
 * 充值：选金额与支付方式，支付成功后返回账户页刷新
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The amounts are sent as these strings, and the grid position indexes this array.
	 */
	private static final String[] AMOUNTS = { "10", "20", "50", "100", "200", "500" };
	private GridView act_pay_gv;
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
				ToastUtil.ShortToast(PayActivity.this, ((PublicInfoObj) res.getData()).getInfo());
				// RESULT_OK is set only here; leaving by the back button keeps the default
				// canceled result.
				setResult(RESULT_OK);
				finish();
				break;
			case Fail:
				ToastUtil.ShortToast(PayActivity.this, res.getMessage());
				break;
			case EMPTY:
				ToastUtil.ShortToast(PayActivity.this, "服务器异常，请稍后再试!");
				break;
			}
		}
	};

	@Override
	protected int getContentViewId() {
		return R.layout.act_pay;
	}

	@Override
	protected void findViews() {
		act_pay_gv = (GridView) findViewById(R.id.act_pay_gv);
	}

	@Override
	protected void init() {
		for (int id : new int[] { R.id.act_pay_back, R.id.act_pay_alipay, R.id.act_pay_wxpay }) {
			findViewById(id).setOnClickListener(this);
		}
		act_pay_gv.setAdapter(new ArrayAdapter<String>(this, R.layout.paycontent_item, R.id.paycontent_item_txt, AMOUNTS));
		act_pay_gv.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		// Preselecting the first cell keeps getCheckedItemPosition valid. If the user never taps
		// the grid, recharge sends "10".
		act_pay_gv.setItemChecked(0, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_pay_back:
			finish();
			break;
		case R.id.act_pay_alipay:
			recharge("alipay");
			break;
		case R.id.act_pay_wxpay:
			recharge("wxpay");
			break;
		}
	}

	private void recharge(String pay_mode) {
		if (!NetUtil.isNetConnected(this)) {
			ToastUtil.ShortToast(this, "网络异常，请检查网络设置");
			return;
		}
		String url = "http://server.example:81/tike/api/trade/recharge";
		HashMap<String, String> params = new HashMap<String, String>();
		// For example, checking the fourth cell gives position 3 and amount "100".
		params.put("amount", AMOUNTS[act_pay_gv.getCheckedItemPosition()]);
		params.put("pay_mode", pay_mode);
		Type type = new TypeToken<BaseModel<PublicInfoObj>>() {
		}.getType();
		ThreadTask task = new ThreadTask(url, params, new HashMap<String, String>(), type, handler, Ok, Fail, EMPTY);
		ThreadPoolManager.getInstance().addTask(task);
	}
}
