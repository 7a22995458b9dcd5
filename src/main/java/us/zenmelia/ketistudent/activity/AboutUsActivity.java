/*
 * Shows the about-us page in a WebView. findViews builds the progress dialog, configures the
 * WebView and at once requests the article with code aboutus. The background task reports back
 * through handler, which hides the dialog and, on success, loads the article's content field as a
 * URL. Failures show the server message or a fixed server-error toast, and the back button
 * finishes the activity.
 */
package us.zenmelia.ketistudent.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_back;
	private CustomProgressDialog dialog;
	private WebView content;
	private WebSettings settings;

	/**
	 * Message codes passed to ThreadTask; handler switches on the same values, so the two must
	 * stay matched.
	 */
	private final int Ok = 1;
	private final int Content_Ok = 2;
	private final int Fail = -1;
	private final int EMPTY = -2;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every reply code, so the loading dialog closes whether the request
			// succeeded or not.
			dialog.dismiss();
			switch (msg.what) {
			case Ok:
				BaseModel res = (BaseModel) msg.obj;
				SystemArticleObj article = (SystemArticleObj) res.getData();
				if (!TextUtils.isEmpty(article.getContent())) {
					// The content field is treated as a page address, not as HTML; an empty one
					// leaves the WebView blank.
					content.loadUrl(article.getContent());
				}
				// Returning true after loading the URL in the same view keeps clicked links inside
				// this WebView instead of handing them to an external browser.
				content.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						view.loadUrl(url);
						return true;
					}
				});

				break;
			case Content_Ok:
			    CharSequence text=(CharSequence) msg.obj;
			    ToastUtil.ShortToast(AboutUsActivity.this, text+"**Content_Ok**");
			    break;
			case Fail:
				BaseModel ress = (BaseModel) msg.obj;
				if (ress != null) {
					ToastUtil.ShortToast(AboutUsActivity.this,
							ress.getMessage());
				}
				dialog.dismiss();
				break;
			case EMPTY:
				ToastUtil.ShortToast(AboutUsActivity.this, "服务器异常，请稍后再试!");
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
		return R.layout.activity_about_us;
	}

	@Override
	protected void findViews() {
		dialog = CustomProgressDialog.createDialog(this, "正在加载...");
		rl_back = (RelativeLayout) findViewById(R.id.back);
		content = (WebView) findViewById(R.id.web_about_us);
		settings = content.getSettings();
		// settings must be taken before settingSet runs. getDataFromServer comes last because its
		// reply handler uses dialog and content, which are created above.
		settingSet();
		getDataFromServer();

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void settingSet() {
		// 步骤1：启用Javascript
		content.getSettings().setJavaScriptEnabled(true);
		content.getSettings().setAllowFileAccess(false);

		// 步骤2：设置页面适应屏幕
		content.getSettings().setUseWideViewPort(true);
		content.getSettings().setSupportZoom(false);//设置 WebView 是否支持多点触屏缩放。
		content.getSettings().setBuiltInZoomControls(false);
		content.getSettings().setLoadWithOverviewMode(true);
		content.getSettings().setDefaultTextEncodingName("UTF-8");  
										

		// 步骤3：设置客户端
		content.setWebChromeClient(new WebChromeClient());

		// 步骤4：设置显示缩小比例
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Only low, medium and high densities pick a zoom level; any other density keeps the
		// WebView default.
		int mDensity = metrics.densityDpi;

		if (mDensity == DisplayMetrics.DENSITY_LOW) {
			content.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
			content.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == DisplayMetrics.DENSITY_HIGH) {
			content.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}

		// 步骤5:设置客户端获取焦点
		content.requestFocus();
	}

	public void getDataFromServer() {
		// Without a connection only a toast is shown and the dialog is never opened, so nothing
		// needs dismissing.
		if (!NetUtil.isNetConnected(AboutUsActivity.this)) {
			ToastUtil.ShortToast(AboutUsActivity.this, "网络异常，请检查网络设置");
			return;
		} else {
			dialog.show();
			String url = "http://www.school-app.example:81/tike/api/article/item";
			HashMap<String, String> params = new HashMap<String, String>();
			HashMap<String, String> fileParams = new HashMap<String, String>();
			params.put("code", "aboutus");
			// The anonymous TypeToken subclass keeps the generic type BaseModel<SystemArticleObj>
			// at runtime, so the response can be parsed into that shape.
			Type type = new TypeToken<BaseModel<SystemArticleObj>>() {
			}.getType();
			ThreadTask task = new ThreadTask(url, params, fileParams, type,
					handler, Ok, Fail, EMPTY);
			ThreadPoolManager.getInstance().addTask(task);
		}
	}

	@Override
	protected void init() {
		rl_back.setOnClickListener(this);

	}
}
