/*
 * Lets the user pick a keyword, province, city, district, grade and subject, then hands the chosen
 * ids back to the caller through setResult. init starts two background requests whose replies
 * arrive in handler and fill pcobj (area tree and grades) and courseList. Each picker builds its
 * items from that data; showWheelDialog shows them and passes the picked index to choose. choose
 * keeps province, city and district consistent by clearing the lower levels whenever a higher one
 * changes. Reset clears every selection, and search packs the five ids plus the trimmed keyword
 * into the result Intent.
 */
package us.zenmelia.ketistudent.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.net.ThreadPoolManager;
import us.zenmelia.ketistudent.net.ThreadTask;
import us.zenmelia.ketistudent.obj.BaseModel;
import us.zenmelia.ketistudent.obj.City;
import us.zenmelia.ketistudent.obj.Dist;
import us.zenmelia.ketistudent.obj.District;
import us.zenmelia.ketistudent.obj.Grade;
import us.zenmelia.ketistudent.obj.PersonalCenterObj;
import us.zenmelia.ketistudent.obj.PublishObj;
import us.zenmelia.ketistudent.obj.SubjectObj;
import us.zenmelia.ketistudent.utils.NetUtil;
import us.zenmelia.ketistudent.utils.ToastUtil;
import us.zenmelia.ketistudent.view.WheelView;
import us.zenmelia.ketistudent.widget.CustomProgressDialog;

/**
 * 题目筛选：关键字、地区、年级、科目，结果返回给题目列表
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_keyword;
	private TextView tv_province;
	private TextView tv_city;
	private TextView tv_area;
	private TextView tv_grade;
	private TextView tv_course;
	private CustomProgressDialog dialog;
	/**
	 * Null until the first request succeeds, so the province and grade pickers have no items
	 * before then.
	 */
	private PersonalCenterObj pcobj;// 地区树与年级
	/**
	 * Only ever appended to by the second reply; the subject picker reads it in place, so wheel
	 * index i is element i here.
	 */
	private ArrayList<SubjectObj> courseList = new ArrayList<SubjectObj>();
	/**
	 * The province picked last, kept so the city picker can list its cities; city does the same
	 * for the district picker.
	 */
	private Dist province;
	private City city;
	/**
	 * Ids put into the result Intent; each goes back to an empty string whenever its level is
	 * cleared.
	 */
	private String provinceId = "", cityId = "", quId = "", gradeId = "", subjectId = "";
	/**
	 * Message codes handed to the ThreadTasks in init and matched again in handler's switch.
	 */
	private final int Ok = 1;
	private final int Course_Ok = 2;
	private final int Fail = -1;
	private final int EMPTY = -2;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views; msg.obj is read as the reply's BaseModel envelope.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed on every reply, so the loading dialog closes as soon as the first of the
			// two requests answers.
			dialog.dismiss();
			BaseModel res = (BaseModel) msg.obj;
			switch (msg.what) {
			case Ok:
				pcobj = (PersonalCenterObj) res.getData();
				break;
			case Course_Ok:
				courseList.addAll(((PublishObj) res.getData()).getCourse());
				break;
			case Fail:
				ToastUtil.ShortToast(SearchActivity.this, res.getMessage());
				break;
			case EMPTY:
				ToastUtil.ShortToast(SearchActivity.this, "服务器异常，请稍后再试!");
				break;
			}
		}
	};

	@Override
	protected int getContentViewId() {
		return R.layout.activity_search;
	}

	@Override
	protected void findViews() {
		dialog = CustomProgressDialog.createDialog(this, "正在加载...");
		et_keyword = (EditText) findViewById(R.id.act_search_et_keyword);
		tv_province = (TextView) findViewById(R.id.act_search_choose_province);
		tv_city = (TextView) findViewById(R.id.act_search_choose_city);
		tv_area = (TextView) findViewById(R.id.act_search_choose_county_area);
		tv_grade = (TextView) findViewById(R.id.act_search_choose_grade);
		tv_course = (TextView) findViewById(R.id.act_search_choose_course);
	}

	@Override
	protected void init() {
		// Listeners are attached before the network check, so back, reset and search still work
		// offline.
		for (int id : new int[] { R.id.back, R.id.act_search_tv_search, R.id.act_search_reset }) {
			findViewById(id).setOnClickListener(this);
		}
		for (TextView tv : new TextView[] { tv_province, tv_city, tv_area, tv_grade, tv_course }) {
			tv.setOnClickListener(this);
		}
		// With no network nothing is requested, pcobj stays null and courseList empty, so every
		// picker only shows the prompt toast.
		if (!NetUtil.isNetConnected(this)) {
			ToastUtil.ShortToast(this, "网络异常，请检查网络设置");
			return;
		}
		dialog.show();
		// Area tree and grades; the reply reaches handler as Ok or as one of the failure codes.
		ThreadPoolManager.getInstance().addTask(new ThreadTask("http://api.example:81/tike/api/member/info",
				new HashMap<String, String>(), new HashMap<String, String>(),
				new TypeToken<BaseModel<PersonalCenterObj>>() {
				}.getType(), handler, Ok, Fail, EMPTY));
		// Course list for the subject picker, reported to handler as Course_Ok.
		ThreadPoolManager.getInstance().addTask(new ThreadTask("http://service.example:81/tike/api/question/add",
				new HashMap<String, String>(), new HashMap<String, String>(),
				new TypeToken<BaseModel<PublishObj>>() {
				}.getType(), handler, Course_Ok, Fail, EMPTY));
	}

	@Override
	public void onClick(View v) {
		// Picker cases fill items and title and break to showWheelDialog; the other cases return
		// before reaching it.
		ArrayList<String> items = new ArrayList<String>();
		String title = "";
		switch (v.getId()) {
		case R.id.back:
			finish();
			return;
		case R.id.act_search_reset:
			// Clearing province and city as well as the ids means the city and district pickers
			// stay empty until a new province is picked.
			province = null;
			city = null;
			provinceId = cityId = quId = gradeId = subjectId = "";
			et_keyword.setText("");
			setUnlimited(tv_province, tv_city, tv_area, tv_grade, tv_course);
			return;
		case R.id.act_search_tv_search:
			Intent data = new Intent();
			// All six extras are always sent, chosen or not.
			data.putExtra("keyword", et_keyword.getText().toString().trim());
			data.putExtra("provinceId", provinceId);
			data.putExtra("cityId", cityId);
			data.putExtra("quId", quId);
			data.putExtra("gradeId", gradeId);
			data.putExtra("subjectId", subjectId);
			setResult(RESULT_OK, data);
			finish();
			return;
		case R.id.act_search_choose_province:
			title = "省份";
			if (pcobj != null) {
				for (Dist d : pcobj.getDist()) {
					items.add(d.getName());
				}
			}
			break;
		case R.id.act_search_choose_city:
			title = "城市";
			// Example: tapping city before any province leaves items empty, and showWheelDialog
			// shows the prompt instead of a dialog.
			if (province != null) {
				for (City c : province.getCity()) {
					items.add(c.getName());
				}
			}
			break;
		case R.id.act_search_choose_county_area:
			title = "区县";
			if (city != null) {
				for (District d : city.getDistrict()) {
					items.add(d.getName());
				}
			}
			break;
		case R.id.act_search_choose_grade:
			title = "年级";
			if (pcobj != null) {
				for (Grade g : pcobj.getGrade()) {
					items.add(g.getName());
				}
			}
			break;
		case R.id.act_search_choose_course:
			title = "科目";
			for (SubjectObj s : courseList) {
				items.add(s.getName());
			}
			break;
		}
		// The tapped view is the TextView that will display the chosen name.
		showWheelDialog((TextView) v, title, items);
	}

	/**
	 * 五个选项共用的滚轮对话框，确定后记下所选一项
	 */
	private void showWheelDialog(final TextView tv, String title, ArrayList<String> items) {
		// Empty items mean the data has not loaded or the parent level has not been chosen yet.
		if (items.isEmpty()) {
			ToastUtil.ShortToast(this, "请先选择上一级");
			return;
		}
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		// Shown before the window is changed, so the custom layout set below replaces the content
		// the dialog installs when shown.
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(true);
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.whellview_dialog);
		View view = window.getDecorView();
		final WheelView wva = (WheelView) view.findViewById(R.id.whellview);
		((TextView) view.findViewById(R.id.whellview_title)).setText(title);
		wva.setOffset(1);
		wva.setItems(items);
		view.findViewById(R.id.whellview_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
		view.findViewById(R.id.whellview_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
				// choose runs before the label changes; it maps the wheel index back into the same
				// list the items were built from.
				choose(tv.getId(), wva.getCurrentIndex());
				tv.setText(wva.getCurrentString());
			}
		});
	}

	/**
	 * 记下所选一项；省份或城市改变时清空下级
	 */
	private void choose(int id, int index) {
		switch (id) {
		case R.id.act_search_choose_province:
			// A new province invalidates city and district, so both are cleared and their labels
			// reset.
			province = pcobj.getDist().get(index);
			provinceId = province.getId();
			city = null;
			cityId = quId = "";
			setUnlimited(tv_city, tv_area);
			break;
		case R.id.act_search_choose_city:
			// A new city keeps the province but clears the district.
			city = province.getCity().get(index);
			cityId = city.getId();
			quId = "";
			setUnlimited(tv_area);
			break;
		case R.id.act_search_choose_county_area:
			quId = city.getDistrict().get(index).getId();
			break;
		// Grade and subject have no dependent levels, so only their own id changes.
		case R.id.act_search_choose_grade:
			gradeId = pcobj.getGrade().get(index).getGrade_id();
			break;
		case R.id.act_search_choose_course:
			subjectId = courseList.get(index).getCourse_id();
			break;
		}
	}

	/**
	 * Writes the shared placeholder label on each given view; used by reset and when a parent
	 * level changes.
	 */
	private void setUnlimited(TextView... tvs) {
		for (TextView tv : tvs) {
			tv.setText("不限");
		}
	}
}
