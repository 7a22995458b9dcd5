/*
 * Edits a banji value passed in through the "data" HashMap extra and returns it to the caller.
 * When the map's "tag" is "banji", the field is prefilled from the map's "banji" entry and limited
 * to 12 characters of plain text. Save hides the keyboard and checks the input: with tag "banji"
 * and a blank trimmed value, a toast is shown and the screen stays open; otherwise the trimmed
 * text goes back as "v_banji" with RESULT_OK. Back also hides the keyboard before leaving.
 */
package us.zenmelia.ketistudent.activity;

import android.app.Activity;
import android.content.Context;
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
import us.zenmelia.ketistudent.utils.ToastUtil;

public class AlterBanJiActivity extends BaseActivity implements View.OnClickListener{
	
	private HashMap<String,String> map;
	private String tag;
	
	private EditText et_banji;
	private TextView tv_save_banji;
	private RelativeLayout rl_back;
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_alter_banji;
	}
	
	@Override
	protected void findViews() {
		// The "data" extra must be present, since tag is read from it at once; any other tag gets
		// no prefill and no length limit.
		map = (HashMap<String,String>)getIntent().getSerializableExtra("data");
		tag = map.get("tag");
		rl_back = (RelativeLayout)findViewById(R.id.back);
		tv_save_banji = (TextView)findViewById(R.id.save_banji);
		et_banji = (EditText)findViewById(R.id.banji);
			// 输入班级
		if ("banji".equals(tag)) {
				if(!TextUtils.isEmpty(map.get("banji"))){
					et_banji.setText(map.get("banji"));
				}
				et_banji.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
				et_banji.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}

	@Override
	protected void init() {
		rl_back.setOnClickListener(this);
		tv_save_banji.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
                finish();
				break;
			case R.id.save_banji: // 保存班级
                hideWindow(tv_save_banji);
                getEditData();
				break;
		}
	}
	
	private void getEditData(){
		Intent intent = new Intent();
		// The blank check applies only when the tag is "banji"; with any other tag, even empty
		// text is returned.
		if("banji".equals(tag)&&TextUtils.isEmpty(et_banji.getText().toString().trim())){
			ToastUtil.ShortToast(AlterBanJiActivity.this, "班级不能为空!");
		}else{
			intent.putExtra("v_banji", et_banji.getText().toString().trim());
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		hideWindow(tv_save_banji);
		super.onBackPressed();
	}
	private void hideWindow(TextView tv){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only while the input method is active, using the save button's
		// window token.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(tv.getApplicationWindowToken(), 0);
		}
	}
	
	
}
