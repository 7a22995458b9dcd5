/*
 * Shows the agency article in a WebView, working like the about-us screen but with a richer
 * WebView setup. findViews creates the dialog, finds the layouts, sets a cache-first policy and
 * the WebView options, then requests the article with code agency. The handler closes the dialog,
 * reveals ll_xk_ag and, on success, loads the article's content as a URL.
 */
package us.zenmelia.ketistudent.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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

public class AgentActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_back;
	private CustomProgressDialog dialog;
	private WebView content;
	private WebSettings settings;
	private LinearLayout ll_xk_ag;

	private final int Ok = 1;
	private final int Content_Ok = 2;
	private final int Fail = -1;
	private final int EMPTY = -2;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			// Made visible before the switch, so it appears on any reply, including failures and
			// server errors.
			ll_xk_ag.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case Ok:
				BaseModel res = (BaseModel) msg.obj;
				SystemArticleObj article = (SystemArticleObj) res.getData();
				if (!TextUtils.isEmpty(article.getContent())) {
					content.loadUrl(article.getContent());
				}
				// Installed only after a successful reply; returning true after view.loadUrl keeps
				// followed links inside this WebView.
				content.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						view.loadUrl(url);
						return true;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
					}
				});

				break;
			case Content_Ok:
				CharSequence text = (CharSequence) msg.obj;
				ToastUtil.ShortToast(AgentActivity.this, text + "");
				break;
			case Fail:
				BaseModel ress = (BaseModel) msg.obj;
				if (ress != null) {
					ToastUtil
							.ShortToast(AgentActivity.this, ress.getMessage());
				}
				dialog.dismiss();
				break;
			case EMPTY:
				ToastUtil.ShortToast(AgentActivity.this, "服务器异常，请稍后再试!");
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		}
	}

	@Override
	protected int getContentViewId() {

		return R.layout.activity_agent;
	}

	@Override
	protected void findViews() {
		dialog = CustomProgressDialog.createDialog(this, "正在加载...");
		ll_xk_ag = (LinearLayout) findViewById(R.id.xk_ag);
		rl_back = (RelativeLayout) findViewById(R.id.back);
		content = (WebView) findViewById(R.id.web_agent);
		settings = content.getSettings();
		// LOAD_CACHE_ELSE_NETWORK serves a cached copy whenever one exists, even a stale one, and
		// goes to the network only when nothing is cached.
		content.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settingSet();

		// Called last because the reply handler touches dialog, ll_xk_ag and content, all set
		// above.
		getDataFromServer();
	}

	private void getDataFromServer() {
		if (!NetUtil.isNetConnected(AgentActivity.this)) {
			ToastUtil.ShortToast(AgentActivity.this, "网络异常，请检查网络设置");
			return;
		} else {
			// Shown only once the network check passes; the handler dismisses it at the top for
			// every reply code.
			dialog.show();
			String url = "http://www.school-app.example:81/tike/api/article/item";
			HashMap<String, String> params = new HashMap<String, String>();
			HashMap<String, String> fileParams = new HashMap<String, String>();
			params.put("code", "agency");
			// The TypeToken subclass keeps BaseModel<SystemArticleObj> at runtime, so the reply is
			// parsed into that shape and getData returns the article.
			Type type = new TypeToken<BaseModel<SystemArticleObj>>() {
			}.getType();
			ThreadTask task = new ThreadTask(url, params, fileParams, type,
					handler, Ok, Fail, EMPTY);
			ThreadPoolManager.getInstance().addTask(task);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void settingSet() {

		settings.setJavaScriptEnabled(true);// 加上这句话可以使html页面的JS代码生效

		// Lets page scripts open new windows through window.open without a user gesture.
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setPluginState(WebSettings.PluginState.ON);

		// 支持多窗口
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setSupportMultipleWindows(true);

		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setAllowFileAccess(false);

		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);

		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		settings.setUseWideViewPort(true);
		settings.setSupportZoom(true);

		settings.setAppCacheEnabled(true);
	}

	@Override
	protected void init() {
		rl_back.setOnClickListener(this);
	}

}
