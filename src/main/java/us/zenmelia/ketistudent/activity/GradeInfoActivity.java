/*
 * Class detail page with two tabs driven by a RadioGroup. Both fragments are built once in init
 * for extra "class_id", and the basic-info fragment is shown first. Each tab change replaces the
 * R.id.fl container with the chosen fragment.
 */
package us.zenmelia.ketistudent.activity;

import android.widget.RadioGroup;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.fragment.GradeBasicMessagefFragment;
import us.zenmelia.ketistudent.fragment.GradeDataFragment;

/**
 * 班级详情：基本信息与班级资料两个标签
 */
public class GradeInfoActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {
	private RadioGroup rg_tab;
	private GradeBasicMessagefFragment fragment_Basic;
	private GradeDataFragment fragment_Data;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_grade_info;
	}

	@Override
	protected void findViews() {
		rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
	}

	@Override
	protected void init() {
		String class_id = getIntent().getStringExtra("class_id");
		fragment_Basic = new GradeBasicMessagefFragment(class_id);
		// Both fragments are created once and reused, so switching tabs swaps the same instances
		// instead of recreating them.
		fragment_Data = new GradeDataFragment(class_id);
		rg_tab.setOnCheckedChangeListener(this);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl, fragment_Basic).commit();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than rg_grade_data shows the basic-info fragment.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl, checkedId == R.id.rg_grade_data ? fragment_Data : fragment_Basic).commit();
	}
}
