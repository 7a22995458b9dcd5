/*
 * Shows the Picture list from extra "list" in a swipeable pager, starting at extra "position" (0
 * if absent), and keeps the title showing "current/total". Tapping back closes the page.
 */
package us.zenmelia.ketistudent.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.adapter.BannerAdapter;
import us.zenmelia.ketistudent.obj.Picture;

/**
 * 全屏查看大图，标题显示“当前/总数”
 */
public class BanerActivity extends BaseActivity implements View.OnClickListener {
	private View back;
	private TextView title;
	private ViewPager bp;
	private ArrayList<Picture> list;

	@Override
	protected int getContentViewId() {
		return R.layout.act_banner;
	}

	@Override
	protected void findViews() {
		back = findViewById(R.id.act_banner_back);
		title = (TextView) findViewById(R.id.act_banner_title);
		bp = (ViewPager) findViewById(R.id.act_banner_bp);
	}

	@Override
	protected void init() {
		list = getIntent().getParcelableArrayListExtra("list");
		int position = getIntent().getIntExtra("position", 0);
		back.setOnClickListener(this);
		bp.setAdapter(new BannerAdapter(list, this));
		bp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Page positions start at 0, so the third of five pages (position 2) shows "3/5".
				title.setText((position + 1) + "/" + list.size());
			}
		});
		bp.setCurrentItem(position);
		// The title is also set here because moving to the start page may not fire onPageSelected,
		// for example when the start position is already 0.
		title.setText((position + 1) + "/" + list.size());
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
