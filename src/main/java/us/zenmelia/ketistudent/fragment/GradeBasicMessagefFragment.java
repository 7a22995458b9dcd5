/*
 * Fetches one class's details from the server and shows them as a header (class number, name,
 * school, course, teacher, introduction) above a weekly timetable of seven days by fourteen cells.
 * The one-argument constructor stores the class id in the fragment arguments, and init reads it
 * back and queues a background ThreadTask. The task reports back to the handler field with one of
 * three codes: Ok, Fail or EMPTY. On Ok the handler copies each day's string list into that day's
 * fourteen TextViews in index order. The back control finishes the hosting activity.
 */
package us.zenmelia.ketistudent.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.net.ThreadPoolManager;
import us.zenmelia.ketistudent.net.ThreadTask;
import us.zenmelia.ketistudent.obj.BaseModel;
import us.zenmelia.ketistudent.obj.GradeBasicMessageObj;
import us.zenmelia.ketistudent.utils.NetUtil;
import us.zenmelia.ketistudent.utils.ToastUtil;

/**
 * 班级的基本信息
 */
public class GradeBasicMessagefFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Header fields, filled from the matching GradeBasicMessageObj properties in the Ok branch.
     * tv_class_id shows class_sn, not the class_id sent in the request.
     */
    private TextView tv_course;
    private TextView tv_class_introduce;
    private TextView tv_class_name;
    private TextView tv_school_name;
    private TextView tv_teacher_name;
    /**
     * The only view given a click listener; onClick handles its id.
     */
    private RelativeLayout back;
    private TextView tv_class_id;

    /**
     * Monday row. The suffix is the list index plus one, so tv_mon1 shows schedule_mon.get(0) and
     * tv_mon14 shows get(13). The other six day rows below follow the same rule with their own
     * lists.
     */
    private TextView tv_mon1;
    private TextView tv_mon2;
    private TextView tv_mon3;
    private TextView tv_mon4;
    private TextView tv_mon5;
    private TextView tv_mon6;
    private TextView tv_mon7;
    private TextView tv_mon8;
    private TextView tv_mon9;
    private TextView tv_mon10;
    private TextView tv_mon11;
    private TextView tv_mon12;
    private TextView tv_mon13;
    private TextView tv_mon14;

    /**
     * Tuesday row, filled from schedule_tue.
     */
    private TextView tv_tue1;
    private TextView tv_tue2;
    private TextView tv_tue3;
    private TextView tv_tue4;
    private TextView tv_tue5;
    private TextView tv_tue6;
    private TextView tv_tue7;
    private TextView tv_tue8;
    private TextView tv_tue9;
    private TextView tv_tue10;
    private TextView tv_tue11;
    private TextView tv_tue12;
    private TextView tv_tue13;
    private TextView tv_tue14;

    /**
     * Wednesday row, filled from schedule_wed.
     */
    private TextView tv_wed1;
    private TextView tv_wed2;
    private TextView tv_wed3;
    private TextView tv_wed4;
    private TextView tv_wed5;
    private TextView tv_wed6;
    private TextView tv_wed7;
    private TextView tv_wed8;
    private TextView tv_wed9;
    private TextView tv_wed10;
    private TextView tv_wed11;
    private TextView tv_wed12;
    private TextView tv_wed13;
    private TextView tv_wed14;

    /**
     * Thursday row, filled from schedule_thu.
     */
    private TextView tv_thu1;
    private TextView tv_thu2;
    private TextView tv_thu3;
    private TextView tv_thu4;
    private TextView tv_thu5;
    private TextView tv_thu6;
    private TextView tv_thu7;
    private TextView tv_thu8;
    private TextView tv_thu9;
    private TextView tv_thu10;
    private TextView tv_thu11;
    private TextView tv_thu12;
    private TextView tv_thu13;
    private TextView tv_thu14;

    /**
     * Friday row, filled from schedule_fri.
     */
    private TextView tv_fri1;
    private TextView tv_fri2;
    private TextView tv_fri3;
    private TextView tv_fri4;
    private TextView tv_fri5;
    private TextView tv_fri6;
    private TextView tv_fri7;
    private TextView tv_fri8;
    private TextView tv_fri9;
    private TextView tv_fri10;
    private TextView tv_fri11;
    private TextView tv_fri12;
    private TextView tv_fri13;
    private TextView tv_fri14;

    /**
     * Saturday row, filled from schedule_sat.
     */
    private TextView tv_sat1;
    private TextView tv_sat2;
    private TextView tv_sat3;
    private TextView tv_sat4;
    private TextView tv_sat5;
    private TextView tv_sat6;
    private TextView tv_sat7;
    private TextView tv_sat8;
    private TextView tv_sat9;
    private TextView tv_sat10;
    private TextView tv_sat11;
    private TextView tv_sat12;
    private TextView tv_sat13;
    private TextView tv_sat14;

    /**
     * Sunday row, filled from schedule_sun.
     */
    private TextView tv_sun1;
    private TextView tv_sun2;
    private TextView tv_sun3;
    private TextView tv_sun4;
    private TextView tv_sun5;
    private TextView tv_sun6;
    private TextView tv_sun7;
    private TextView tv_sun8;
    private TextView tv_sun9;
    private TextView tv_sun10;
    private TextView tv_sun11;
    private TextView tv_sun12;
    private TextView tv_sun13;
    private TextView tv_sun14;

    /**
     * Set only in init from the arguments, then passed to getDataFromServer. Nothing else reads
     * it.
     */
    private String class_id;

    /**
     * class_id is kept in the arguments, read in init and sent as the "class_id" request parameter.
     */
    public GradeBasicMessagefFragment(String class_id) {
        // The key "class_id" must match the key init reads. Renaming one without the other leaves
        // init with null.
        Bundle args = new Bundle();
        args.putString("class_id", class_id);
        setArguments(args);
    }

    /** Used when the system restores the fragment; class_id then comes back from the arguments. */
    public GradeBasicMessagefFragment() {
    }

    @Override
    protected View getViews() {
        // Inflated with no parent, and the result is kept in the inherited view_Parent. findViews
        // resolves every widget from view_Parent, so this must run before findViews.
        view_Parent = View.inflate(getActivity(), R.layout.fragment_grade_basic_message, null);
        return view_Parent;
    }

    @Override
    protected void findViews() {
        // Every lookup goes through view_Parent. If getViews has not set it yet, these calls throw
        // a NullPointerException.
        back = (RelativeLayout) view_Parent.findViewById(R.id.back);
        tv_class_id = (TextView) view_Parent.findViewById(R.id.tv_class_id);
        tv_class_name = (TextView) view_Parent.findViewById(R.id.tv_class_name);
        tv_school_name = (TextView) view_Parent.findViewById(R.id.tv_school_name);
        tv_course = (TextView) view_Parent.findViewById(R.id.tv_course);
        tv_teacher_name = (TextView) view_Parent.findViewById(R.id.tv_teacher_name);
        tv_class_introduce = (TextView) view_Parent.findViewById(R.id.tv_class_introduce);

        // These 98 lookups must each find an id in fragment_grade_basic_message. A missing id
        // leaves that field null, and the Ok branch then fails on its setText.
        tv_mon1 = (TextView) view_Parent.findViewById(R.id.tv_mon1);
        tv_mon2 = (TextView) view_Parent.findViewById(R.id.tv_mon2);
        tv_mon3 = (TextView) view_Parent.findViewById(R.id.tv_mon3);
        tv_mon4 = (TextView) view_Parent.findViewById(R.id.tv_mon4);
        tv_mon5 = (TextView) view_Parent.findViewById(R.id.tv_mon5);
        tv_mon6 = (TextView) view_Parent.findViewById(R.id.tv_mon6);
        tv_mon7 = (TextView) view_Parent.findViewById(R.id.tv_mon7);
        tv_mon8 = (TextView) view_Parent.findViewById(R.id.tv_mon8);
        tv_mon9 = (TextView) view_Parent.findViewById(R.id.tv_mon9);
        tv_mon10 = (TextView) view_Parent.findViewById(R.id.tv_mon10);
        tv_mon11 = (TextView) view_Parent.findViewById(R.id.tv_mon11);
        tv_mon12 = (TextView) view_Parent.findViewById(R.id.tv_mon12);
        tv_mon13 = (TextView) view_Parent.findViewById(R.id.tv_mon13);
        tv_mon14 = (TextView) view_Parent.findViewById(R.id.tv_mon14);

        tv_tue1 = (TextView) view_Parent.findViewById(R.id.tv_tue1);
        tv_tue2 = (TextView) view_Parent.findViewById(R.id.tv_tue2);
        tv_tue3 = (TextView) view_Parent.findViewById(R.id.tv_tue3);
        tv_tue4 = (TextView) view_Parent.findViewById(R.id.tv_tue4);
        tv_tue5 = (TextView) view_Parent.findViewById(R.id.tv_tue5);
        tv_tue6 = (TextView) view_Parent.findViewById(R.id.tv_tue6);
        tv_tue7 = (TextView) view_Parent.findViewById(R.id.tv_tue7);
        tv_tue8 = (TextView) view_Parent.findViewById(R.id.tv_tue8);
        tv_tue9 = (TextView) view_Parent.findViewById(R.id.tv_tue9);
        tv_tue10 = (TextView) view_Parent.findViewById(R.id.tv_tue10);
        tv_tue11 = (TextView) view_Parent.findViewById(R.id.tv_tue11);
        tv_tue12 = (TextView) view_Parent.findViewById(R.id.tv_tue12);
        tv_tue13 = (TextView) view_Parent.findViewById(R.id.tv_tue13);
        tv_tue14 = (TextView) view_Parent.findViewById(R.id.tv_tue14);

        tv_wed1 = (TextView) view_Parent.findViewById(R.id.tv_wed1);
        tv_wed2 = (TextView) view_Parent.findViewById(R.id.tv_wed2);
        tv_wed3 = (TextView) view_Parent.findViewById(R.id.tv_wed3);
        tv_wed4 = (TextView) view_Parent.findViewById(R.id.tv_wed4);
        tv_wed5 = (TextView) view_Parent.findViewById(R.id.tv_wed5);
        tv_wed6 = (TextView) view_Parent.findViewById(R.id.tv_wed6);
        tv_wed7 = (TextView) view_Parent.findViewById(R.id.tv_wed7);
        tv_wed8 = (TextView) view_Parent.findViewById(R.id.tv_wed8);
        tv_wed9 = (TextView) view_Parent.findViewById(R.id.tv_wed9);
        tv_wed10 = (TextView) view_Parent.findViewById(R.id.tv_wed10);
        tv_wed11 = (TextView) view_Parent.findViewById(R.id.tv_wed11);
        tv_wed12 = (TextView) view_Parent.findViewById(R.id.tv_wed12);
        tv_wed13 = (TextView) view_Parent.findViewById(R.id.tv_wed13);
        tv_wed14 = (TextView) view_Parent.findViewById(R.id.tv_wed14);

        tv_thu1 = (TextView) view_Parent.findViewById(R.id.tv_thu1);
        tv_thu2 = (TextView) view_Parent.findViewById(R.id.tv_thu2);
        tv_thu3 = (TextView) view_Parent.findViewById(R.id.tv_thu3);
        tv_thu4 = (TextView) view_Parent.findViewById(R.id.tv_thu4);
        tv_thu5 = (TextView) view_Parent.findViewById(R.id.tv_thu5);
        tv_thu6 = (TextView) view_Parent.findViewById(R.id.tv_thu6);
        tv_thu7 = (TextView) view_Parent.findViewById(R.id.tv_thu7);
        tv_thu8 = (TextView) view_Parent.findViewById(R.id.tv_thu8);
        tv_thu9 = (TextView) view_Parent.findViewById(R.id.tv_thu9);
        tv_thu10 = (TextView) view_Parent.findViewById(R.id.tv_thu10);
        tv_thu11 = (TextView) view_Parent.findViewById(R.id.tv_thu11);
        tv_thu12 = (TextView) view_Parent.findViewById(R.id.tv_thu12);
        tv_thu13 = (TextView) view_Parent.findViewById(R.id.tv_thu13);
        tv_thu14 = (TextView) view_Parent.findViewById(R.id.tv_thu14);

        tv_fri1 = (TextView) view_Parent.findViewById(R.id.tv_fri1);
        tv_fri2 = (TextView) view_Parent.findViewById(R.id.tv_fri2);
        tv_fri3 = (TextView) view_Parent.findViewById(R.id.tv_fri3);
        tv_fri4 = (TextView) view_Parent.findViewById(R.id.tv_fri4);
        tv_fri5 = (TextView) view_Parent.findViewById(R.id.tv_fri5);
        tv_fri6 = (TextView) view_Parent.findViewById(R.id.tv_fri6);
        tv_fri7 = (TextView) view_Parent.findViewById(R.id.tv_fri7);
        tv_fri8 = (TextView) view_Parent.findViewById(R.id.tv_fri8);
        tv_fri9 = (TextView) view_Parent.findViewById(R.id.tv_fri9);
        tv_fri10 = (TextView) view_Parent.findViewById(R.id.tv_fri10);
        tv_fri11 = (TextView) view_Parent.findViewById(R.id.tv_fri11);
        tv_fri12 = (TextView) view_Parent.findViewById(R.id.tv_fri12);
        tv_fri13 = (TextView) view_Parent.findViewById(R.id.tv_fri13);
        tv_fri14 = (TextView) view_Parent.findViewById(R.id.tv_fri14);

        tv_sat1 = (TextView) view_Parent.findViewById(R.id.tv_sat1);
        tv_sat2 = (TextView) view_Parent.findViewById(R.id.tv_sat2);
        tv_sat3 = (TextView) view_Parent.findViewById(R.id.tv_sat3);
        tv_sat4 = (TextView) view_Parent.findViewById(R.id.tv_sat4);
        tv_sat5 = (TextView) view_Parent.findViewById(R.id.tv_sat5);
        tv_sat6 = (TextView) view_Parent.findViewById(R.id.tv_sat6);
        tv_sat7 = (TextView) view_Parent.findViewById(R.id.tv_sat7);
        tv_sat8 = (TextView) view_Parent.findViewById(R.id.tv_sat8);
        tv_sat9 = (TextView) view_Parent.findViewById(R.id.tv_sat9);
        tv_sat10 = (TextView) view_Parent.findViewById(R.id.tv_sat10);
        tv_sat11 = (TextView) view_Parent.findViewById(R.id.tv_sat11);
        tv_sat12 = (TextView) view_Parent.findViewById(R.id.tv_sat12);
        tv_sat13 = (TextView) view_Parent.findViewById(R.id.tv_sat13);
        tv_sat14 = (TextView) view_Parent.findViewById(R.id.tv_sat14);

        tv_sun1 = (TextView) view_Parent.findViewById(R.id.tv_sun1);
        tv_sun2 = (TextView) view_Parent.findViewById(R.id.tv_sun2);
        tv_sun3 = (TextView) view_Parent.findViewById(R.id.tv_sun3);
        tv_sun4 = (TextView) view_Parent.findViewById(R.id.tv_sun4);
        tv_sun5 = (TextView) view_Parent.findViewById(R.id.tv_sun5);
        tv_sun6 = (TextView) view_Parent.findViewById(R.id.tv_sun6);
        tv_sun7 = (TextView) view_Parent.findViewById(R.id.tv_sun7);
        tv_sun8 = (TextView) view_Parent.findViewById(R.id.tv_sun8);
        tv_sun9 = (TextView) view_Parent.findViewById(R.id.tv_sun9);
        tv_sun10 = (TextView) view_Parent.findViewById(R.id.tv_sun10);
        tv_sun11 = (TextView) view_Parent.findViewById(R.id.tv_sun11);
        tv_sun12 = (TextView) view_Parent.findViewById(R.id.tv_sun12);
        tv_sun13 = (TextView) view_Parent.findViewById(R.id.tv_sun13);
        tv_sun14 = (TextView) view_Parent.findViewById(R.id.tv_sun14);

    }

    @Override
    protected void widgetListener() {
        // Registers this fragment as the listener, so clicks reach onClick below.
        back.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Reads the id saved by the one-argument constructor. Arguments survive recreation through
        // the no-argument constructor, so this also works after a restore.
        class_id = getArguments().getString("class_id");
        // The request is started here and nowhere else, so the data loads once per call to init.
        // No refresh path exists in this fragment.
        getDataFromServer(class_id);
    }

    private void getDataFromServer(String class_id) {
        // When no connection is reported, only a toast is shown and no task is queued. The text
        // views then keep whatever the layout defines, and nothing retries.
        if (!NetUtil.isNetConnected(getActivity())) {
            ToastUtil.ShortToast(getActivity(), "网络异常，请检查网络设置");
        }
        else {
            // Fixed endpoint; the only variable part of the request is the class_id parameter.
            String url = "http://www.api.example:81/tike/api/classes/info";
            HashMap<String, String> params = new HashMap<String, String>();
            // Passed empty, so this fragment attaches no file entries to the request.
            HashMap<String, String> fileParams = new HashMap<String, String>();
            // The server receives the id under the key "class_id", which is the same key used for
            // the fragment argument.
            params.put("class_id", class_id);

            // The anonymous TypeToken subclass keeps the full generic type
            // BaseModel<GradeBasicMessageObj> at runtime. Gson can then build the data field as a
            // GradeBasicMessageObj. Passing BaseModel.class alone would lose the type argument to
            // erasure.
            Type type = new TypeToken<BaseModel<GradeBasicMessageObj>>() {}.getType();
            // The handler and the three result codes are handed to the task. The handler switches
            // on msg.what against these same constants, so any code the task sends must be one of
            // Ok, Fail or EMPTY to be handled.
            ThreadTask task = new ThreadTask(url, params, fileParams, type, handler, Ok, Fail, EMPTY);
            // Queues the task on the shared pool from getInstance. This method returns at once,
            // and the result arrives later through the handler.
            ThreadPoolManager.getInstance().addTask(task);

        }

    }

    /**
     * Per-day lists taken from the last successful response, one list per day. They are assigned
     * in the Ok branch just before they are read, so they hold no state between responses beyond
     * the latest one.
     */
    private ArrayList<String> schedule_mon;
    private ArrayList<String> schedule_tue;
    private ArrayList<String> schedule_wed;
    private ArrayList<String> schedule_thu;
    private ArrayList<String> schedule_fri;
    private ArrayList<String> schedule_sat;
    private ArrayList<String> schedule_sun;

    /**
     * Result codes 1, -1 and -2. They are only compared against msg.what, so they just need to be
     * distinct from each other.
     */
    private final int Ok = 1;
    private final int Fail = -1;
    private final int EMPTY = -2;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that runs this field
     * initializer, which is the thread constructing the fragment. The setText calls in
     * handleMessage run on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The base Handler.handleMessage does nothing for plain messages. Dispatch is done
            // entirely by the switch below.
            super.handleMessage(msg);

            // The unchecked cast happens before the switch for every code. The Fail branch allows
            // a null result, while the Ok branch reads data from it directly.
            BaseModel<GradeBasicMessageObj> res = (BaseModel<GradeBasicMessageObj>) msg.obj;
            switch (msg.what) {
                case Ok:

                    // All six header values are set before any timetable cell. If a schedule list
                    // turns out short, the header is still shown.
                    GradeBasicMessageObj data = res.getData();
                    tv_class_id.setText(data.class_sn);
                    tv_class_name.setText(data.name);
                    tv_school_name.setText(data.school);
                    tv_course.setText(data.course);
                    tv_teacher_name.setText(data.teacher);
                    tv_class_introduce.setText(data.introduction);

                    // Only the list references are kept in the fields; each list is then read by
                    // index in the rows below.
                    schedule_mon = data.schedule_mon;
                    schedule_tue = data.schedule_tue;
                    schedule_wed = data.schedule_wed;
                    schedule_thu = data.schedule_thu;
                    schedule_fri = data.schedule_fri;
                    schedule_sat = data.schedule_sat;
                    schedule_sun = data.schedule_sun;

                    // Each day list is read at indexes 0 through 13, so it needs at least 14
                    // entries. Entries past index 13 are never shown. A shorter list makes
                    // List.get throw IndexOutOfBoundsException partway through, leaving earlier
                    // rows set and later rows untouched. For example, a 10-entry schedule_mon
                    // fills tv_mon1 to tv_mon10 and stops at get(10).
                    tv_mon1.setText(schedule_mon.get(0));
                    tv_mon2.setText(schedule_mon.get(1));
                    tv_mon3.setText(schedule_mon.get(2));
                    tv_mon4.setText(schedule_mon.get(3));
                    tv_mon5.setText(schedule_mon.get(4));
                    tv_mon6.setText(schedule_mon.get(5));
                    tv_mon7.setText(schedule_mon.get(6));
                    tv_mon8.setText(schedule_mon.get(7));
                    tv_mon9.setText(schedule_mon.get(8));
                    tv_mon10.setText(schedule_mon.get(9));
                    tv_mon11.setText(schedule_mon.get(10));
                    tv_mon12.setText(schedule_mon.get(11));
                    tv_mon13.setText(schedule_mon.get(12));
                    tv_mon14.setText(schedule_mon.get(13));

                    // Same index mapping as Monday. It is reached only after all fourteen Monday
                    // cells succeed, because the rows run in order from Monday to Sunday.
                    tv_tue1.setText(schedule_tue.get(0));
                    tv_tue2.setText(schedule_tue.get(1));
                    tv_tue3.setText(schedule_tue.get(2));
                    tv_tue4.setText(schedule_tue.get(3));
                    tv_tue5.setText(schedule_tue.get(4));
                    tv_tue6.setText(schedule_tue.get(5));
                    tv_tue7.setText(schedule_tue.get(6));
                    tv_tue8.setText(schedule_tue.get(7));
                    tv_tue9.setText(schedule_tue.get(8));
                    tv_tue10.setText(schedule_tue.get(9));
                    tv_tue11.setText(schedule_tue.get(10));
                    tv_tue12.setText(schedule_tue.get(11));
                    tv_tue13.setText(schedule_tue.get(12));
                    tv_tue14.setText(schedule_tue.get(13));

                    // Wednesday cells, with indexes 0 to 13 mapped to tv_wed1 to tv_wed14.
                    tv_wed1.setText(schedule_wed.get(0));
                    tv_wed2.setText(schedule_wed.get(1));
                    tv_wed3.setText(schedule_wed.get(2));
                    tv_wed4.setText(schedule_wed.get(3));
                    tv_wed5.setText(schedule_wed.get(4));
                    tv_wed6.setText(schedule_wed.get(5));
                    tv_wed7.setText(schedule_wed.get(6));
                    tv_wed8.setText(schedule_wed.get(7));
                    tv_wed9.setText(schedule_wed.get(8));
                    tv_wed10.setText(schedule_wed.get(9));
                    tv_wed11.setText(schedule_wed.get(10));
                    tv_wed12.setText(schedule_wed.get(11));
                    tv_wed13.setText(schedule_wed.get(12));
                    tv_wed14.setText(schedule_wed.get(13));

                    // Thursday cells, with the same fourteen-entry requirement on schedule_thu.
                    tv_thu1.setText(schedule_thu.get(0));
                    tv_thu2.setText(schedule_thu.get(1));
                    tv_thu3.setText(schedule_thu.get(2));
                    tv_thu4.setText(schedule_thu.get(3));
                    tv_thu5.setText(schedule_thu.get(4));
                    tv_thu6.setText(schedule_thu.get(5));
                    tv_thu7.setText(schedule_thu.get(6));
                    tv_thu8.setText(schedule_thu.get(7));
                    tv_thu9.setText(schedule_thu.get(8));
                    tv_thu10.setText(schedule_thu.get(9));
                    tv_thu11.setText(schedule_thu.get(10));
                    tv_thu12.setText(schedule_thu.get(11));
                    tv_thu13.setText(schedule_thu.get(12));
                    tv_thu14.setText(schedule_thu.get(13));

                    // Friday cells, filled from schedule_fri in the same order.
                    tv_fri1.setText(schedule_fri.get(0));
                    tv_fri2.setText(schedule_fri.get(1));
                    tv_fri3.setText(schedule_fri.get(2));
                    tv_fri4.setText(schedule_fri.get(3));
                    tv_fri5.setText(schedule_fri.get(4));
                    tv_fri6.setText(schedule_fri.get(5));
                    tv_fri7.setText(schedule_fri.get(6));
                    tv_fri8.setText(schedule_fri.get(7));
                    tv_fri9.setText(schedule_fri.get(8));
                    tv_fri10.setText(schedule_fri.get(9));
                    tv_fri11.setText(schedule_fri.get(10));
                    tv_fri12.setText(schedule_fri.get(11));
                    tv_fri13.setText(schedule_fri.get(12));
                    tv_fri14.setText(schedule_fri.get(13));

                    // Saturday cells. Saturday and Sunday each need fourteen entries too, even if
                    // they are empty strings.
                    tv_sat1.setText(schedule_sat.get(0));
                    tv_sat2.setText(schedule_sat.get(1));
                    tv_sat3.setText(schedule_sat.get(2));
                    tv_sat4.setText(schedule_sat.get(3));
                    tv_sat5.setText(schedule_sat.get(4));
                    tv_sat6.setText(schedule_sat.get(5));
                    tv_sat7.setText(schedule_sat.get(6));
                    tv_sat8.setText(schedule_sat.get(7));
                    tv_sat9.setText(schedule_sat.get(8));
                    tv_sat10.setText(schedule_sat.get(9));
                    tv_sat11.setText(schedule_sat.get(10));
                    tv_sat12.setText(schedule_sat.get(11));
                    tv_sat13.setText(schedule_sat.get(12));
                    tv_sat14.setText(schedule_sat.get(13));

                    // Sunday is the last row. Once get(13) here succeeds, every one of the 98
                    // cells has been set from this response.
                    tv_sun1.setText(schedule_sun.get(0));
                    tv_sun2.setText(schedule_sun.get(1));
                    tv_sun3.setText(schedule_sun.get(2));
                    tv_sun4.setText(schedule_sun.get(3));
                    tv_sun5.setText(schedule_sun.get(4));
                    tv_sun6.setText(schedule_sun.get(5));
                    tv_sun7.setText(schedule_sun.get(6));
                    tv_sun8.setText(schedule_sun.get(7));
                    tv_sun9.setText(schedule_sun.get(8));
                    tv_sun10.setText(schedule_sun.get(9));
                    tv_sun11.setText(schedule_sun.get(10));
                    tv_sun12.setText(schedule_sun.get(11));
                    tv_sun13.setText(schedule_sun.get(12));
                    tv_sun14.setText(schedule_sun.get(13));

                    // Ends the Ok case; the Fail and EMPTY cases leave the current text untouched.
                    break;
                case Fail:
                    // The server's message is shown only when a response object came with the
                    // failure. With a null result the failure passes silently.
                    if (res != null) {
                        // Shows whatever text the response carries. An empty message still
                        // produces a toast.
                        ToastUtil.ShortToast(getActivity(), res.getMessage());
                    }

                    break;
                case EMPTY:
                    // getActivity returns null once the fragment is detached, and the toast needs
                    // a context. The reply can arrive after the user has left, so the toast is
                    // skipped in that case.
                    if (getActivity() != null) {
                        ToastUtil.ShortToast(getActivity(), "服务器异常,请稍后再试");
                    }

                    break;

            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the back view has this fragment as its listener, so other ids fall through to the
        // default branch.
        switch (v.getId()) {
            case R.id.back:
                // Closes the whole hosting activity rather than only removing this fragment.
                // Anything else shown in that activity closes with it.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

}
