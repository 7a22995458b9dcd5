/*
 * A two-button confirmation dialog with a message. The constructor inflates the layout and wires
 * both buttons to onClick. onClick always dismisses the dialog first, then calls the cancel
 * listener for the cancel view or the positive listener for any other view. When a listener is
 * missing, the dialog simply closes.
 */
package us.zenmelia.ketistudent.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import us.zenmelia.ketistudent.R;

/**
 * 提示对话框：一段文字，取消/确定两个按钮；点按钮关闭对话框并回调
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

	public View cancelBtn;// 取消按钮，可隐藏
	private TextView tv_message;
	private TextView tv_cancel;
	private TextView tv_positive;
	private CancelBtnListener cancelBtnListener;
	private PositiveListener positiveListener;

	public CustomDialog(Context context) {
		super(context, R.style.myDialogTheme);
		// The window feature must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 在构造中建好视图，show()前后都可设置文字
		setContentView(R.layout.custome_dialog);
		tv_message = (TextView) findViewById(R.id.customdialog_message);
		tv_cancel = (TextView) findViewById(R.id.customdialog_negitave);
		tv_positive = (TextView) findViewById(R.id.customdialog_positive);
		cancelBtn = tv_cancel;
		tv_cancel.setOnClickListener(this);
		tv_positive.setOnClickListener(this);
	}

	public void setMessage(String message) {
		tv_message.setText(message);
	}

	public void setCancelText(String text) {
		tv_cancel.setText(text);
	}

	public void setPositiveText(String text) {
		tv_positive.setText(text);
	}

	public void setCancelBtnListener(CancelBtnListener listener) {
		this.cancelBtnListener = listener;
	}

	public void setPositiveListener(PositiveListener listener) {
		this.positiveListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismissing first means the dialog is already closing whichever listener runs, even when
		// none is set.
		dismiss();
		if (v == tv_cancel) {
			if (cancelBtnListener != null) {
				cancelBtnListener.onCancelBtnClick();
			}
		} else if (positiveListener != null) {
			positiveListener.onPositiveBtnClick();
		}
	}

	public interface CancelBtnListener {
		void onCancelBtnClick();
	}

	public interface PositiveListener {
		void onPositiveBtnClick();
	}
}
