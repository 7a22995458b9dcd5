/*
 * Opens the question-reward tab: MineGradeActivity's init runs first, then openTab selects
 * rg_subject.
 */
package us.zenmelia.ketistudent.activity;

import us.zenmelia.ketistudent.R;

/**
 * 题目悬赏：四个标签页的主框架，打开时停在对应的标签
 */
public class SubjectRewardActivity extends MineGradeActivity {

	@Override
	protected void init() {
		super.init();
		openTab(R.id.rg_subject);
	}
}
