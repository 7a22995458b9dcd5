/*
 * Lets a student write or edit a question with text, a bounty, a course, an optional teacher, an
 * expiry time and pictures, and then either save it or publish it. At start getDataFromServer
 * fetches the course list, the teacher list, the grade and, when a questionId extra is given, the
 * stored question. The single handler fills the form from that reply and reveals it. Save and
 * publish both go through checkData, which resizes newly picked pictures on a background thread
 * before uploadPic sends the form. The shared tag field records both which wheel picker is open
 * and which button started the upload.
 */
package us.zenmelia.ketistudent.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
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
import us.zenmelia.ketistudent.obj.PublishObj;
import us.zenmelia.ketistudent.obj.QuestionObj;
import us.zenmelia.ketistudent.obj.SubjectObj;
import us.zenmelia.ketistudent.utils.NetUtil;
import us.zenmelia.ketistudent.utils.PictureUtils;
import us.zenmelia.ketistudent.utils.ResizeImage;
import us.zenmelia.ketistudent.utils.ToastUtil;
import us.zenmelia.ketistudent.widget.CustomProgressDialog;
import us.zenmelia.ketistudent.widget.DateWheelView;
import us.zenmelia.ketistudent.widget.MyGridView;

public class PublishActivity extends BaseActivity implements OnClickListener {
    private RelativeLayout back;
    private EditText content, money;
    private LinearLayout ll_all;
    private TextView tv_course, tv_teacher, grade, time, tv_cancel,
            tv_sure;
    private RelativeLayout subject, teacher;
    private ArrayList<String> list;
    private ArrayList<SubjectObj> courseList, teacherList;
    private MyGridView picGv;
    private SendMsgAdapter adapter;
    /**
     * courseId must be non-empty before checkData lets an upload start. An empty teacherId means
     * no teacher, and uploadPic then leaves teacher_id out of the request.
     */
    private String courseId, teacherId;
    /**
     * cameralist holds only local picks, which are the pictures to resize and send. uploadlist
     * holds the resized file paths and is cleared after every upload reply. pathList holds the
     * last gallery result.
     */
    private ArrayList<String> cameralist, uploadlist, pathList;
    private Button save, publish;
    /**
     * Shown during resizing and uploading, and dismissed on every upload reply.
     */
    private CustomProgressDialog dialog;
    /**
     * pb is the animated loading image, visible while the initial fetch runs. fixdate opens the
     * date and time wheels.
     */
    private ImageView fixdate, pb;
    /**
     * 年
     */
    private DateWheelView wv_year;
    /**
     * 月
     */
    private DateWheelView wv_month;
    /**
     * 日
     */
    private DateWheelView wv_day;
    /**
     * 时
     */
    private DateWheelView wv_hour;
    /**
     * 分
     */
    private DateWheelView wv_minute;

    /**
     * Year of the first item on the year wheel, so a chosen year is item + START_YEAR. With
     * START_YEAR Y, item 1 means Y + 1.
     */
    private int START_YEAR;

    /**
     * Message codes shared by both network tasks and the handler. Ok answers the initial fetch,
     * Resize is posted by the resize thread, and Upload_Ok answers the save. Fail and EMPTY serve
     * both requests.
     */
    private final int Ok = 1;
    private final int Resize = 2;
    private final int Upload_Ok = 3;
    private final int Fail = -1;
    private final int EMPTY = -2;
    /**
     * Shared mode flag. The values 10 and 20 are set before the course or teacher wheel opens and
     * are read by its confirm button. The values 1000 and 2000 are set by save and publish and are
     * read in uploadPic and on Upload_Ok.
     */
    private int tag;
    /**
     * Null or empty when the activity is opened without the extra. When non-empty, both the fetch
     * and the save send it as question_id.
     */
    private String questionId;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_publish;
    }

    @Override
    protected void findViews() {
        // Created here but only shown later, by ResizePicture or uploadPic.
        dialog = CustomProgressDialog.createDialog(this, "正在加载...");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        START_YEAR = Integer.valueOf(sdf.format(new Date(System
                .currentTimeMillis())));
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
        pb = (ImageView) findViewById(R.id.act_publish_pb);

        // The background of pb must be an AnimationDrawable, or this cast throws.
        AnimationDrawable cartoon = (AnimationDrawable) pb.getBackground();
        cartoon.start();
        if (getIntent() != null) {
            questionId = getIntent().getStringExtra("questionId");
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
        list = new ArrayList<String>();
        uploadlist = new ArrayList<String>();
        cameralist = new ArrayList<String>();
        pathList = new ArrayList<String>();
        courseList = new ArrayList<SubjectObj>();
        teacherList = new ArrayList<SubjectObj>();
        adapter = new SendMsgAdapter(this, list);
        // The form stays hidden until an Ok reply carries a PublishObj. With no network or a
        // failed fetch it never appears.
        ll_all.setVisibility(View.GONE);
        setAdapter();
        getDataFromServer();
    }

    @Override
    public void onClick(View v) {
        // Each picker branch hides the soft keyboard first so the bottom dialog is not covered.
        if (v == back) {
            finish();
        } else if (v == subject) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // courseList stays empty until the fetch succeeds, so before that only the toast
            // appears.
            if (courseList.size() > 0) {
                tag = 10;
                showPopWindow(courseList);
            } else {
                ToastUtil.ShortToast(this, "暂无内容");
            }
        } else if (v == teacher) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // After a successful fetch this list holds at least the "不指定" placeholder, so the
            // wheel opens even when the server sends no teachers.
            if (teacherList.size() > 0) {
                tag = 20;
                showPopWindow(teacherList);
            } else {
                ToastUtil.ShortToast(this, "暂无内容");
            }
        } else if (v == fixdate) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            showDateTimePicker();
        } else if (v == save) {
            // tag is set before checkData because uploadPic and the Upload_Ok branch choose the
            // status and the toast from it.
            tag = 1000;
            checkData();
        } else if (v == publish) {
            tag = 2000;
            checkData();
        }

    }

    /**
     * Checks run in order, and the first failure shows its toast and stops. The bounty check turns
     * away only the exact texts 0, 00 and 000, so any other non-empty text goes on. The expiry
     * time is not checked here.
     */
    private void checkData() {
        if (TextUtils.isEmpty(content.getText().toString().trim())) {
            ToastUtil.ShortToast(this, "请输入发布内容");
        } else if (TextUtils.isEmpty(courseId)) {
            ToastUtil.ShortToast(this, "请选择课程");
        } else if (TextUtils.isEmpty(money.getText().toString().trim())) {
            ToastUtil.ShortToast(this, "请输入悬赏金额");
        } else if ("0".equals(money.getText().toString().trim()) || "00".equals(money.getText().toString().trim()) || "000".equals(money.getText().toString().trim())) {

            ToastUtil.ShortToast(this, "请输入正确的悬赏金额");
        } else {
            // 有图片数据则调用 ResizePicture方法处理
            if (cameralist.size() > 0) {
                ResizePicture();
            } else {
                // 没有则直接调用 uploadPic方法提交数据
                uploadPic();
            }
        }
    }

    /**
     * Runs at start and again after each accepted activity result, binding the grid to the shared
     * list and reinstalling the click listener.
     */
    private void setAdapter() {
        picGv.setAdapter(adapter);
        adapter.setOnCustomListener(new OnCustomListener() {

            @Override
            public void onCustomerListener(View v, int position) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                switch (v.getId()) {
                    case R.id.gridview_iv:
                        // Positions past the last picture belong to the add cell. With 2 pictures,
                        // position 2 opens the photo picker.
                        if (position > list.size() - 1) {
                            PictureUtils.doPickPhotoAction(PublishActivity.this,
                                    2, list.size(), 4);
                        }
                        break;
                    case R.id.gridview_delete:
                        // Only local picks can be removed. A server picture is not in cameralist,
                        // so tapping its delete does nothing. Both removals go by value, dropping
                        // the first equal entry.
                        if (cameralist.contains(list.get(position))) {
                            cameralist.remove(list.get(position));
                            list.remove(list.get(position));
                            adapter.notifyDataSetChanged();
                        }

                        break;

                    default:
                        break;
                }
            }
        });
        adapter.notifyDataSetChanged();
    }

    /**
     * 图片接收处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or photo changes nothing.
        if (resultCode == RESULT_OK) {
            String path;
            Uri uri;
            switch (requestCode) {
                // 相册选图
                case 2:
                    if (data != null) {
                        pathList = data.getStringArrayListExtra("pathList");
                        for (int i = 0; i < pathList.size(); i++) {
                            path = "file://" + pathList.get(i);
                            cameralist.add(path);
                            list.add(path);
                        }
                    }
                    break;
                // 拍照
                case 1:
                    try {
                        // The camera path is rebuilt from PictureUtils.picTime and the fixed file
                        // name under external storage. picTime is then cleared. Any exception is
                        // only printed, and nothing is added.
                        uri = Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), PictureUtils.picTime
                                + "temp_pic.png"));
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        path = "file://" + uri.getPath();
                        cameralist.add(path);
                        list.add(path);
                        PictureUtils.picTime = "";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            // Rebinds the grid after either kind of result, so new pictures appear.
            setAdapter();
        }
    }

    /**
     * The parameter shadows the field list of picture paths, so inside this method list means the
     * course or teacher entries. The dialog shows one wheel of names, and the confirm button reads
     * the wheel's current item.
     */
    private void showPopWindow(final ArrayList<SubjectObj> list) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.wheel_layout);
        View contentView = window.getDecorView();
        final DateWheelView wheelView = (DateWheelView) contentView
                .findViewById(R.id.wheel_data);
        TextView tv_sure = (TextView) contentView
                .findViewById(R.id.wheel_tv_sure);
        TextView tv_cancel = (TextView) contentView
                .findViewById(R.id.wheel_tv_cancel);
        TextView tv_title = (TextView) contentView
                .findViewById(R.id.wheel_tv_title);
        // The text size is written straight into the wheel's public field before the adapter is
        // set.
        wheelView.TEXT_SIZE = (int) getResources().getDimension(R.dimen.dim38);
        if (10 == tag) {
            tv_title.setText("科目");
        } else if (20 == tag) {
            tv_title.setText("教师");
        }
        wheelView.setCyclic(false);
        wheelView.setAdapter(new ListWheelAdapter(list));
        tv_sure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // tag picks the target field. A course sets courseId and its label. The "不指定"
                // teacher entry clears teacherId and resets the label text. Any other teacher sets
                // both the id and the label.
                if (10 == tag) {
                    courseId = list.get(wheelView.getCurrentItem())
                            .getCourse_id();
                    tv_course.setText(list.get(wheelView.getCurrentItem())
                            .getName());
                } else if (20 == tag) {
                    if (!"不指定".equals(list.get(wheelView.getCurrentItem()).getName())) {
                        teacherId = list.get(wheelView.getCurrentItem())
                                .getTeacher_id();
                        tv_teacher
                                .setText(list.get(wheelView.getCurrentItem())
                                        .getName());
                    } else {
                        teacherId = "";
                        tv_teacher
                                .setText("请选择教师");
                    }

                }
            }
        });
        tv_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * With no network only a toast shows, pb is left as it is, and the form stays hidden. The file
     * map is passed empty.
     */
    private void getDataFromServer() {
        if (!NetUtil.isNetConnected(PublishActivity.this)) {
            ToastUtil.ShortToast(this, "网络异常，请检查网络设置");
        } else {
            pb.setVisibility(View.VISIBLE);
            String url = "http://service.example:81/tike/api/question/add";
            HashMap<String, String> params = new HashMap<String, String>();
            HashMap<String, String> fileParams = new HashMap<String, String>();
            if (!TextUtils.isEmpty(questionId)) {
                params.put("question_id", questionId);
            }
            Type type = new TypeToken<BaseModel<PublishObj>>() {
            }.getType();
            // The task gets the handler and the Ok, Fail and EMPTY codes. handleMessage switches
            // on these same codes.
            ThreadTask task = new ThreadTask(url, params, fileParams, type,
                    handler, Ok, Fail, EMPTY);
            ThreadPoolManager.getInstance().addTask(task);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it. Here that is the
     * thread building the activity, so handleMessage can touch views. The resize thread posts
     * Resize through it instead of calling uploadPic itself.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // pb is hidden on every message, including Resize, where it is already gone.
            pb.setVisibility(View.GONE);
            // msg.obj is null for Resize, because sendEmptyMessage carries no object. The Resize
            // and Upload_Ok branches never read res.
            BaseModel res = (BaseModel) msg.obj;
            switch (msg.what) {
                case Ok:
                    PublishObj publish = (PublishObj) res.getData();
                    if (publish != null) {
                        ll_all.setVisibility(View.VISIBLE);
                        // addAll appends, so the lists grow only once because the fetch runs once
                        // per activity. The "不指定" placeholder goes in first and becomes item 0 of
                        // the teacher wheel.
                        ArrayList<SubjectObj> courseLis = publish.getCourse();
                        courseList.addAll(courseLis);
                        ArrayList<SubjectObj> teacherLis = publish.getTeacher();
                        SubjectObj sub = new SubjectObj();
                        sub.setName("不指定");
                        sub.setTeacher_id("");
                        teacherList.add(sub);
                        teacherList.addAll(teacherLis);
                        grade.setText(publish.getGrade());
                        // Editing a stored question fills the text, bounty, ids and expiry. Its
                        // picture URLs go into list only, not cameralist.
                        if (publish.getQuestion() != null) {
                            QuestionObj question = publish.getQuestion();
                            content.setText(question.getKeyword());
                            ArrayList<Picture> pic = question.getPicture();
                            for (int i = 0; i < pic.size(); i++) {
                                list.add(pic.get(i).getUrl());
                            }
                            adapter.notifyDataSetChanged();
                            courseId = question.getCourse_id();
                            teacherId = question.getTeacher_id();
                            money.setText(question.getBounty());
                            time.setText(question.getExpire_at());
                        }
                    }
                    break;
                case Resize:
                    uploadPic();
                    break;
                case Upload_Ok:
                    dialog.dismiss();
                    if (1000 == tag) {
                        ToastUtil.ShortToast(PublishActivity.this, "保存成功");
                    } else if (2000 == tag) {
                        ToastUtil.ShortToast(PublishActivity.this, "发布成功");
                    }
                    // uploadlist is cleared on every reply. Otherwise old resized paths would stay
                    // in it, and the next resize would end with more entries than cameralist, so
                    // Resize would never post. For example, 2 leftover paths plus 2 new ones make
                    // 4, not 2.
                    uploadlist.clear();
                    // RESULT_OK tells the caller a save or publish succeeded before this screen
                    // closes.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case Fail:
                    // Fail also answers the initial fetch. In that case the dialog is not showing,
                    // and res may carry the server message.
                    dialog.dismiss();
                    uploadlist.clear();
                    if (res != null) {
                        ToastUtil.ShortToast(PublishActivity.this, res.getMessage());
                    }
                    break;
                case EMPTY:
                    dialog.dismiss();
                    uploadlist.clear();
                    ToastUtil.ShortToast(PublishActivity.this, "服务器异常,请稍后再试");
                    break;
            }
        }
    };

    private void ResizePicture() {
        if (!NetUtil.isNetConnected(PublishActivity.this)) {
            ToastUtil.ShortToast(this, "网络异常，请检查网络设置");
        } else {
            dialog.show();
            new Thread() {
                public void run() {
                    for (int i = 0; i < cameralist.size(); i++) {
                        String path = ResizeImage.convertBitmap(cameralist.get(i)
                                .replace("file://", ""));
                        uploadlist.add(path);
                    }
                    // Starting from an empty uploadlist, three picks give 3 == 3, so Resize posts.
                    // Leftover entries would break this equality.
                    if (uploadlist.size() == cameralist.size()) {
                        handler.sendEmptyMessage(Resize);
                    }
                }
            }.start();
        }
    }

    /**
     * Sends the form and the resized pictures to the save endpoint. The reply comes back as
     * Upload_Ok, Fail or EMPTY.
     */
    private void uploadPic() {
        if (!NetUtil.isNetConnected(PublishActivity.this)) {
            ToastUtil.ShortToast(this, "网络异常，请检查网络设置");
            // As on a failed reply: the dialog from ResizePicture closes and the next try resizes anew.
            dialog.dismiss();
            uploadlist.clear();
        } else {
            // The dialog may already be showing from ResizePicture, so it is shown only when it is
            // not.
            if (!dialog.isShowing()) {
                dialog.show();
            }
            String url = "http://service.example:81/tike/api/question/save";
            HashMap<String, String> params = new HashMap<String, String>();
            HashMap<String, String> fileParams = new HashMap<String, String>();
            params.put("keyword", content.getText().toString().trim());
            params.put("bounty", money.getText().toString().trim());
            params.put("course_id", courseId);
            // expire_at is sent exactly as shown, which is empty if no time was picked and none
            // came from the server.
            params.put("expire_at", time.getText().toString());
            if (!TextUtils.isEmpty(teacherId)) {
                params.put("teacher_id", teacherId);
            }
            if (!TextUtils.isEmpty(questionId)) {
                params.put("question_id", questionId);
            }
            // The status follows the button. Save sends "save" and publish sends "answering".
            if (1000 == tag) {
                params.put("status", "save");
            } else if (2000 == tag) {
                params.put("status", "answering");
            }
            // Keys are numbered in uploadlist order. Two resized files give pictures[0] and
            // pictures[1].
            if (uploadlist.size() > 0) {
                for (int i = 0; i < uploadlist.size(); i++) {
                    fileParams.put("pictures[" + i + "]", uploadlist.get(i));
                }
            }

            Type type = new TypeToken<BaseModel<PublishObj>>() {
            }.getType();
            ThreadTask task = new ThreadTask(url, params, fileParams, type,
                    handler, Upload_Ok, Fail, EMPTY);
            ThreadPoolManager.getInstance().addTask(task);
        }
    }

    /**
     * Builds five wheels for year, month, day, hour and minute in a bottom dialog. Each wheel
     * change rewrites tv_date, and the confirm button passes the values to setDate.
     */
    private void showDateTimePicker() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.time_layout);
        View contentView = window.getDecorView();

        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // The wheels open one minute from now, carried into the hour and day as needed.
        calendar.add(Calendar.MINUTE, 1);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so it serves directly as the month wheel index, where item
        // 0 shows 1. The day index is day - 1.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String months_big[] = {"1", "3", "5", "7", "8", "10", "12"};
        String months_little[] = {"4", "6", "9", "11"};
        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);

        final TextView tv_date = (TextView) contentView
                .findViewById(R.id.tv_date);
        wv_year = (DateWheelView) contentView.findViewById(R.id.year);
        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, 2050));
        wv_year.setCyclic(true);
        wv_year.setLabel("年");// 添加文字
        // The year index is the offset from START_YEAR. The minute added earlier can carry into
        // the next year, which gives index 1.
        wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

        wv_month = (DateWheelView) contentView.findViewById(R.id.month);
        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        wv_month.setCyclic(true);
        wv_month.setLabel("月");
        wv_month
                .setCurrentItem(month);

        wv_day = (DateWheelView) contentView.findViewById(R.id.day);
        wv_day.setCyclic(true);
        // The one-based month is compared as text with the two lists. February is in neither list,
        // so it gets 29 days when the year is divisible by 4 but not by 100, or divisible by 400,
        // and 28 otherwise.
        if (list_big.contains(String.valueOf((month + 1)))) {
            wv_day.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (list_little.contains(String.valueOf((month + 1)))) {
            wv_day.setAdapter(new NumericWheelAdapter(1, 30));
        } else {
            // 闰年
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
                wv_day.setAdapter(new NumericWheelAdapter(1, 29));
            else
                wv_day.setAdapter(new NumericWheelAdapter(1, 28));
        }
        wv_day.setLabel("日");
        wv_day.setCurrentItem(day - 1);

        wv_hour = (DateWheelView) contentView.findViewById(R.id.hour);
        wv_hour.setAdapter(new NumericWheelAdapter(0, 23));
        wv_hour.setCyclic(true);
        wv_hour.setLabel("时");// 添加文字
        wv_hour.setCurrentItem(hour);

        wv_minute = (DateWheelView) contentView.findViewById(R.id.minute);
        wv_minute.setAdapter(new NumericWheelAdapter(0, 59));
        wv_minute.setCyclic(true);
        wv_minute.setLabel("分");// 添加文字
        wv_minute.setCurrentItem(minute);

        // 添加"年"监听
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            // A year change can only alter February's length. The day adapter is rebuilt, but the
            // day index is kept.
            public void onChanged(DateWheelView wheel, int oldValue,
                                  int newValue) {
                int year_num = newValue + START_YEAR;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(wv_month
                        .getCurrentItem() + 1))) {
                    NumericWheelAdapter adapter = new NumericWheelAdapter(
                            1, 31);
                    wv_day.setAdapter(adapter);
                } else if (list_little.contains(String.valueOf(wv_month
                        .getCurrentItem()
                        + 1))) {
                    NumericWheelAdapter adapter = new NumericWheelAdapter(
                            1, 30);
                    wv_day.setAdapter(adapter);
                } else {
                    if ((year_num % 4 == 0 && year_num % 100 != 0)
                            || year_num % 400 == 0)
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                    else
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                }
                // The summary shows month, day, hour and minute as two digits. Month item 2
                // appears as "03", and minute 7 as "07".
                DecimalFormat decimal = new DecimalFormat("00");
                tv_date.setText((wv_year.getCurrentItem() + START_YEAR)
                        + "年"
                        + decimal.format(wv_month
                        .getCurrentItem() + 1)
                        + "月"
                        + decimal.format(wv_day.getCurrentItem() + 1)
                        + "日" + decimal.format(wv_hour.getCurrentItem())
                        + "时" + decimal.format(wv_minute.getCurrentItem())
                        + "分");
            }
        };
        // 添加"月"监听
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            public void onChanged(DateWheelView wheel, int oldValue,
                                  int newValue) {
                // newValue is the zero-based index, so adding 1 gives the calendar month used for
                // the lookups.
                int month_num = newValue + 1;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (list_little.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
                            .getCurrentItem() + START_YEAR) % 100 != 0)
                            || (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                    else
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                }
                // Going back to the 1st keeps the day index inside the new month. A 31st chosen
                // before switching to a 30-day month would otherwise point past the last item.
                wv_day.setCurrentItem(0);

                DecimalFormat decimal = new DecimalFormat("00");
                tv_date.setText((wv_year.getCurrentItem() + START_YEAR)
                        + "年"
                        + decimal.format(wv_month
                        .getCurrentItem() + 1)
                        + "月"
                        + decimal.format(wv_day.getCurrentItem() + 1)
                        + "日" + decimal.format(wv_hour.getCurrentItem())
                        + "时" + decimal.format(wv_minute.getCurrentItem())
                        + "分");
            }
        };
        // 添加"日"监听
        OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
            // The day, hour and minute listeners only rewrite the summary text and leave the other
            // wheels as they are.
            public void onChanged(DateWheelView wheel, int oldValue,
                                  int newValue) {

                DecimalFormat decimal = new DecimalFormat("00");
                tv_date.setText((wv_year.getCurrentItem() + START_YEAR)
                        + "年"
                        + decimal.format(wv_month
                        .getCurrentItem() + 1)
                        + "月"
                        + decimal.format(wv_day.getCurrentItem() + 1)
                        + "日" + decimal.format(wv_hour.getCurrentItem())
                        + "时" + decimal.format(wv_minute.getCurrentItem())
                        + "分");
            }
        };
        // 添加"时"监听
        OnWheelChangedListener wheelListener_hour = new OnWheelChangedListener() {
            public void onChanged(DateWheelView wheel, int oldValue,
                                  int newValue) {

                DecimalFormat decimal = new DecimalFormat("00");
                tv_date.setText((wv_year.getCurrentItem() + START_YEAR)
                        + "年"
                        + decimal.format(wv_month
                        .getCurrentItem() + 1)
                        + "月"
                        + decimal.format(wv_day.getCurrentItem() + 1)
                        + "日" + decimal.format(wv_hour.getCurrentItem())
                        + "时" + decimal.format(wv_minute.getCurrentItem())
                        + "分");
            }
        };
        // 添加"分"监听
        OnWheelChangedListener wheelListener_minute = new OnWheelChangedListener() {
            public void onChanged(DateWheelView wheel, int oldValue,
                                  int newValue) {
                DecimalFormat decimal = new DecimalFormat("00");
                tv_date.setText((wv_year.getCurrentItem() + START_YEAR)
                        + "年"
                        + decimal.format(wv_month
                        .getCurrentItem() + 1)
                        + "月"
                        + decimal.format(wv_day.getCurrentItem() + 1)
                        + "日" + decimal.format(wv_hour.getCurrentItem())
                        + "时" + decimal.format(wv_minute.getCurrentItem())
                        + "分");
            }
        };

        // Listeners are added after the initial setCurrentItem calls, so those starting values
        // cannot reach them. tv_date keeps its layout text until the first change.
        wv_year.addChangingListener(wheelListener_year);
        wv_month.addChangingListener(wheelListener_month);
        wv_day.addChangingListener(wheelListener_day);
        wv_hour.addChangingListener(wheelListener_hour);
        wv_minute.addChangingListener(wheelListener_minute);

        // 设置字体大小
        int textSize = (int) getResources().getDimension(R.dimen.dim36);
        wv_year.TEXT_SIZE = textSize;
        wv_month.TEXT_SIZE = textSize;
        wv_day.TEXT_SIZE = textSize;
        wv_hour.TEXT_SIZE = textSize;
        wv_minute.TEXT_SIZE = textSize;
        // These assign the activity fields, which are used only for this dialog.
        tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        tv_sure = (TextView) contentView.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Month and day are passed one-based, and hour and minute as wheel indexes.
                setDate(wv_year.getCurrentItem() + START_YEAR,
                        wv_month.getCurrentItem() + 1,
                        wv_day.getCurrentItem() + 1,
                        wv_hour.getCurrentItem(),
                        wv_minute.getCurrentItem());
            }
        });
        tv_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Accepts only a time strictly later than the current minute. Both values pass through the
     * same pattern, so seconds are dropped before they are compared. A ParseException is only
     * printed, and the time text stays as it was.
     */
    private void setDate(int year, int month, int day, int hour, int minute) {
        try {
            DecimalFormat decimal = new DecimalFormat("00");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String str = sdf.format(new Date());
            Date nowDate = sdf.parse(str);
            // Unpadded parts still parse with this pattern. Month 3, day 5, hour 9 and minute 7
            // give a time string ending "3-5 9:7".
            Date date = sdf.parse(year + "-" + month + "-" + day + " " + hour
                    + ":" + minute);
            if (date.getTime() > nowDate.getTime()) {
                // The shown text pads only the hour and minute. The same choice gives text ending
                // "3-5 09:07", and uploadPic sends that text as expire_at.
                time.setText(year + "-" + month + "-" + day + " "
                        + decimal.format(hour) + ":"
                        + decimal.format(minute));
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
