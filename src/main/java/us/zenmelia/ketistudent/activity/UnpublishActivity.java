package us.zenmelia.ketistudent.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.adapter.ListWheelAdapter;
import us.zenmelia.ketistudent.adapter.NumericWheelAdapter;
import us.zenmelia.ketistudent.adapter.OnCustomListener;
import us.zenmelia.ketistudent.adapter.OnWheelChangedListener;
import us.zenmelia.ketistudent.adapter.SendMsgAdapter;
import us.zenmelia.ketistudent.net.ThreadPoolManager;
import us.zenmelia.ketistudent.net.ThreadTask;
import us.zenmelia.ketistudent.obj.BaseModel;
import us.zenmelia.ketistudent.obj.Picture;
import us.zenmelia.ketistudent.obj.PublicInfoObj;
import us.zenmelia.ketistudent.obj.PublishObj;
import us.zenmelia.ketistudent.obj.QuestionObj;
import us.zenmelia.ketistudent.obj.SubjectInfo;
import us.zenmelia.ketistudent.obj.SubjectObj;
import us.zenmelia.ketistudent.utils.NetUtil;
import us.zenmelia.ketistudent.utils.PictureUtils;
import us.zenmelia.ketistudent.utils.ResizeImage;
import us.zenmelia.ketistudent.utils.ToastUtil;
import us.zenmelia.ketistudent.widget.CustomProgressDialog;
import us.zenmelia.ketistudent.widget.DateWheelView;
import us.zenmelia.ketistudent.widget.MyGridView;

/**
 * 编辑未发布的提问
 */
public class UnpublishActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout back;//返回
	private EditText content;//提问内容
	private EditText money;//总酬金
	private MyGridView picGv;//图片列表
	private Button save;//保存
	private Button publish;//发布
	private TextView tv_teacher;//教师
	private TextView tv_course;//课程
	private TextView grade;//程度
	private TextView time;//限制时间
	private ImageView pb;
	private LinearLayout ll_all;//准备放置其他内容

	private RelativeLayout subject;//学科设置
	private RelativeLayout teacher;//教师选择
	/**
	 * Tapping this icon opens the date and time wheel dialog, which fills the time field.
	 */
	private ImageView fixdate;
	private TextView tv_sure;
	private TextView tv_cancel;
	/**
	 * The wheels are fields, not locals, so that each change listener in showDateTimePicker can
	 * read the current items of all five wheels.
	 */
	private DateWheelView wv_year;//年轮
	private DateWheelView wv_month;//月轮
	private DateWheelView wv_day;//日轮
	private DateWheelView wv_hour;//小时
	private DateWheelView wv_minute;//分轮

	//发送照片列表
	private SendMsgAdapter adapter;

	//发送图片列表
	private ArrayList<String> list;
	//从服务器下载到的图片数据
	private ArrayList<Picture> answerPicList = new ArrayList<Picture>();
	//压缩后的文件列表
	private ArrayList<String> uploadlist;
	//相机或者相册选择到的图片的列表
	private ArrayList<String> cameralist;

	//相册选择的图片返回列表
	private ArrayList<String> pathList;
	//科目列表
	private ArrayList<SubjectObj> courseList;
	//教师列表
	private ArrayList<SubjectObj> teacherList;

	//dialog
	private CustomProgressDialog dialog;
	/**
	 * Empty means no teacher was chosen; in that case uploadPic leaves teacher_id out of the
	 * request.
	 */
	private String teacherId;//教师id
	private String questionId;//问题id
	/**
	 * Must be non-empty before checkData lets a save or publish go ahead; it is set from the draft
	 * or from the course picker.
	 */
	private String courseId;//课程id

	//1000保存 2000发布
	private int tag;

	/**
	 * The current year, read in findViews; it is the first value of the year wheel, so wheel index
	 * 0 stands for this year.
	 */
	private int START_YEAR;

	/**
	 * Message codes. Each request passes its own success code plus Fail and EMPTY to ThreadTask,
	 * and handler switches on them; Resize is sent by the compression thread.
	 */
	private final int Ok=1;
	private final int Resize=2;//压缩完成
	private final int Upload_Ok=3;//上传成功
	private final int Fail=-1;
	private final int EMPTY=-2;
	private final int SUBJECT_Ok=4;//获取到科目列表
	private final int Del_Ok=5;//图片删除成功
	/**
	 * Grid position of a server picture whose delete request is pending; Del_Ok removes this
	 * position from list.
	 */
	private int index;//点击后得到的position

	//Handler返回数据
	Handler handler = new Handler() {
		// The handler is created along with the activity on the main thread, so its messages run
		// there and can update views directly.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// For server replies obj holds the parsed BaseModel; Resize is sent as an empty
			// message, so res is null in that case and is not read.
			BaseModel res = (BaseModel) msg.obj;
			switch (msg.what) {
				// uploadlist is cleared on every failure so the next attempt compresses cameralist
				// again from scratch and the size check in ResizePicture can match.
				case EMPTY:
					dialog.dismiss();
					uploadlist.clear();
					ToastUtil.ShortToast(UnpublishActivity.this, "服务器异常,请稍后再试");
					break;
				case Fail:
					dialog.dismiss();
					uploadlist.clear();
					if (res != null) {
						ToastUtil.ShortToast(UnpublishActivity.this, res.getMessage());
					}
					break;
				// Reply to getDataFromServer: fills the picker lists and the form, and only then
				// reveals ll_all, which init hid.
				case Ok:
					PublishObj publish = (PublishObj) res.getData();
					if (publish != null) {
						ll_all.setVisibility(View.VISIBLE);
						ArrayList<SubjectObj> courseLis = publish.getCourse();
						courseList.addAll(courseLis);
						ArrayList<SubjectObj> teacherLis = publish.getTeacher();
						// A leading "不指定" entry with an empty teacher id; picking it in the
						// teacher wheel clears teacherId instead of setting one.
						SubjectObj sub = new SubjectObj();
						sub.setName("不指定");
						sub.setTeacher_id("");
						teacherList.add(sub);
						teacherList.addAll(teacherLis);
						grade.setText(publish.getGrade());
						//获取得到的题目信息
						if (publish.getQuestion() != null) {
							QuestionObj question = publish.getQuestion();
							// answerPicList is kept so that a deleted grid URL can be matched back
							// to its pic_id; its URLs are also appended to list so the grid shows
							// them.
							answerPicList = question.getPicture();
							if (answerPicList.size() > 0) {
								for (int i = 0; i < answerPicList.size(); i++) {
									list.add(answerPicList.get(i).getUrl());
								}
								setAdapter();
							}
							//获取课程信息等
							content.setText(question.getKeyword());
							adapter.notifyDataSetChanged();
							courseId = question.getCourse_id();
							teacherId = question.getTeacher_id();
							money.setText(question.getBounty());
							if (TextUtils.isEmpty(publish.getCourse_name())) {
								tv_course.setHint("请选择科目");
							} else {
								tv_course.setText(publish.getCourse_name());
							}
							if (TextUtils.isEmpty(publish.getTeacher_name())) {
								tv_teacher.setHint("请选择教师");
							} else {
								tv_teacher.setText(publish.getTeacher_name());
							}
							// expire_at is in seconds and Date wants milliseconds, so "60" becomes
							// 60000 ms.
							long expireMillis = Long.parseLong(question.getExpire_at()) * 1000;
							Date date = new Date(expireMillis);
							// checkData and setDate use the same pattern, so the text round-trips.
							SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							time.setText(formatter.format(date));
						}
					}
					break;
				// Sent by the compression thread once every new picture has a compressed copy; the
				// upload itself is started here on the main thread.
				case Resize:
					uploadPic();
					break;
				case Upload_Ok:
					dialog.dismiss();
					if (1000 == tag) {
						ToastUtil.ShortToast(UnpublishActivity.this, "保存成功");
					} else if (2000 == tag) {
						ToastUtil.ShortToast(UnpublishActivity.this, "发布成功");
					}
					uploadlist.clear();
					cameralist.clear();
					// 300 tells the caller that the draft was saved or published; the back button
					// returns 980 instead.
					setResult(300);
					finish();
					break;
				// The list entry is removed only after the server confirms the delete, at the
				// position stored in index.
				case Del_Ok:
					dialog.dismiss();
					list.remove(index);
					setAdapter();
					break;

			}
		}
	};

	@Override
	protected int getContentViewId() {
		return R.layout.activity_publish;
	}

	@Override
	protected void findViews() {
		// One progress dialog is shared by every request; the handler dismisses it on success or
		// failure.
		dialog = CustomProgressDialog.createDialog(UnpublishActivity.this, "正在加载...");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		// Formats the current time with pattern "yyyy", so START_YEAR holds the four-digit year as
		// an int.
		START_YEAR = Integer.valueOf(sdf.format(new Date(System.currentTimeMillis())));
		back = (RelativeLayout) findViewById(R.id.act_publish_back);
		ll_all = (LinearLayout) findViewById(R.id.act_publish_all);
		content = (EditText) findViewById(R.id.act_publish_et_content);
		money = (EditText) findViewById(R.id.act_publish_totalmoney);
		picGv = (MyGridView) findViewById(R.id.act_publish_grid_view);
		grade = (TextView) findViewById(R.id.act_publish_grade);
		time = (TextView) findViewById(R.id.act_publish_time);
		tv_course = (TextView) findViewById(R.id.act_publish_tv_course);
		tv_teacher = (TextView) findViewById(R.id.act_publish_tv_teacher);

		subject = (RelativeLayout) findViewById(R.id.act_publish_subject);
		teacher = (RelativeLayout) findViewById(R.id.act_publish_teacher);
		save = (Button) findViewById(R.id.act_publish_btn_save);
		publish = (Button) findViewById(R.id.act_publish_btn_publish);
		fixdate = (ImageView) findViewById(R.id.act_publish_iv_fextime);

		// Missing or empty, the requests below simply send no question_id.
		if (getIntent() != null) {
			questionId = getIntent().getStringExtra("question_id");
		}
	}

	//请求提问详情（使用当前的questionId）
	private void getDataSubjectInfo(String id) {
		// Queues a question/info request that carries the questionId field when it is set; the
		// reply arrives as SUBJECT_Ok, Fail or EMPTY.
		if (!NetUtil.isNetConnected(UnpublishActivity.this)) {
			ToastUtil.ShortToast(UnpublishActivity.this, "网络异常，请检查网络设置");
			return;
		} else {
			String url = "http://www.service.example:81/tike/api/question/info";
			HashMap<String, String> params = new HashMap<String, String>();
			HashMap<String, String> fileParams = new HashMap<String, String>();
			if (!TextUtils.isEmpty(questionId)) {
				params.put("question_id", questionId);
			}
			Type type = new TypeToken<BaseModel<SubjectInfo>>() {
			}.getType();
			ThreadTask task = new ThreadTask(url, params, fileParams, type, handler, SUBJECT_Ok,
					Fail, EMPTY);
			ThreadPoolManager.getInstance().addTask(task);
		}

	}

	@Override
	protected void init() {
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		publish.setOnClickListener(this);
		subject.setOnClickListener(this);
		teacher.setOnClickListener(this);
		fixdate.setOnClickListener(this);
		// The lists must exist before getDataFromServer runs, because the Ok handler appends to
		// them.
		list = new ArrayList<String>();
		uploadlist = new ArrayList<String>();
		cameralist = new ArrayList<String>();
		pathList = new ArrayList<String>();
		courseList = new ArrayList<SubjectObj>();
		teacherList = new ArrayList<SubjectObj>();
		adapter = new SendMsgAdapter(this, list);
		// Hidden until the Ok reply has filled the form.
		ll_all.setVisibility(View.GONE);
		setAdapter();
		getDataFromServer();
	}


	@Override
	public void onClick(View v) {
		// 980 tells the caller that the user left without saving.
		if (v == back) {
			setResult(980);
			finish();
		} else if (v == subject) {
			// The soft keyboard is hidden so that it does not cover the wheel dialog, which sits
			// at the bottom of the window.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			//隐藏软键盘
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			if (courseList.size() > 0) {
				// tag 10 or 20 marks which picker is open; showPopWindow reads it for the title
				// and again when the choice is confirmed.
				tag = 10;
				showPopWindow(courseList);
			} else {
				ToastUtil.ShortToast(this, "暂无内容");
			}
		} else if (v == teacher) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			//隐藏软键盘
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			if (teacherList.size() > 0) {
				tag = 20;
				showPopWindow(teacherList);
			} else {
				ToastUtil.ShortToast(this, "暂无内容");
			}
		} else if (v == fixdate) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			//隐藏软键盘
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			showDateTimePicker();
		} else if (v == save) {
			// tag 1000 or 2000 is read later by uploadPic for the status value and by Upload_Ok
			// for the toast; it replaces any picker value left in tag.
			tag = 1000;
			checkData();
		} else if (v == publish) {
			tag = 2000;
			checkData();
		}
	}

	//数据校验
	private void checkData() {
		// The checks run in order, and the first one that fails shows its toast and stops; nothing
		// is sent until all of them pass.
		if (TextUtils.isEmpty(content.getText().toString().trim())) {
			ToastUtil.ShortToast(this, "请输入发布内容");
		} else if (TextUtils.isEmpty(courseId)) {
			ToastUtil.ShortToast(this, "请选择课程");
		} else if (TextUtils.isEmpty(money.getText().toString().trim())) {
			ToastUtil.ShortToast(this, "请输入悬赏金额");
		} else if ("0".equals(money.getText().toString().trim()) || "00".equals(money.getText().toString().trim()) || "000".equals(money.getText().toString().trim())) {
			ToastUtil.ShortToast(this, "请输入正确的悬赏金额");
		} else if (TextUtils.isEmpty(time.getText().toString().trim())) {
			ToastUtil.ShortToast(this, "限制时间不能为空");
		} else {
			try {
				// The deadline text is parsed with the same pattern setDate and the Ok handler
				// write, so an entry such as year-3-5 09:07 reads back as that minute.
				String deadlineText = time.getText().toString().trim();
				long dangqianTime = System.currentTimeMillis();
				Calendar c = Calendar.getInstance();
				c.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(deadlineText));
				long deadlineMillis = c.getTimeInMillis();
				// A deadline that has already passed since it was picked is caught here, even
				// though setDate accepted it at the time.
				if (deadlineMillis < dangqianTime) {
					ToastUtil.ShortToast(this, "限制时间必须大于当前时间");
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Only newly added local pictures need compressing; when there are none, the request
			// is sent straight away with no picture files.
			if (cameralist.size() > 0) {
				ResizePicture();
			} else {
				uploadPic();
			}
		}
	}

	//设置图片adapter
	private void setAdapter() {
		// Called again after every change to list, and it binds the adapter and the click listener
		// anew each time.
		picGv.setAdapter(adapter);
		adapter.setOnCustomListener(new OnCustomListener() {
			@Override
			public void onCustomerListener(View v, final int position) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				//隐藏软键盘
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				switch (v.getId()) {
					case R.id.gridview_iv:
						// The grid shows one tile past the last image, and a tap on that tile
						// opens the photo picker; taps on existing images do nothing.
						if (position > list.size() - 1) {
							PictureUtils.doPickPhotoAction(UnpublishActivity.this, 2, list.size(), 4);
						}
						break;
					case R.id.gridview_delete:
						// A local picture is dropped from both lists at once, whereas a server
						// picture needs a delete request first.
						if (cameralist.contains(list.get(position))) {
							cameralist.remove(list.get(position));
							list.remove(list.get(position));
						} else {
							if (answerPicList.size() > 0) {
								for (int i = 0; i < answerPicList.size(); i++) {
									// Server pictures are found by URL, and index records the grid
									// position so Del_Ok knows which entry to remove.
									if (answerPicList.get(i).getUrl().equals(list.get(position))) {
										index = position;
										//网络请求删除数据
										delPicFromServer(answerPicList.get(i).getPic_id());

									}
								}
							}
						}
						// For a server picture list is still unchanged at this point; the grid
						// updates again when Del_Ok removes the entry.
						adapter.notifyDataSetChanged();
						break;
				}

			}
		});
		adapter.notifyDataSetChanged();
	}

	/**
	 * Sends the pic/del request for one server picture id, with the progress dialog showing; the
	 * reply comes back as Del_Ok, Fail or EMPTY.
	 */
	private void delPicFromServer(String id) {
		if (!NetUtil.isNetConnected(UnpublishActivity.this)) {
			ToastUtil.ShortToast(UnpublishActivity.this, "网络异常，请检查网络设置");
			return;
		} else {
			dialog.show();
			String url = "http://www.service.example:81/tike/api/pic/del";
			HashMap<String, String> params = new HashMap<String, String>();
			HashMap<String, String> fileParams = new HashMap<String, String>();
			params.put("id", id);
			Type type = new TypeToken<BaseModel<PublicInfoObj>>() {
			}.getType();
			ThreadTask task = new ThreadTask(url, params, fileParams, type, handler, Del_Ok,
					Fail, EMPTY);
			ThreadPoolManager.getInstance().addTask(task);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed pick results are ignored and leave the grid untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					try {
						// The camera result is read from the file in external storage named
						// PictureUtils.picTime plus "temp_pic.png", and the scan broadcast asks
						// the media scanner to index that file.
						Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
								PictureUtils.picTime + "temp_pic.png"));
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
						String path = "file://" + uri.getPath();
						cameralist.add(path);
						list.add(path);
						// picTime is cleared once its file has been taken into the lists.
						PictureUtils.picTime = "";
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:
					if (data != null) {
						// The picker returns plain file paths in the "pathList" extra, and each
						// one is added to both lists with the prefix.
						pathList = data.getStringArrayListExtra("pathList");
						for (int i = 0; i < pathList.size(); i++) {
							String path = "file://" + pathList.get(i);
							cameralist.add(path);
							list.add(path);
						}
					}
					break;
			}
			// Rebinds the grid so that the new pictures show up.
			setAdapter();
		}
	}

	//显示弹出框
	private void showPopWindow(final ArrayList<SubjectObj> list) {
		// The dialog is shown before its window content is set, because the dialog builds its own
		// layout when it is first shown and would otherwise replace this one.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(true);
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.wheel_layout);
		View contentView = window.getDecorView();
		final DateWheelView wheelView = (DateWheelView) contentView.findViewById(R.id.wheel_data);
		TextView tv_sure = (TextView) contentView.findViewById(R.id.wheel_tv_sure);
		TextView tv_cancel = (TextView) contentView.findViewById(R.id.wheel_tv_cancel);
		TextView tv_title = (TextView) contentView.findViewById(R.id.wheel_tv_title);
		wheelView.TEXT_SIZE = (int) getResources().getDimension(R.dimen.dim38);
		if (10 == tag) {
			tv_title.setText("科目");
		} else if (20 == tag) {
			tv_title.setText("教师");
		}
		// Not cyclic, so the wheel stops at the first and last entries.
		wheelView.setCyclic(false);
		wheelView.setAdapter(new ListWheelAdapter(list));
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				if (10 == tag) {
					// The wheel's current item is an index into the list passed in, so the chosen
					// entry's id and name are read from that same index.
					courseId = list.get(wheelView.getCurrentItem()).getCourse_id();
					tv_course.setText(list.get(wheelView.getCurrentItem()).getName());
				} else if (20 == tag) {
					// The placeholder entry is recognised by its name, and choosing it resets
					// teacherId to empty and puts the prompt back in the field.
					if (!"不指定".equals(list.get(wheelView.getCurrentItem()).getName())) {
						teacherId = list.get(wheelView.getCurrentItem()).getTeacher_id();
						tv_teacher.setText(list.get(wheelView.getCurrentItem()).getName());
					} else {
						teacherId = "";
						tv_teacher.setText("请选择教师");
					}
				}
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Asks question/add for the form data, sending question_id when one is set; the reply is
	 * parsed as PublishObj and handled under Ok.
	 */
	private void getDataFromServer() {
		if (!NetUtil.isNetConnected(UnpublishActivity.this)) {
			ToastUtil.ShortToast(UnpublishActivity.this, "网络异常，请检查网络设置");
			return;
		} else {
			String url = "http://www.service.example:81/tike/api/question/add";
			HashMap<String, String> params = new HashMap<String, String>();
			HashMap<String, String> fileParams = new HashMap<String, String>();
			if (!TextUtils.isEmpty(questionId)) {
				params.put("question_id", questionId);
			}
			Type type = new TypeToken<BaseModel<PublishObj>>() {
			}.getType();
			ThreadTask task = new ThreadTask(url, params, fileParams, type, handler, Ok,
					Fail, EMPTY);
			ThreadPoolManager.getInstance().addTask(task);
		}
	}
	//压缩图片
	private void ResizePicture() {
		// The network is checked before compressing, so no work is done when the upload could not
		// be sent anyway.
		if (!NetUtil.isNetConnected(UnpublishActivity.this)) {
			ToastUtil.ShortToast(UnpublishActivity.this, "网络异常，请检查网络设置");
			return;
		} else {
			dialog.show();
			// Compression runs off the main thread, and the result is passed back through handler
			// with the Resize code.
			new Thread() {
				@Override
				public void run() {
					for (int i = 0; i < cameralist.size(); i++) {
						String path = ResizeImage.convertBitmap(cameralist.get(i).replace("file://", ""));
						uploadlist.add(path);
					}
					// Relies on uploadlist being empty at the start: for example, 3 new pictures
					// give 3 compressed paths, and only then is Resize sent.
					if (uploadlist.size() == cameralist.size()) {
						handler.sendEmptyMessage(Resize);
					}
					super.run();
				}
			}.start();
		}
	}

	/**
	 * Sends question/save with the form fields and any compressed pictures; it is reached either
	 * from checkData directly or from the Resize message.
	 */
	private void uploadPic() {
		if (!NetUtil.isNetConnected(UnpublishActivity.this)) {
			ToastUtil.ShortToast(UnpublishActivity.this, "网络异常，请检查网络设置");
			// As on a failed reply: the dialog from ResizePicture closes and the next try resizes anew.
			dialog.dismiss();
			uploadlist.clear();
			return;
		} else {
			// When coming from ResizePicture the dialog is already showing, so it is only shown
			// here if it is not.
			if (!dialog.isShowing()) {
				dialog.show();
			}
			String url = "http://www.service.example:81/tike/api/question/save";
			HashMap<String, String> params = new HashMap<String, String>();
			HashMap<String, String> fileParams = new HashMap<String, String>();
			params.put("keyword", content.getText().toString().trim());
			params.put("bounty", money.getText().toString().trim());
			params.put("course_id", courseId);
			// Sent as the displayed "yyyy-MM-dd HH:mm" text, not as the seconds value that the
			// server supplies in the draft.
			params.put("expire_at", time.getText().toString());
			if (!TextUtils.isEmpty(teacherId)) {
				params.put("teacher_id", teacherId);
			}
			if (!TextUtils.isEmpty(questionId)) {
				params.put("question_id", questionId);
			}
			//存盘
			if (1000 == tag) {
				// "save" keeps the question as a draft, while publishing sends "answering".
				params.put("status", "save");
			} else if (2000 == tag) {
				params.put("status", "answering");
			}
			if (uploadlist.size() > 0) {
				for (int i = 0; i < uploadlist.size(); i++) {
					// Each compressed file goes under an indexed key, so two pictures become
					// pictures[0] and pictures[1].
					fileParams.put("pictures[" + i + "]", uploadlist.get(i));
				}
			}
			Type type = new TypeToken<BaseModel<PublishObj>>() {
			}.getType();
			ThreadTask task = new ThreadTask(url, params, fileParams, type, handler, Upload_Ok,
					Fail, EMPTY);
			ThreadPoolManager.getInstance().addTask(task);
		}
	}
	//显示弹出框
	private void showDateTimePicker() {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(true);
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.time_layout);
		View contentView = window.getDecorView();
		// The calendar is moved one minute ahead so the wheels open on a time that setDate will
		// accept.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.add(Calendar.MINUTE, 1);
		int year = calendar.get(Calendar.YEAR);
		// Calendar months run from 0 to 11, which matches the month wheel's index, where item 0
		// shows 1.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		final DecimalFormat decimal = new DecimalFormat("00");
		// Month numbers, written as strings, that have 31 days and 30 days; February is whatever
		// falls in neither list.
		final String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
		final String[] months_little = {"4", "6", "9", "11"};
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);
		final TextView tv_date = (TextView) contentView.findViewById(R.id.tv_date);
		// 年
		wv_year = (DateWheelView) contentView.findViewById(R.id.year);
		// The wheel runs from START_YEAR to 2050, so the current year sits at index year minus
		// START_YEAR.
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, 2050));// 设置"年"的显示数据
		wv_year.setCyclic(true);// 可循环滚动
		wv_year.setLabel("年");// 添加文字
		wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

		// 月
		wv_month = (DateWheelView) contentView.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month);

		// 日
		wv_day = (DateWheelView) contentView.findViewById(R.id.day);
		wv_day.setCyclic(true);
		// The day wheel's length follows the month; for February a leap year gets 29 days, and a
		// year divisible by 100 but not by 400 gets 28.
		if (list_big.contains(String.valueOf((month + 1)))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			else
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
		}
		wv_day.setLabel("日");
		// The day wheel shows 1 at index 0, so the day of the month is shifted down by one.
		wv_day.setCurrentItem(day - 1);

		// 时
		wv_hour = (DateWheelView) contentView.findViewById(R.id.hour);
		wv_hour.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hour.setCyclic(true);
		wv_hour.setLabel("时");
		wv_hour.setCurrentItem(hour);

		// 分
		wv_minute = (DateWheelView) contentView.findViewById(R.id.minute);
		wv_minute.setAdapter(new NumericWheelAdapter(0, 59));
		wv_minute.setCyclic(true);
		wv_minute.setLabel("分");
		// Preselects one minute past the current time. Accepting the defaults then gives a time
		// that setDate accepts, because setDate rejects the current minute itself.
		wv_minute.setCurrentItem(minute);

		// A year change only matters for February, but the day adapter is rebuilt for every month;
		// the current day index is not reset here.
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(DateWheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + START_YEAR;
				if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					NumericWheelAdapter adapter = new NumericWheelAdapter(1, 31);
					wv_day.setAdapter(adapter);
				} else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					NumericWheelAdapter adapter = new NumericWheelAdapter(1, 30);
					wv_day.setAdapter(adapter);

				} else {
					// 闰年
					if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
				// Builds the preview text from the wheel indexes, padding each field to two
				// digits, so month index 2 and day index 4 appear as "03月05日".
				tv_date.setText(wv_year.getCurrentItem() + START_YEAR + "年" + decimal.format(wv_month.getCurrentItem() + 1) + "月"
						+ decimal.format(wv_day.getCurrentItem() + 1) + "日"
						+ decimal.format(wv_hour.getCurrentItem()) + "时" + decimal.format(wv_minute.getCurrentItem()) + "分");
			}
		};

		// A month change rebuilds the day wheel for that month's length and then returns the day
		// wheel to day 1.
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(DateWheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				// 判断大小月及是否闰年，用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
				wv_day.setCurrentItem(0);
				tv_date.setText(wv_year.getCurrentItem() + START_YEAR + "年" + decimal.format(wv_month.getCurrentItem() + 1) + "月"
						+ decimal.format(wv_day.getCurrentItem() + 1) + "日"
						+ decimal.format(wv_hour.getCurrentItem()) + "时" + decimal.format(wv_minute.getCurrentItem()) + "分");
			}
		};

		// The day, hour and minute listeners only refresh the preview text.
		OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
			public void onChanged(DateWheelView wheel, int oldValue, int newValue) {
				DecimalFormat decimal = new DecimalFormat("00");
				tv_date.setText(wv_year.getCurrentItem() + START_YEAR + "年" + decimal.format(wv_month.getCurrentItem() + 1) + "月"
						+ decimal.format(wv_day.getCurrentItem() + 1) + "日"
						+ decimal.format(wv_hour.getCurrentItem()) + "时" + decimal.format(wv_minute.getCurrentItem()) + "分");
			}
		};

		OnWheelChangedListener wheelListener_hour = new OnWheelChangedListener() {
			public void onChanged(DateWheelView wheel, int oldValue, int newValue) {
				DecimalFormat decimal = new DecimalFormat("00");
				tv_date.setText(wv_year.getCurrentItem() + START_YEAR + "年" + decimal.format(wv_month.getCurrentItem() + 1) + "月"
						+ decimal.format(wv_day.getCurrentItem() + 1) + "日"
						+ decimal.format(wv_hour.getCurrentItem()) + "时" + decimal.format(wv_minute.getCurrentItem()) + "分");
			}
		};
		OnWheelChangedListener wheelListener_minute = new OnWheelChangedListener() {
			public void onChanged(DateWheelView wheel, int oldValue, int newValue) {
				DecimalFormat decimal = new DecimalFormat("00");
				tv_date.setText(wv_year.getCurrentItem() + START_YEAR + "年" + decimal.format(wv_month.getCurrentItem() + 1) + "月"
						+ decimal.format(wv_day.getCurrentItem() + 1) + "日"
						+ decimal.format(wv_hour.getCurrentItem()) + "时" + decimal.format(wv_minute.getCurrentItem()) + "分");
			}
		};
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);
		wv_day.addChangingListener(wheelListener_day);
		wv_hour.addChangingListener(wheelListener_hour);
		wv_minute.addChangingListener(wheelListener_minute);
		// All five wheels share one text size taken from the dim36 resource.
		int textSize = (int) getResources().getDimension(R.dimen.dim36);
		wv_year.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_day.TEXT_SIZE = textSize;
		wv_hour.TEXT_SIZE = textSize;
		wv_minute.TEXT_SIZE = textSize;

		tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
		tv_sure = (TextView) contentView.findViewById(R.id.tv_sure);

		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// The wheel indexes are converted into the calendar values that setDate expects:
				// the year from START_YEAR, and month and day plus one.
				setDate(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1, wv_hour.getCurrentItem(), wv_minute.getCurrentItem());
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	//限制时间必须大于当前时间
	private void setDate(int year, int month, int day, int hour, int minute) {
		// The chosen time is written to the field only when it is strictly later than the current
		// minute; otherwise a toast asks for another time.
		try {
			DecimalFormat decimal = new DecimalFormat("00");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Formatting and then parsing the current time drops its seconds, so both values being
			// compared are whole minutes.
			String str = sdf.format(new Date());
			Date nowDate = sdf.parse(str);
			// The date string is built without zero padding; SimpleDateFormat still parses
			// single-digit fields here because each field is followed by a separator.
			Date date = sdf.parse(year + "-" + month + "-" + day + " " + hour + ":" + minute);
			if (date.getTime() > nowDate.getTime()) {
				// Month and day are written unpadded, and hour and minute padded: month 3, day 5,
				// hour 9, minute 7 gives "year-3-5 09:07".
				time.setText(year + "-" + month + "-" + day + " " + decimal.format(hour) + ":" + decimal.format(minute));
			} else if (date.getTime() == nowDate.getTime()) {
				ToastUtil.ShortToast(this, "请选择合理的时间");
			} else {
				ToastUtil.ShortToast(this, "请选择合理的时间");
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
