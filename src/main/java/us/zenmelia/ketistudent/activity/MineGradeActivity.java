/*
 * Hosts four tab fragments inside one container. The RadioGroup's checked button picks the
 * fragment, and switchView swaps it into R.id.fl. init builds the fragments once, in index order,
 * and shows the class tab first. The back key returns to MainActivity. openTab lets code select a
 * tab as a user tap would.
 */
package us.zenmelia.ketistudent.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import us.zenmelia.ketistudent.KeTiStudentApplication;
import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.fragment.GradeFragment;
import us.zenmelia.ketistudent.fragment.MineFragment;
import us.zenmelia.ketistudent.fragment.SubjectFragment;
import us.zenmelia.ketistudent.fragment.TeacherFragment;

public class MineGradeActivity extends BaseFragmentActivity implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Indices into list_Fragments, which initFragment fills in this same order.
	 */
	public static final int FRAGMENT_SUBJECT = 0;
	public static final int FRAGMENT_TEACHER = 1;
	public static final int FRAGMENT_GRADE = 2;
	public static final int FRAGMENT_MINE = 3;

	private List<Fragment> list_Fragments = new ArrayList<Fragment>();
	public RadioGroup rg_tab;
	
	private SubjectFragment fragment_Subject;
	private TeacherFragment fragment_Teacher;
	private GradeFragment fragment_Grade;
	private MineFragment fragment_Mine;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_mine_grade;
	}

	@Override
	protected void findViews() {
		rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
	}

	@Override
	protected void init() {
		KeTiStudentApplication.actout.add(this);
		rg_tab.setOnCheckedChangeListener(this);
		initFragment();
	}

	/**
	 * 返回键回到首页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens MainActivity and finishes, returning false. Other keys fall through to the
		// base handling.
		boolean onKeyDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}else {
			onKeyDown =super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}
	
	private void initFragment() {
		fragment_Subject = new SubjectFragment();
		fragment_Teacher = new TeacherFragment();
		fragment_Grade = new GradeFragment();
		fragment_Mine = new MineFragment();

		list_Fragments.add(fragment_Subject);
		list_Fragments.add(fragment_Teacher);
		list_Fragments.add(fragment_Grade);
		list_Fragments.add(fragment_Mine);

		// Shows the class tab directly, without checking its radio button.
		switchView(FRAGMENT_GRADE);
	}

	private void switchView(int position) {
		Fragment fragment;
		try {
			fragment = list_Fragments.get(position);
			
			// Skips the transaction when the fragment is already attached, so tapping the current
			// tab again does not rebuild it.
			if (!fragment.isAdded()) {
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				// replace removes whatever fragment is in R.id.fl. Only the selected tab is ever
				// attached.
				transaction.replace(R.id.fl, list_Fragments.get(position));
				transaction.commit();
			}
		} catch (Exception e) {
			// Any failure, such as a position outside 0 to 3, is printed and the current tab
			// stays.
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rg_subject:
			switchView(FRAGMENT_SUBJECT);
			break;
		case R.id.rg_teacher:
			switchView(FRAGMENT_TEACHER);
			break;

		case R.id.rg_grade:
			switchView(FRAGMENT_GRADE);
			break;

		case R.id.rg_mine:
			switchView(FRAGMENT_MINE);
			break;

		default:
			break;
		}
	}

	/**
	 * 像点击一样勾选按钮（RadioGroup.check() 会多次回调切换，反复 replace 后标签页为空），
	 * 并在创建界面之前执行切换，默认的班级页就不会加载数据
	 */
	protected void openTab(int radioId) {
		((RadioButton) findViewById(radioId)).setChecked(true);
		// Runs the committed replace right away instead of waiting for the next main-thread pass.
		getSupportFragmentManager().executePendingTransactions();
	}

}
