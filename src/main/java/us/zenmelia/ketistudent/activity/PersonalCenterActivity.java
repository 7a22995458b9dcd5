/*
 * Runs MineGradeActivity's setup, then opens the rg_mine tab.
 */
package us.zenmelia.ketistudent.activity;

import us.zenmelia.ketistudent.R;

/**
 * 个人中心：四个标签页的主框架，打开时停在对应的标签
 */
public class PersonalCenterActivity extends MineGradeActivity {

	@Override
	protected void init() {
		super.init();
		openTab(R.id.rg_mine);
	}
}
