package us.zenmelia.ketistudent.activity;

import android.widget.RadioButton;

import us.zenmelia.ketistudent.R;

/**
 * 个人中心：四个标签页的主框架，打开时停在对应的标签
 */
public class PersonalCenterActivity extends MineGradeActivity {

	@Override
	protected void init() {
		super.init();
		// 像点击一样勾选按钮（RadioGroup.check() 会多次回调切换，反复 replace 后标签页为空），
		// 并在创建界面之前执行切换，默认的班级页就不会加载数据
		((RadioButton) findViewById(R.id.rg_mine)).setChecked(true);
		getSupportFragmentManager().executePendingTransactions();
	}
}
