/*
 * Edits the user's real name and whether it is shown, starting from a HashMap passed in the intent
 * extra "data". findViews prefills the name and applies a 12-character limit only when its "tag"
 * entry is "realname". It sets the switch from "realnameisopen", where "y" means on. Switch
 * changes update isopen, and save returns the name and isopen with RESULT_OK. The back button and
 * back key close the page without setting a result.
 */
package us.zenmelia.ketistudent.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.widget.CustomSwitch;

/**
 * 编辑真实姓名页面
 * 
 */
public class AlterRealNameActivity extends BaseActivity implements
		View.OnClickListener, CustomSwitch.OnSwitchChangedListener {
	private RelativeLayout rl_back;// 返回按钮
	private TextView tv_save_realname; // 保存按钮
	private CustomSwitch sb_isshow_switchbtn; // 是否显示真实姓名 开关按钮

	private EditText et_realname;
	private String tag;
	private HashMap<String, String> map;// 存储上页面传来的intent
	private String isopen = "";

	@Override
	protected int getContentViewId() {
		return R.layout.activity_alter_realname;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void findViews() {
		// The extra must hold a map. Its "realnameisopen" entry is passed to setIsOpen, which
		// calls equals on it, so the value must be present.
		map = (HashMap<String, String>) getIntent().getSerializableExtra("data");
		tag = map.get("tag");
		et_realname = (EditText) findViewById(R.id.realname);
		if ("realname".equals(tag)) {
			if (!TextUtils.isEmpty(map.get("realname"))) {
				et_realname.setText(map.get("realname"));
			}
			// The LengthFilter caps typing and setText at 12 characters. A longer prefilled name
			// would be truncated.
			InputFilter[] filters = { new InputFilter.LengthFilter(12) };
			et_realname.setFilters(filters);
			et_realname.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		rl_back = (RelativeLayout) findViewById(R.id.back);
		tv_save_realname = (TextView) findViewById(R.id.save_realname);
		sb_isshow_switchbtn = (CustomSwitch) findViewById(R.id.isshow_switchbtn);
		sb_isshow_switchbtn.setOnSwitchChangedListener(this);
		isopen = map.get("realnameisopen");
		setIsOpen(isopen);
	}

	/**
	 * Only the exact string "y" turns the switch on. Any other value, including "", leaves it off.
	 */
	private void setIsOpen(String isopen) {
		if (isopen.equals("y")) {
			sb_isshow_switchbtn.setStatus(true);
		} else
			sb_isshow_switchbtn.setStatus(false);
	}

	@Override
	protected void init() {
		rl_back.setOnClickListener(this);
		tv_save_realname.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮点击事件
		case R.id.back:
			this.finish();
			break;
		case R.id.save_realname:
			hideWindow(tv_save_realname);
			getEditData();
			break;
		default:
			break;
		}
	}

	// 私有
	private void getEditData() {
		// isopen reflects the latest switch state, or the incoming value if the switch was never
		// touched. The name is trimmed before it is returned.
		Intent intent = new Intent();
		intent.putExtra("v_isopen", isopen);
		intent.putExtra("v_realname", et_realname.getText().toString().trim());
		setResult(RESULT_OK, intent);
		this.finish();
	}

	/**
	 * 按下返回键时隐藏软键盘
	 * 
	 */
	@Override
	public void onBackPressed() {
		hideWindow(tv_save_realname);
		super.onBackPressed();
	}
	
	/*
	 * 隐藏软键盘
	 */
	private void hideWindow(TextView tv) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides the soft keyboard only when the input method is active, before the page finishes.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(tv.getApplicationWindowToken(), 0);
		}
	}

	@Override
	public void onSwitchChanged(CustomSwitch switchButton, int status) {
		// Status 1 maps to "y" and any other status to "n", the same encoding that setIsOpen
		// reads.
		if (1 == status) {
			isopen = "y";
		} else {
			isopen = "n";
		}
	}
}
