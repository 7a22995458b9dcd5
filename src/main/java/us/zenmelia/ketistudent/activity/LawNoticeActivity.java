/*
 * Shows a system article in a WebView. init requests article/item with the code from getCode, and
 * on success handler loads the returned content into the WebView. Subclasses such as
 * CallUsActivity override getContentViewId, getWebViewId and getCode to reuse this flow with
 * another layout and article.
 */
package us.zenmelia.ketistudent.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.net.ThreadPoolManager;
import us.zenmelia.ketistudent.net.ThreadTask;
import us.zenmelia.ketistudent.obj.BaseModel;
import us.zenmelia.ketistudent.obj.SystemArticleObj;
import us.zenmelia.ketistudent.utils.NetUtil;
import us.zenmelia.ketistudent.utils.ToastUtil;
import us.zenmelia.ketistudent.widget.CustomProgressDialog;

/**
 * 法律声明：系统文章在WebView中显示（联系我们同样如此，见CallUsActivity）
 */
public class LawNoticeActivity extends BaseActivity implements View.OnClickListener {
	private CustomProgressDialog dialog;
	private WebView content;
	private final int Ok = 1;
	private final int Fail = -1;
	private final int EMPTY = -2;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed on every outcome; it is shown only once the network check
			// has passed.
			dialog.dismiss();
			BaseModel res = (BaseModel) msg.obj;
			switch (msg.what) {
			case Ok:
				SystemArticleObj article = (SystemArticleObj) res.getData();
				// The article content is loaded as a URL. Empty content leaves the WebView blank.
				if (!TextUtils.isEmpty(article.getContent())) {
					content.loadUrl(article.getContent());
				}
				break;
			case Fail:
				ToastUtil.ShortToast(LawNoticeActivity.this, res.getMessage());
				break;
			case EMPTY:
				ToastUtil.ShortToast(LawNoticeActivity.this, "服务器异常，请稍后再试!");
				break;
			}
		}
	};

	@Override
	protected int getContentViewId() {
		return R.layout.activity_law_notice;
	}

	/** 页面中WebView的id */
	protected int getWebViewId() {
		return R.id.web_law_notice;
	}

	/** article/item 的文章代码 */
	protected String getCode() {
		return "law";
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void findViews() {
		// The dialog is created in findViews because init shows it right away.
		dialog = CustomProgressDialog.createDialog(this, "正在加载...");
		findViewById(R.id.back).setOnClickListener(this);
		// The WebView is found through getWebViewId, so subclass layouts with other ids still
		// work.
		content = (WebView) findViewById(getWebViewId());
		content.getSettings().setJavaScriptEnabled(true);
		content.getSettings().setDefaultTextEncodingName("UTF-8");
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an outside browser.
		content.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void init() {
		// Offline, the dialog is never shown and no request is made.
		if (!NetUtil.isNetConnected(this)) {
			ToastUtil.ShortToast(this, "网络异常，请检查网络设置");
			return;
		}
		dialog.show();
		String url = "http://www.school-app.example:81/tike/api/article/item";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("code", getCode());
		Type type = new TypeToken<BaseModel<SystemArticleObj>>() {
		}.getType();
		ThreadTask task = new ThreadTask(url, params, new HashMap<String, String>(), type, handler, Ok, Fail, EMPTY);
		ThreadPoolManager.getInstance().addTask(task);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
