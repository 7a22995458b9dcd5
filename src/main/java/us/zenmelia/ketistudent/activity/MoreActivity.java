/*
 * Shows the "more" menu with the installed version name, and fetches the latest published version
 * in the background as soon as the views are bound. Network replies come back to `handler` keyed
 * by the `Ok`, `Logout_Ok`, `Fail` and `EMPTY` codes, so one handler serves both the version check
 * and logout. Tapping the version row compares the version numbers and opens `cusDialog`; `tag`
 * records which dialog is up, so the positive button starts `DownloadNewVersionService` only when
 * an update was offered. Logout sends the session id, then on success finishes every tracked
 * activity, clears the user and opens `LandingActivity`.
 */
package us.zenmelia.ketistudent.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import us.zenmelia.ketistudent.KeTiStudentApplication;
import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.net.ThreadPoolManager;
import us.zenmelia.ketistudent.net.ThreadTask;
import us.zenmelia.ketistudent.obj.BaseModel;
import us.zenmelia.ketistudent.obj.UserInit;
import us.zenmelia.ketistudent.obj.UserObj;
import us.zenmelia.ketistudent.obj.VersionObj;
import us.zenmelia.ketistudent.service.DownloadNewVersionService;
import us.zenmelia.ketistudent.utils.IntentUtil;
import us.zenmelia.ketistudent.utils.NetUtil;
import us.zenmelia.ketistudent.utils.PreferencesUtil;
import us.zenmelia.ketistudent.utils.ToastUtil;
import us.zenmelia.ketistudent.widget.CustomDialog;
import us.zenmelia.ketistudent.widget.CustomProgressDialog;

/**
 * 更多页
 *
 * @ClassName: MoreActivity
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener,
        CustomDialog.CancelBtnListener, CustomDialog.PositiveListener {
    private LinearLayout ll_more_about_us;
    private LinearLayout ll_more_law_notice;
    private LinearLayout ll_more_agent;
    private LinearLayout ll_more_feedback;
    private LinearLayout ll_more_call_us;
    private TextView tv_exit_login;
    private LinearLayout ll_more_current_version;
    private TextView tv_version_number;
    private CustomDialog cusDialog;
    private VersionObj version;
    private CustomProgressDialog dialog;
    private RelativeLayout rl_back;
    /**
     * Message codes handed to each `ThreadTask` as its success, failure and empty results;
     * `Logout_Ok` differs from `Ok`, so the single handler can tell the two requests apart.
     */
    private final int Ok = 1;
    private final int Logout_Ok = 0;
    private final int Fail = -1;
    private final int EMPTY = -2;
    private TextView tv_newVer;

    /**
     * Built without a Looper argument, so it binds to the thread that creates the activity (the
     * main thread) and may touch views directly.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every outcome closes the progress dialog that was shown just before the request was
            // queued.
            dialog.dismiss();

            // `obj` may be null, for example for `EMPTY`; it is cast before the switch but only
            // read in the `Ok` and `Fail` branches, and `Fail` checks for null first.
            BaseModel res = (BaseModel) msg.obj;
            switch (msg.what) {

                case Ok:
                    version = (VersionObj) res.getData();
                    String versNumber = getCurrentVersionNumber();
                    // Plain string equality, so "1.2" against "1.2.0" counts as new; if the local
                    // lookup failed and gave "", any server number lights the badge. The badge is
                    // only ever made visible here, never hidden.
                    if (version != null
                            && !versNumber.equals(version.getNumber())) {
                        tv_newVer.setVisibility(View.VISIBLE);
                    }

                    break;

                case Logout_Ok:
                    // Finishes every activity held in the application's `actout` list before the
                    // stored user is cleared and the landing screen opens.
                    for (int i = 0; i < KeTiStudentApplication.actout.size(); i++) {
                        KeTiStudentApplication.actout.get(i).finish();
                    }
                    setUserData(null);
                    IntentUtil.gotoActivityAndFinish(MoreActivity.this,
                            LandingActivity.class);
                    break;
                case EMPTY:
                    ToastUtil.ShortToast(MoreActivity.this, "服务器异常，请稍后再试!");
                    break;
                case Fail:
                    if (res != null)
                        ToastUtil.ShortToast(MoreActivity.this, res.getMessage());

                    dialog.dismiss();

                    break;
            }
        }

        ;
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.more_about_us:
                IntentUtil.gotoActivity(MoreActivity.this, AboutUsActivity.class);
                break;
            case R.id.more_law_notice:
                IntentUtil.gotoActivity(MoreActivity.this, LawNoticeActivity.class);
                break;
            case R.id.more_agent:
                IntentUtil.gotoActivity(MoreActivity.this, AgentActivity.class);
                break;
            case R.id.more_feedback:
                IntentUtil.gotoActivity(MoreActivity.this, FeedBackActivity.class);
                break;
            case R.id.more_call_us:
                IntentUtil.gotoActivity(MoreActivity.this, CallUsActivity.class);
                break;
            case R.id.more_current_version:
                CheckVersion();
                break;
            case R.id.exit_login:
                exitAll();
                break;

            default:
                break;
        }
    }

    /**
     * 10 means the "already latest" dialog is showing, 20 means an update was offered;
     * `onPositiveBtnClick` acts only on 20, and the value stays until the next check.
     */
    private int tag;

    /**
     * Does nothing until the background fetch has stored `version`, so a tap before the reply
     * arrives, or after a failed or skipped fetch, shows no dialog.
     */
    private void CheckVersion() {
        if (version != null) {
            try {
                String versNumber = getCurrentVersionNumber();

                if (version != null) {
                    if (version.getNumber().equals(versNumber)) {
                        // 当前已经是最新版本
                        tag = 10;
                        cusDialog.setMessage("已更新至最高版本");
                        cusDialog.cancelBtn.setVisibility(View.GONE);
                        cusDialog.setPositiveText("确认");
                        cusDialog.show();
                    } else {
                        tag = 20;
                        cusDialog.setMessage("更新当前版本至" + "V"
                                + version.getNumber());
                        cusDialog.setCancelText("否");
                        cusDialog.setPositiveText("是");
                        cusDialog.show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Needs both a network connection and a stored user; with no user it returns silently without
     * showing the dialog. Only the reply code matters here, since the `Logout_Ok` branch never
     * reads the parsed `UserInit`.
     */
    private void exitAll() {
        if (!NetUtil.isNetConnected(this)) {
            ToastUtil.ShortToast(this, "网络异常，请检查网络设置");
        } else {
            if (getUserData() != null) {
                dialog.show();
                String url = "http://server.example:81/tike/api/user/logout";
                HashMap<String, String> params = new HashMap<String, String>();
                HashMap<String, String> fileParams = new HashMap<String, String>();
                params.put("sid", getUserData().getSid());
                Type type = new TypeToken<BaseModel<UserInit>>() {
                }.getType();
                ThreadTask task = new ThreadTask(url, params, fileParams, type,
                        handler, Logout_Ok, Fail, EMPTY);
                ThreadPoolManager.getInstance().addTask(task);

            }

        }

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_more;
    }

    @Override
    protected void findViews() {
        tv_exit_login = (TextView) findViewById(R.id.exit_login);
        ll_more_about_us = (LinearLayout) findViewById(R.id.more_about_us);
        ll_more_law_notice = (LinearLayout) findViewById(R.id.more_law_notice);
        ll_more_agent = (LinearLayout) findViewById(R.id.more_agent);
        ll_more_feedback = (LinearLayout) findViewById(R.id.more_feedback);
        ll_more_call_us = (LinearLayout) findViewById(R.id.more_call_us);
        ll_more_current_version = (LinearLayout) findViewById(R.id.more_current_version);
        rl_back = (RelativeLayout) findViewById(R.id.back);
        // Must be created before `getNewVersion` runs below, because that call shows it and the
        // handler later dismisses it.
        dialog = CustomProgressDialog.createDialog(this, "正在加载...");
        tv_version_number = (TextView) findViewById(R.id.version_number);
        cusDialog = new CustomDialog(this);
        cusDialog.setCancelBtnListener(this);
        cusDialog.setPositiveListener(this);
        tv_newVer = (TextView) findViewById(R.id.newver);
        // The installed version name, or "" if the package lookup failed.
        String versNumber = getCurrentVersionNumber();
        tv_version_number.setText(versNumber);
        getNewVersion();
    }

    @Override
    protected void init() {
        tv_exit_login.setOnClickListener(this);
        ll_more_about_us.setOnClickListener(this);
        ll_more_law_notice.setOnClickListener(this);
        ll_more_agent.setOnClickListener(this);
        ll_more_feedback.setOnClickListener(this);
        ll_more_call_us.setOnClickListener(this);
        ll_more_current_version.setOnClickListener(this);
        rl_back.setOnClickListener(this);
    }

    private String getCurrentVersionNumber() {
        String versNumber = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versNumber = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versNumber;
    }

    private void getNewVersion() {
        if (!NetUtil.isNetConnected(this)) {
            ToastUtil.ShortToast(this, "网络异常，请检查网络设置");
        } else {
            // The version is fetched only when a "user" preference exists; otherwise `version`
            // stays null and the version row does nothing.
            UserObj user = (UserObj) PreferencesUtil.getPreferences(this, "user");
            if (user != null) {
                dialog.show();
                String url = "http://server.example:81/tike/api/version/item?"
                        + "type=android&role=student";
                HashMap<String, String> params = new HashMap<String, String>();
                HashMap<String, String> fileParams = new HashMap<String, String>();

                // The anonymous `TypeToken` subclass keeps the generic type, so the reply can be
                // parsed as `BaseModel<VersionObj>`, and the handler then casts `getData()` to
                // `VersionObj`.
                Type type = new TypeToken<BaseModel<VersionObj>>() {
                }.getType();
                ThreadTask task = new ThreadTask(url, params, fileParams, type,
                        handler, Ok, Fail, EMPTY);
                ThreadPoolManager.getInstance().addTask(task);

            }
        }

    }

    /**
     * Cancelling needs no extra action here.
     */
    @Override
    public void onCancelBtnClick() {

    }

    @Override
    public void onPositiveBtnClick() {
        // Acts only after the "update offered" dialog (tag 20). The file address goes to the
        // service as the "downloadUrl" extra, and an empty value starts nothing.
        if (20 == tag) {
            if (!TextUtils.isEmpty(version.getFiles())) {
                Intent inten = new Intent(this, DownloadNewVersionService.class);
                inten.putExtra("downloadUrl", version.getFiles());
                startService(inten);
            }

        }
    }

}
