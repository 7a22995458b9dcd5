/*
 * Hosts a CoinedFragment in R.id.fl with an empty argument Bundle, so the fragment gets no filter
 * values. Back closes the page.
 */
package us.zenmelia.ketistudent.activity;

import android.os.Bundle;
import android.view.View;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.fragment.CoinedFragment;

/**
 * 我的悬赏：承载已悬赏题目列表（不带筛选条件）
 */
public class MyRewardActivity extends BaseFragmentActivity implements View.OnClickListener {
	private View back;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_myreward;
	}

	@Override
	protected void findViews() {
		back = findViewById(R.id.back);
	}

	@Override
	protected void init() {
		back.setOnClickListener(this);
		CoinedFragment fragment = new CoinedFragment();
		// An empty Bundle, not none, is set, so the fragment's getArguments is never null.
		fragment.setArguments(new Bundle());
		getSupportFragmentManager().beginTransaction().replace(R.id.fl, fragment).commit();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
