/*
 * Opens the address passed in extra "carid" in a JavaScript-enabled WebView. Back closes the page.
 */
package us.zenmelia.ketistudent.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import us.zenmelia.ketistudent.R;

/**
 * 轮播图详情：在WebView中打开轮播内容的地址
 */
public class LunboDetailsActivity extends BaseActivity implements View.OnClickListener {
	private View back;
	private WebView web_lb_xq;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_lb_detals;
	}

	@Override
	protected void findViews() {
		back = findViewById(R.id.back);
		web_lb_xq = (WebView) findViewById(R.id.web_lb_xq);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void init() {
		back.setOnClickListener(this);
		web_lb_xq.getSettings().setJavaScriptEnabled(true);
		// Links followed on the page stay inside this WebView.
		web_lb_xq.setWebViewClient(new WebViewClient());
		// The "carid" extra is loaded directly as a URL.
		web_lb_xq.loadUrl(getIntent().getStringExtra("carid"));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
