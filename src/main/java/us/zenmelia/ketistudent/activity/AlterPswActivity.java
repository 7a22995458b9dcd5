/*
 * Lets the user change their password with two masked fields, an old and a new password, each with
 * its own show/hide toggle. onClick handles the back button, both toggles and submit. Submit
 * checks both fields in turn, then submitDataToServer checks the network, builds a ThreadTask with
 * the form fields and a Gson response type, and queues it on ThreadPoolManager. The outcome comes
 * back to the main thread through handler, which shows a toast and closes the page on success.
 * init registers listeners on the views that findViews assigns, so findViews must run first.
 */
package us.zenmelia.ketistudent.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.net.ThreadPoolManager;
import us.zenmelia.ketistudent.net.ThreadTask;
import us.zenmelia.ketistudent.obj.BaseModel;
import us.zenmelia.ketistudent.obj.UserObj;
import us.zenmelia.ketistudent.utils.NetUtil;
import us.zenmelia.ketistudent.utils.ToastUtil;

/**
 * 修改密码页面
 * 
 */
public class AlterPswActivity extends BaseActivity implements
        View.OnClickListener {
    private RelativeLayout rl_back;// 返回按钮
    private TextView tv_validation_alter_btn;// 确认修改按钮
    private ImageButton ys_psw_isshow;// 原始密码是否可见按钮
    private ImageButton new_psw_isshow;// 新密码是否可见按钮

    private EditText et_input_yuan_psw;// 输入原密码的编辑框
    private EditText et_input_new_psw;// 输入新密码的编辑框

    /**
     * Result codes handed to ThreadTask. handleMessage switches on these same values in msg.what,
     * so they must stay distinct.
     */
    private final int Ok = 1;
    private final int Fail = -1;
    private final int EMPTY = -2;

    /**
     * True while a field masks its text. Both start true, so the first tap on a toggle reveals
     * that password.
     */
    private boolean isYuanPswHidden = true;
    private boolean isNewPswHidden = true;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_alter_password;
    }

    @Override
    protected void findViews() {
        rl_back = (RelativeLayout) findViewById(R.id.back);
        tv_validation_alter_btn = (TextView) findViewById(R.id.validation_alter_btn);
        ys_psw_isshow = (ImageButton) findViewById(R.id.yuan_psw_isshow);
        new_psw_isshow = (ImageButton) findViewById(R.id.new_psw_isshow);
        et_input_yuan_psw = (EditText) findViewById(R.id.input_yuan_psw);
        et_input_new_psw = (EditText) findViewById(R.id.input_new_psw);
    }

    @Override
    protected void init() {
        rl_back.setOnClickListener(this);
        tv_validation_alter_btn.setOnClickListener(this);
        ys_psw_isshow.setOnClickListener(this);
        new_psw_isshow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            // 控制原密码是否显示的按键点击事件
            case R.id.yuan_psw_isshow:
                // Each tap flips between PasswordTransformationMethod (masked) and
                // HideReturnsTransformationMethod (plain text) and swaps the icon to match. The
                // flag is updated last so the next tap takes the other branch.
                if (isYuanPswHidden) {
                    et_input_yuan_psw
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                    ys_psw_isshow.setBackgroundResource(R.drawable.landing_mimakejian);
                    isYuanPswHidden = false;
                } else {
                    et_input_yuan_psw
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                    ys_psw_isshow.setBackgroundResource(R.drawable.landing_mimabukejian);
                    isYuanPswHidden = true;
                }
                et_input_yuan_psw.postInvalidate();
                // Putting the selection at the text length keeps the caret after the last
                // character when the transformation changes. For example, with "abc123" the caret
                // goes to position 6.
                CharSequence charSequence = et_input_yuan_psw.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            // 控制新密码是否显示的按键点击事件
            case R.id.new_psw_isshow:
                if (isNewPswHidden) {
                    et_input_new_psw
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                    new_psw_isshow
                            .setBackgroundResource(R.drawable.landing_mimakejian);
                    isNewPswHidden = false;
                } else {
                    et_input_new_psw
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                    new_psw_isshow
                            .setBackgroundResource(R.drawable.landing_mimabukejian);
                    isNewPswHidden = true;
                }
                // Same redraw and caret handling as for the old-password field.
                et_input_new_psw.postInvalidate();
                CharSequence new_charSequence = et_input_new_psw.getText();
                if (new_charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) new_charSequence;
                    Selection.setSelection(spanText, new_charSequence.length());
                }
                break;
            // 提交按钮点击事件
            case R.id.validation_alter_btn:
                // Checks run in a fixed order: old password empty, old password length, new
                // password empty, new password length. Only the first failure is shown, and the
                // request is sent only when all four pass.
                if (TextUtils.isEmpty(et_input_yuan_psw.getText().toString().trim())) {
                    ToastUtil.ShortToast(AlterPswActivity.this, "请输入6-12位原密码！");
                } else {
                    // Length is measured after trim, so "  abc12  " counts as 5 and is rejected. 6
                    // and 12 characters pass, while 5 and 13 do not.
                    if (et_input_yuan_psw.getText().toString().trim().length() > 12 || et_input_yuan_psw.getText().toString().trim().length() < 6) {
                        ToastUtil.ShortToast(AlterPswActivity.this, "请输入正确的6-12位原密码");
                    } else {
                        if (TextUtils.isEmpty(et_input_new_psw.getText().toString().trim())) {
                            ToastUtil.ShortToast(AlterPswActivity.this, "请输入6-12位新密码！");
                        }else{
                            if (et_input_new_psw.getText().toString().trim().length() > 12 || et_input_new_psw.getText().toString().trim().length() < 6) {
                                ToastUtil.ShortToast(AlterPswActivity.this, "请输入正确的6-12位新密码");
                            }else
                                submitDataToServer();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    // 私有
    private void submitDataToServer() {

        // Without a connection it returns before any task is built, so handler receives no
        // message.
        if (!NetUtil.isNetConnected(this)) {
            ToastUtil.ShortToast(AlterPswActivity.this, "网络异常，请检查网络设置");
            return;
        }

        String url = "http://www.service.example:81/tike/api/user/changePassword";
        // text carries the form fields sent to the server. files stays empty, so no file parts are
        // added.
        HashMap<String, String> text = new HashMap<String, String>();
        HashMap<String, String> files = new HashMap<String, String>();
        text.put("old_password", et_input_yuan_psw.getText().toString().trim());
        text.put("new_password", et_input_new_psw.getText().toString().trim());

        // 1, 构建ThreadTask需要用到的参数
        Type type = new TypeToken<BaseModel<UserObj>>() {
        }.getType();
        ThreadTask task = new ThreadTask(url, text, files, type, handler, Ok, Fail,
                EMPTY);

        // 2, 将任务加入到任务池之中，等待线程池自动完成处理
        ThreadPoolManager.getInstance().addTask(task);
    }

    // 处理子线程消息的主线程消息处理器
    @SuppressWarnings("unchecked")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This unchecked cast may yield null. Only the Fail branch reads res, and it checks
            // for null first. EMPTY shows a fixed message instead.
            BaseModel<UserObj> res = (BaseModel<UserObj>) msg.obj;
            switch (msg.what) {
                case Ok:
                    // The success toast is queued before finish() closes the page.
                    showPromptDialog("密码修改成功");
                    AlterPswActivity.this.finish();
                    break;
                case Fail:
                    if (res != null) {
                        // The server's message is appended after a fixed prefix. When res is null,
                        // no toast appears at all.
                        ToastUtil.ShortToast(AlterPswActivity.this, "密码修改不成功," + res.getMessage());
                    }
                    break;
                case EMPTY:
                    ToastUtil.ShortToast(AlterPswActivity.this, "服务器异常,请稍后再试");
                    break;
                default:
                    break;
            }
        }
    };

    private void showPromptDialog(String message) {
        LayoutInflater inflater = getLayoutInflater();
        // Inflates a custom layout whose prompt_text view receives the message, and uses it as the
        // toast's view.
        View layout = inflater.inflate(R.layout.dialog_prompt, (ViewGroup) findViewById(R.id.dialog_prompt));
        TextView text = (TextView) layout.findViewById(R.id.prompt_text);
        text.setText(message);
        Toast toast = new Toast(this);
        // Centers the toast vertically, then shifts it by the fixed y offset. It shows for the
        // long duration.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, -114);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
