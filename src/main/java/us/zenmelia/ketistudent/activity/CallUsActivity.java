/*
 * Reuses LawNoticeActivity's whole article-loading flow. It overrides only the layout, the WebView
 * id and the article code "callus" sent to the server.
 */
package us.zenmelia.ketistudent.activity;

import us.zenmelia.ketistudent.R;

/**
 * 联系我们：与法律声明相同的文章页，换布局与文章代码
 */
public class CallUsActivity extends LawNoticeActivity {

	@Override
	protected int getContentViewId() {
		return R.layout.activity_call_us;
	}

	@Override
	protected int getWebViewId() {
		return R.id.web_call_us;
	}

	@Override
	protected String getCode() {
		return "callus";
	}
}
