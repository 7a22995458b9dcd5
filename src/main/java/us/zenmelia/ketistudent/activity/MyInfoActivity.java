/*
 * Loads the signed-in student's profile from the server, shows it in a list of rows, lets each
 * field be edited through bottom wheel dialogs or child activities, uploads a new avatar as soon
 * as one is picked, and posts the whole form on save. Every network call is a ThreadTask queued on
 * ThreadPoolManager, and every reply comes back to the single Handler, which tells replies apart
 * by the message codes each task was built with. The fetched PersonalCenterObj in pcobj is the
 * shared source for the region tree, grade list and fallback ids. The dialogs and the save routine
 * read the selections that the handler and the wheel listeners leave in fields.
 */
package us.zenmelia.ketistudent.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.adapter.ListWheelAdapter;
import us.zenmelia.ketistudent.adapter.OnWheelChangedListener;
import us.zenmelia.ketistudent.constant.FinalConstant;
import us.zenmelia.ketistudent.net.ThreadPoolManager;
import us.zenmelia.ketistudent.net.ThreadTask;
import us.zenmelia.ketistudent.obj.BaseModel;
import us.zenmelia.ketistudent.obj.City;
import us.zenmelia.ketistudent.obj.Dist;
import us.zenmelia.ketistudent.obj.District;
import us.zenmelia.ketistudent.obj.Grade;
import us.zenmelia.ketistudent.obj.IcObj;
import us.zenmelia.ketistudent.obj.PersonalCenterObj;
import us.zenmelia.ketistudent.obj.PublicInfoObj;
import us.zenmelia.ketistudent.obj.School;
import us.zenmelia.ketistudent.obj.SchoolObj;
import us.zenmelia.ketistudent.obj.SubjectObj;
import us.zenmelia.ketistudent.obj.UserObj;
import us.zenmelia.ketistudent.utils.IntentUtil;
import us.zenmelia.ketistudent.utils.NetUtil;
import us.zenmelia.ketistudent.utils.PreferencesUtil;
import us.zenmelia.ketistudent.utils.ResizeImage;
import us.zenmelia.ketistudent.utils.ScreenUtils;
import us.zenmelia.ketistudent.utils.ToastUtil;
import us.zenmelia.ketistudent.view.WheelView;
import us.zenmelia.ketistudent.widget.CustomProgressDialog;
import us.zenmelia.ketistudent.widget.DateWheelView;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Labels offered by the gender wheel. The chosen label is stored only as text in tv_gender,
     * and saveUerData turns it back into "male" or "female" by exact match, so these strings must
     * stay equal to the ones compared there and in setPersonData.
     */
    private String[] Sex = {"男", "女"};

    private TextView tv_banji;
    private RelativeLayout rl_back;
    private TextView tv_myinfo_save;
    private TextView tv_nickname;
    private TextView tv_gender;
    private TextView tv_area;
    private TextView tv_realname;
    private TextView tv_grade;
    private LinearLayout ll_area_fix;
    private ImageView iv_mine_picture;
    private CustomProgressDialog dialog;
    private TextView tv_school;
    private Context mContext = this;
    private SchoolObj schoolObj;
    private LinearLayout ll_nickname_fix;
    private LinearLayout ll_realname_fix;
    private LinearLayout ll_gender_fix;
    private LinearLayout ll_school_fix;
    private LinearLayout ll_grade_fix;
    private LinearLayout ll_banji_fix;
    private LinearLayout ll_album_fix;
    /**
     * Request codes for the nickname, real-name and class child activities. onActivityResult reads
     * each one's result extras under these codes, so they must stay distinct from CAMERA_WITH_DATA
     * and GALLARY_WITH_DATA.
     */
    private final int NIKE = 5;
    private final int REALNAME = 6;
    private final int BANJI = 7;
    /**
     * Message codes handed to each ThreadTask and switched on in the handler: Ok for the profile,
     * SOK for save, SCHOK for schools and IMAGE_OK for the avatar upload. Fail and EMPTY are
     * shared by every request.
     */
    private final int Ok = 1;
    private final int SOK = 2;
    private final int SCHOK = 3;
    private final int Fail = -1;
    private final int EMPTY = -2;
    /**
     * Row data for the three area wheels. cityList and areaList are cleared and rebuilt from pcobj
     * each time a wheel above them moves, so they always hold the children of the current
     * selection.
     */
    private ArrayList<SubjectObj> provinceList;
    private ArrayList<SubjectObj> cityList;
    private ArrayList<SubjectObj> areaList;
    private String server_areaid;
    private ArrayList<School> schoolList;
    private PersonalCenterObj pcobj;
    /**
     * province_id and city_id are kept current by the area wheel listeners. areaid changes only
     * when the area dialog is confirmed, or from the profile on first load. school_id and gradeId
     * stay null until picked, and saveUerData then sends the profile's own ids instead.
     */
    private String province_id;
    private String city_id;
    private String areaid;
    private String school_id;
    private String gradeId;
    private int tag;
    public static final int CAMERA_WITH_DATA = 1000;
    public static final int GALLARY_WITH_DATA = 2000;
    private final int IMAGE_OK = 4;
    /**
     * Local file path of an avatar picked during this visit. A non-empty value counts as "has a
     * photo" in the save check even if the profile has none yet.
     */
    private String path;
    /**
     * Grade names in the same order as gradeList, since both are filled in one loop over the
     * profile. The grade dialog maps a wheel index back to a grade id through that shared order.
     */
    public ArrayList<String> all_grade = new ArrayList<String>();
    private ArrayList<District> disobj;
    private ArrayList<Grade> gradeList;
    private ArrayList<Dist> proviceobj = new ArrayList<Dist>();
    public ArrayList<String> all_province = new ArrayList<String>();
    private String currentcityid;
    private ArrayList<City> cityobj = new ArrayList<City>();
    public ArrayList<String> all_city = new ArrayList<String>();
    public ArrayList<String> all_distrist = new ArrayList<String>();
    /**
     * Timestamp that forms the camera output file name. It has to hold the same value from
     * launching the camera until its result arrives, because the result branch rebuilds the file
     * from it.
     */
    private String picTime;
    private TextView tv_myinfo_id;
    /**
     * School names in the same order as schoolObj.getSchool(), so the school wheel's index also
     * selects the school_id. It is cleared whenever a new area is confirmed.
     */
    private ArrayList<String> allschool = new ArrayList<String>();
    /**
     * Real-name visibility flag, "y" or "n" from the profile or whatever the real-name editor
     * returns. Save sends "n" when it is empty.
     */
    private String isopenflag = "";

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Extras for the child editors. "tag" names the field being edited, and the current value
        // is sent only when the row is not blank.
        HashMap<String, String> map = new HashMap<String, String>();
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.mine_picture:
                showSelectImageDg();
                break;
            case R.id.nickname_fix:
                map.put("tag", "nickname");
                if (!TextUtils.isEmpty(tv_nickname.getText().toString())) {
                    map.put("nickname", tv_nickname.getText().toString());
                }
                startActivityForResult(AlterNickNameActivity.class, map, NIKE);
                break;
            case R.id.realname_fix:
                map.put("tag", "realname");
                if (!TextUtils.isEmpty(tv_realname.getText().toString())) {
                    map.put("realname", tv_realname.getText().toString());
                }
                // Passes the current visibility flag so the real-name editor can start from it.
                // Its reply comes back under REALNAME with both the name and a new flag.
                if (!TextUtils.isEmpty(isopenflag)) {
                    map.put("realnameisopen", isopenflag);
                }
                startActivityForResult(AlterRealNameActivity.class, map, REALNAME);
                break;
            case R.id.gender_fix:
                showSexDialog();
                break;
            case R.id.area_fix:
                showAreaDialog();
                break;
            case R.id.school_fix:
                // a school can only be picked once an area has been chosen
                if (ll_area_fix.hasOnClickListeners() && !TextUtils.isEmpty(areaid)) {
                    showShoolDialog();
                    break;
                } else {
                    ToastUtil.ShortToast(this, "请选择地区信息");
                }

                break;
            case R.id.grade_fix:
                showGradeDialog();
                break;
            case R.id.banji_fix:
                map.put("tag", "banji");
                if (!TextUtils.isEmpty(tv_banji.getText().toString())) {
                    map.put("banji", tv_banji.getText().toString());
                }
                startActivityForResult(AlterBanJiActivity.class, map, BANJI);
                break;
            case R.id.album_fix:
                IntentUtil.gotoActivity(mContext, AlbumActivity.class);
                break;
            case R.id.myinfo_save:
                // A photo counts as present if one was picked during this visit or the profile
                // already has a photo URL. The school placeholder text counts as no school. The
                // real name is not required. If any required field is missing, one toast names the
                // first gap, checked in the order nickname, gender, area, school, grade, class,
                // photo. Otherwise the form is posted.
                if (
                        (TextUtils.isEmpty(path) && (pcobj == null || TextUtils.isEmpty(pcobj.getUserinfo().getPhoto()))) ||
                                TextUtils.isEmpty(tv_nickname.getText()) ||
                                TextUtils.isEmpty(tv_gender.getText()) ||
                                TextUtils.isEmpty(tv_area.getText()) ||
                                TextUtils.isEmpty(tv_school.getText()) ||
                                tv_school.getText().equals("请选择学校") ||
                                TextUtils.isEmpty(tv_grade.getText()) ||
                                TextUtils.isEmpty(tv_banji.getText())) {
                    if (TextUtils.isEmpty(tv_nickname.getText())) {
                        ToastUtil.ShortToast(this, "资料不完善,请填写您的昵称!");
                    } else if (TextUtils.isEmpty(tv_gender.getText())) {
                        ToastUtil.ShortToast(this, "资料不完善,请选择性别信息!");
                    } else if (TextUtils.isEmpty(tv_area.getText())) {
                        ToastUtil.ShortToast(this, "资料不完善,请选择地区信息!");
                    } else if (TextUtils.isEmpty(tv_school.getText()) || tv_school.getText().equals("请选择学校")) {
                        ToastUtil.ShortToast(this, "资料不完善,请选择学校信息!");
                    } else if (TextUtils.isEmpty(tv_grade.getText())) {
                        ToastUtil.ShortToast(this, "资料不完善,请选择年级信息!");
                    } else if (TextUtils.isEmpty(tv_banji.getText())) {
                        ToastUtil.ShortToast(this, "资料不完善,请填写班级信息!");
                    } else if (TextUtils.isEmpty(path)) {
                        ToastUtil.ShortToast(this, "资料不完善,请添加头像信息!");
                    } else if (TextUtils.isEmpty(pcobj.getUserinfo().getPhoto())) {
                        ToastUtil.ShortToast(this, "资料不完善,请添加头像信息!");
                    }

                } else {
                    saveUerData();

                }
                break;
        }
    }

    private void showSelectImageDg() {
        // show() runs before setContentView because AlertDialog installs its own layout when first
        // shown, which would replace a custom view set earlier. The same order is used by every
        // dialog here.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.takephotodialog);
        View view = window.getDecorView();
        View takephotobut = view.findViewById(R.id.perfectinfo_dialog_takefhoto);
        takephotobut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
                String status = Environment.getExternalStorageState();
                // Both photo sources need mounted external storage, because the camera output file
                // lives there and gallery images are resolved to file paths. Without it the user
                // gets a toast and nothing starts.
                if (!status.equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(MyInfoActivity.this, "没有找到SD卡或者正在使用请关闭usb连接模式", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // the camera writes to a timestamped file that onActivityResult reads back
                    picTime = String.valueOf(System.currentTimeMillis());
                    // Because EXTRA_OUTPUT is given, the camera writes the image to this file, and
                    // the CAMERA_WITH_DATA branch reads the file rather than the returned intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), picTime + "temp_pic.png")));
                    startActivityForResult(intent, CAMERA_WITH_DATA);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        View selectfromphotograph = view.findViewById(R.id.perfectinfo_dialog_selectfromphotograph);
        selectfromphotograph.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
                String status = Environment.getExternalStorageState();
                if (!status.equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(MyInfoActivity.this, "没有找到SD卡或者正在使用请关闭usb连接模式", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // Opens the image picker on the shared media store. The content Uri it returns
                    // is turned into a file path in onActivityResult.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, GALLARY_WITH_DATA);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        View cancelbut = view.findViewById(R.id.perfectinfo_dialog_cancel);
        cancelbut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });
    }

    private void showAreaDialog() {
        // An empty province list means the profile has not loaded yet, so no dialog is shown.
        if (provinceList.isEmpty()) {
            return;
        }
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.whellview_area_dialog);
        View view = window.getDecorView();
        final DateWheelView dwv_pr = (DateWheelView) view.findViewById(R.id.whellview_pr);
        final DateWheelView dwv_ci = (DateWheelView) view.findViewById(R.id.whellview_ci);
        final DateWheelView dwv_di = (DateWheelView) view.findViewById(R.id.whellview_di);
        // Each of the three wheels gets a third of the screen width. For example, 1080 px gives
        // 360 px per wheel, and integer division drops any remainder.
        int screenWidth = ScreenUtils.getScreenWidth(this);
        LinearLayout.LayoutParams prParams = (LinearLayout.LayoutParams) dwv_pr.getLayoutParams();
        prParams.width = screenWidth / 3;
        dwv_pr.setLayoutParams(prParams);

        LinearLayout.LayoutParams ciParams = (LinearLayout.LayoutParams) dwv_ci.getLayoutParams();
        ciParams.width = screenWidth / 3;
        dwv_ci.setLayoutParams(ciParams);

        LinearLayout.LayoutParams diParams = (LinearLayout.LayoutParams) dwv_di.getLayoutParams();
        diParams.width = screenWidth / 3;
        dwv_di.setLayoutParams(diParams);


        TextView cancel = (TextView) view.findViewById(R.id.whellview_cancel);
        TextView title = (TextView) view.findViewById(R.id.whellview_title);
        TextView positive = (TextView) view.findViewById(R.id.whellview_sure);
        title.setText("地区");
        dwv_pr.TEXT_SIZE = (int) getResources().getDimension(R.dimen.dim19);
        dwv_ci.TEXT_SIZE = (int) getResources().getDimension(R.dimen.dim19);
        dwv_di.TEXT_SIZE = (int) getResources().getDimension(R.dimen.dim19);


        // A wheel scrolls cyclically with five visible rows only when it has at least three
        // entries. Shorter lists scroll end to end.
        if (provinceList.size() >= 3) {
            dwv_pr.setCyclic(true);
            dwv_pr.setVisibleItems(5);
        } else {
            dwv_pr.setCyclic(false);
        }
        dwv_pr.setAdapter(new ListWheelAdapter(provinceList));
        if (cityList.size() >= 3) {
            dwv_ci.setCyclic(true);
            dwv_ci.setVisibleItems(5);
        } else {
            dwv_ci.setCyclic(false);
        }

        // Seeds the city wheel from whatever province the wheel reports as current by copying that
        // province's cities out of pcobj. With no profile, the lists keep their previous contents.
        province_id = provinceList.get(dwv_pr.getCurrentItem()).getId();
        if (pcobj != null) {
            cityList.clear();
            for (int i = 0; i < pcobj.getDist().size(); i++) {
                if (province_id.equals(pcobj.getDist().get(i).getId())) {
                    for (int j = 0; j < pcobj.getDist().get(i).getCity().size(); j++) {
                        SubjectObj obj = new SubjectObj();
                        obj.setId(pcobj.getDist().get(i).getCity().get(j).getId());
                        obj.setName(pcobj.getDist().get(i).getCity().get(j).getName());
                        obj.setCode(pcobj.getDist().get(i).getCity().get(j).getCode());
                        cityList.add(obj);
                    }
                }
            }

        }
        dwv_ci.setAdapter(new ListWheelAdapter(cityList));
        if (areaList.size() >= 3) {
            dwv_di.setCyclic(true);
            dwv_di.setVisibleItems(5);
        } else {
            dwv_di.setCyclic(false);
        }

        city_id = cityList.get(dwv_ci.getCurrentItem()).getId();

        // Districts are found by scanning every province's cities for the matching city id, not
        // only the cities under the selected province.
        if (pcobj != null) {
            areaList.clear();
            for (int i = 0; i < pcobj.getDist().size(); i++) {
                for (int j = 0; j < pcobj.getDist().get(i).getCity().size(); j++) {
                    if (city_id.equals(pcobj.getDist().get(i).getCity().get(j).getId())) {
                        for (int k = 0; k < pcobj.getDist().get(i).getCity().get(j).getDistrict().size(); k++) {
                            SubjectObj obj = new SubjectObj();
                            obj.setId(pcobj.getDist().get(i).getCity().get(j).getDistrict().get(k).getId());
                            obj.setName(pcobj.getDist().get(i).getCity().get(j).getDistrict().get(k).getName());
                            obj.setCode(pcobj.getDist().get(i).getCity().get(j).getDistrict().get(k).getCode());
                            areaList.add(obj);
                        }
                    }
                }

            }
        }
        dwv_di.setAdapter(new ListWheelAdapter(areaList));

        // Moving the province wheel cascades: the city list is rebuilt for the new province, the
        // city wheel gets a fresh adapter, city_id is re-read from it, and then the district list
        // is rebuilt for that city. This keeps all three wheels consistent without the user
        // touching the lower ones.
        dwv_pr.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(DateWheelView wheel, int oldValue, int newValue) {
                province_id = provinceList.get(dwv_pr.getCurrentItem()).getId();
                if (pcobj != null) {
                    cityList.clear();
                    for (int i = 0; i < pcobj.getDist().size(); i++) {
                        if (province_id.equals(pcobj.getDist().get(i).getId())) {
                            for (int j = 0; j < pcobj.getDist().get(i).getCity().size(); j++) {
                                SubjectObj obj = new SubjectObj();
                                obj.setId(pcobj.getDist().get(i).getCity().get(j).getId());
                                obj.setName(pcobj.getDist().get(i).getCity().get(j).getName());
                                obj.setCode(pcobj.getDist().get(i).getCity().get(j).getCode());
                                cityList.add(obj);
                            }
                        }
                    }
                    if (cityList.size() >= 3) {
                        dwv_ci.setCyclic(true);
                        dwv_ci.setVisibleItems(5);
                    } else {
                        dwv_ci.setCyclic(false);
                    }
                    dwv_ci.setAdapter(new ListWheelAdapter(cityList));
                    city_id = cityList.get(dwv_ci.getCurrentItem()).getId();
                    areaList.clear();
                    for (int i = 0; i < pcobj.getDist().size(); i++) {
                        for (int j = 0; j < pcobj.getDist().get(i).getCity().size(); j++) {
                            if (city_id.equals(pcobj.getDist().get(i).getCity().get(j).getId())) {
                                for (int k = 0; k < pcobj.getDist().get(i).getCity().get(j).getDistrict().size(); k++) {
                                    SubjectObj obj = new SubjectObj();
                                    obj.setId(pcobj.getDist().get(i).getCity().get(j).getDistrict().get(k).getId());
                                    obj.setName(pcobj.getDist().get(i).getCity().get(j).getDistrict().get(k).getName());
                                    obj.setCode(pcobj.getDist().get(i).getCity().get(j).getDistrict().get(k).getCode());
                                    areaList.add(obj);
                                }
                            }
                        }

                    }
                    if (areaList.size() >= 3) {
                        dwv_di.setCyclic(true);
                        dwv_di.setVisibleItems(5);
                    } else {
                        dwv_di.setCyclic(false);
                    }
                    dwv_di.setAdapter(new ListWheelAdapter(areaList));

                }

            }
        });

        // Moving the city wheel rebuilds only the district list and wheel, and leaves the province
        // as it is.
        dwv_ci.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(DateWheelView wheel, int oldValue, int newValue) {
                city_id = cityList.get(dwv_ci.getCurrentItem()).getId();
                if (pcobj != null) {
                    areaList.clear();
                    for (int i = 0; i < pcobj.getDist().size(); i++) {
                        for (int j = 0; j < pcobj.getDist().get(i).getCity().size(); j++) {
                            if (city_id.equals(pcobj.getDist().get(i).getCity().get(j).getId())) {
                                for (int k = 0; k < pcobj.getDist().get(i).getCity().get(j).getDistrict().size(); k++) {
                                    SubjectObj obj = new SubjectObj();
                                    obj.setId(pcobj.getDist().get(i).getCity().get(j).getDistrict().get(k).getId());
                                    obj.setName(pcobj.getDist().get(i).getCity().get(j).getDistrict().get(k).getName());
                                    obj.setCode(pcobj.getDist().get(i).getCity().get(j).getDistrict().get(k).getCode());
                                    areaList.add(obj);
                                }
                            }
                        }

                    }
                    if (areaList.size() >= 3) {
                        dwv_di.setCyclic(true);
                        dwv_di.setVisibleItems(5);
                    } else {
                        dwv_di.setCyclic(false);
                    }
                    dwv_di.setAdapter(new ListWheelAdapter(areaList));

                }
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });
        // Confirming joins the three names with no separator, for example "A", "B" and "C" become
        // "ABC". Only here is areaid updated. The school list is then emptied, the school row is
        // reset to its placeholder so save refuses it, and schools for the new district are
        // requested.
        positive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
                tv_area.setText(provinceList.get(dwv_pr.getCurrentItem()).getName() + cityList.get(dwv_ci.getCurrentItem()).getName() + areaList.get(dwv_di.getCurrentItem()).getName());
                areaid = areaList.get(dwv_di.getCurrentItem()).getId();
                allschool.clear();
                tv_school.setText("请选择学校");
                getSchoolData(areaid);

            }
        });
    }

    private void getSchoolData(String dqid) {
        // When offline, nothing is requested and allschool keeps whatever it held. After an area
        // change that means it stays empty.
        if (!NetUtil.isNetConnected(this)) {
            ToastUtil.ShortToast(this, "网络异常，请检查网络设置");
        } else {
            dialog.show();
            // This local path is the request URL and hides the avatar path field for the rest of
            // the method. The district id is sent in the query string, and the body maps are
            // empty.
            String path = "http://api.example:81/tike/api/member/ajax";
            HashMap<String, String> params = new HashMap<String, String>();
            HashMap<String, String> fileParams = new HashMap<String, String>();
            if (dqid != null) {

                path = path + "?district_id=" + dqid;
            } else {

                // no district given: fall back to the one stored in the profile
                path = path + "?district_id=" + pcobj.getUserinfo().getDistrict_id();

            }

            // Replies arrive as SCHOK with a SchoolObj, whose school names the handler appends to
            // allschool.
            Type type = new TypeToken<BaseModel<SchoolObj>>() {
            }.getType();
            ThreadTask task = new ThreadTask(path, params, fileParams, type, handler, SCHOK, Fail, EMPTY);
            ThreadPoolManager.getInstance().addTask(task);
        }
    }

    private void saveUerData() {
        if (!NetUtil.isNetConnected(this)) {
            ToastUtil.ShortToast(this, "网络异常，请检查网络设置");
        } else {
            dialog.show();
            // Every key is always sent. Blank rows become empty strings, gender is left out when
            // the label is neither of the two options, school and grade fall back to the profile's
            // ids when nothing was picked this visit, and is_open defaults to "n". The photo is
            // not part of this request because it is uploaded on its own.
            String path = "http://api.example:81/tike/api/member/saveStudent";
            HashMap<String, String> params = new HashMap<String, String>();
            HashMap<String, String> fileParams = new HashMap<String, String>();
            if (!TextUtils.isEmpty(tv_nickname.getText().toString())) {
                params.put("nickname", tv_nickname.getText().toString());
            } else {
                params.put("nickname", "");
            }
            if (!TextUtils.isEmpty(tv_realname.getText().toString())) {
                params.put("truename", tv_realname.getText().toString());
            } else {
                params.put("truename", "");
            }
            if (!TextUtils.isEmpty(tv_gender.getText().toString())) {
                if ("男".equals(tv_gender.getText().toString())) {
                    params.put("gender", "male");
                } else if ("女".equals(tv_gender.getText().toString())) {
                    params.put("gender", "female");
                }

            }
            if (!TextUtils.isEmpty(province_id)) {
                params.put("province_id", province_id);
            } else {
                params.put("province_id", "");
            }
            if (!TextUtils.isEmpty(city_id)) {
                params.put("city_id", city_id);
            } else {
                params.put("city_id", "");
            }
            if (!TextUtils.isEmpty(areaid)) {
                params.put("district_id", areaid);
            } else {
                params.put("district_id", "");
            }
            if (!TextUtils.isEmpty(school_id)) {
                params.put("school_id", school_id);
            } else {
                params.put("school_id", pcobj.getUserinfo().getSchool_id());
            }
            if (!TextUtils.isEmpty(gradeId)) {
                params.put("grade_id", gradeId);
            } else {
                params.put("grade_id", pcobj.getUserinfo().getGrade_id());
            }
            if (!TextUtils.isEmpty(tv_banji.getText().toString())) {
                params.put("schoolclass", tv_banji.getText().toString());
            } else {
                params.put("schoolclass", "");
            }
            if (!TextUtils.isEmpty(isopenflag)) {
                params.put("is_open", isopenflag);
            } else {
                params.put("is_open", "n");
            }
            Type type = new TypeToken<BaseModel<IcObj>>() {
            }.getType();
            ThreadTask task = new ThreadTask(path, params, fileParams, type, handler, SOK, Fail, EMPTY);
            ThreadPoolManager.getInstance().addTask(task);
        }
    }

    private void showGradeDialog() {
        // Grades come from the profile reply, so the dialog does nothing before that arrives.
        if (all_grade.isEmpty()) {
            return;
        }
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.whellview_dialog);
        View view = window.getDecorView();
        final WheelView wva = (WheelView) view.findViewById(R.id.whellview);
        TextView cancel = (TextView) view.findViewById(R.id.whellview_cancel);
        TextView title = (TextView) view.findViewById(R.id.whellview_title);
        TextView positive = (TextView) view.findViewById(R.id.whellview_sure);
        wva.setOffset(1);
        title.setText("年级");
        wva.setItems(all_grade);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });

        positive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
                // The label comes from the wheel text and the id from gradeList at the same index.
                // This relies on all_grade and gradeList sharing one order.
                tv_grade.setText(wva.getCurrentString());
                gradeId = gradeList.get(wva.getCurrentIndex()).getGrade_id();
            }
        });
    }

    private void showShoolDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.whellview_dialog);
        View view = window.getDecorView();
        final WheelView wva = (WheelView) view.findViewById(R.id.whellview);
        TextView cancel = (TextView) view.findViewById(R.id.whellview_cancel);
        TextView title = (TextView) view.findViewById(R.id.whellview_title);
        TextView positive = (TextView) view.findViewById(R.id.whellview_sure);
        wva.setOffset(1);
        title.setText("学校");
        wva.setItems(allschool);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });

        positive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
                // An empty current string means the wheel had no schools, for example before the
                // school request returned. The row is blanked and a toast shown instead of reading
                // an id.
                if (wva.getCurrentString().length() == 0) {
                    tv_school.setText("");
                    ToastUtil.ShortToast(MyInfoActivity.this, "暂无数据");
                } else {
                    tv_school.setText(wva.getCurrentString());
                    if (tv_area.hasSelection() && !TextUtils.isEmpty(areaid)) {

                        // The wheel index picks the school id from schoolObj in the same order in
                        // which allschool was filled.
                        school_id = schoolObj.getSchool().get(wva.getCurrentIndex()).getSchool_id();
                    } else {
                        school_id = schoolObj.getSchool().get(wva.getCurrentIndex()).getSchool_id();

                    }
                }


            }
        });
    }

    private void showSexDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.whellview_dialog);
        View view = window.getDecorView();
        final WheelView wva = (WheelView) view.findViewById(R.id.whellview);
        TextView cancel = (TextView) view.findViewById(R.id.whellview_cancel);
        TextView title = (TextView) view.findViewById(R.id.whellview_title);
        TextView positive = (TextView) view.findViewById(R.id.whellview_sure);

        wva.setOffset(1);
        title.setText("性别");
        wva.setItems(Arrays.asList(Sex));
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });

        positive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
                // Only the label is stored. saveUerData maps it to the value the server expects.
                tv_gender.setText(wva.getCurrentString());

            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            // msg.obj is the parsed BaseModel of the type given to the task. The Fail branch
            // checks it for null before use.
            BaseModel res = (BaseModel) msg.obj;
            switch (msg.what) {

                case Ok:
                    // The profile reply fills grade names and province rows from pcobj and then
                    // copies the user fields onto the screen. The lists are appended to, not
                    // cleared, because the profile is fetched once per visit.
                    pcobj = (PersonalCenterObj) res.getData();
                    if (pcobj != null) {
                        gradeList = pcobj.getGrade();
                        for (Grade cg : gradeList) {
                            all_grade.add(cg.getName());
                        }
                        // On first load no area has been picked, so the profile's district is
                        // adopted and its schools are fetched at once. That way the school wheel
                        // is ready without opening the area dialog.
                        if (areaid == null) {
                            areaid = pcobj.getUserinfo().getDistrict_id();
                            getSchoolData(areaid);
                        }
                        proviceobj = pcobj.getDist();
                        for (int i = 0; i < proviceobj.size(); i++) {
                            SubjectObj obj = new SubjectObj();
                            obj.setId(proviceobj.get(i).getId());
                            obj.setName(proviceobj.get(i).getName());
                            obj.setCode(proviceobj.get(i).getCode());
                            provinceList.add(obj);
                        }
                    }
                    setPersonData();
                    break;
                case SOK:
                    // The save reply's info text is shown. The cached "user" preference then
                    // records whether the server reports the profile complete, as the string
                    // "true" or "false". With no payload the cached user is written back
                    // unchanged, and the screen closes either way.
                    IcObj ic = (IcObj) res.getData();
                    if (ic != null) {
                        ToastUtil.ShortToast(MyInfoActivity.this, ic.getInfo());
                    }
                    UserObj user = (UserObj) PreferencesUtil.getPreferences(MyInfoActivity.this, "user");

                    if (ic != null && ic.getComplete()) {
                        user.setComplete("true");
                    } else if (ic != null) {
                        user.setComplete("false");
                    }
                    PreferencesUtil.setPreferences(MyInfoActivity.this, "user", user);
                    MyInfoActivity.this.finish();
                    break;
                case SCHOK:
                    // School names are appended to allschool, which the area confirm cleared, and
                    // schoolObj is kept so that wheel indexes can be mapped to school ids.
                    schoolObj = (SchoolObj) res.getData();
                    if (schoolObj.getSchool() != null) {
                        for (School si : schoolObj.getSchool()) {
                            allschool.add(si.getName());
                        }
                        Log.v("allschool", "" + allschool.size());
                    }
                    break;
                case Fail:
                    // The server's own message is shown when the reply parsed, and nothing
                    // otherwise.
                    if (res != null) {
                        ToastUtil.ShortToast(MyInfoActivity.this, res.getMessage());
                    }
                    dialog.dismiss();
                    break;
                case EMPTY:
                    ToastUtil.ShortToast(MyInfoActivity.this, "服务器异常，请稍后再试!");
                    break;
                case IMAGE_OK:
                    // The avatar upload reply body is not read: the preview was already set
                    // locally, and only the spinner is closed.
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_mine_information;
    }

    @Override
    protected void findViews() {
        // The progress dialog and the three region lists must exist before getPersonalData runs,
        // because the reply handler dismisses the dialog and appends provinces to provinceList.
        dialog = CustomProgressDialog.createDialog(this, "正在加载...");
        ll_nickname_fix = (LinearLayout) findViewById(R.id.nickname_fix);
        tv_nickname = (TextView) findViewById(R.id.nickname);
        ll_realname_fix = (LinearLayout) findViewById(R.id.realname_fix);
        tv_realname = (TextView) findViewById(R.id.real_name);
        ll_gender_fix = (LinearLayout) findViewById(R.id.gender_fix);
        tv_gender = (TextView) findViewById(R.id.gender);
        ll_area_fix = (LinearLayout) findViewById(R.id.area_fix);
        tv_area = (TextView) findViewById(R.id.area);
        ll_school_fix = (LinearLayout) findViewById(R.id.school_fix);
        tv_school = (TextView) findViewById(R.id.school);
        ll_grade_fix = (LinearLayout) findViewById(R.id.grade_fix);
        tv_grade = (TextView) findViewById(R.id.grade);
        ll_banji_fix = (LinearLayout) findViewById(R.id.banji_fix);
        tv_banji = (TextView) findViewById(R.id.banji);
        ll_album_fix = (LinearLayout) findViewById(R.id.album_fix);
        tv_myinfo_save = (TextView) findViewById(R.id.myinfo_save);
        rl_back = (RelativeLayout) findViewById(R.id.back);
        iv_mine_picture = (ImageView) findViewById(R.id.mine_picture);
        tv_myinfo_id = (TextView) findViewById(R.id.myinfo_id);
        provinceList = new ArrayList<SubjectObj>();
        cityList = new ArrayList<SubjectObj>();
        areaList = new ArrayList<SubjectObj>();
        getPersonalData();
    }

    private void getPersonalData() {
        // Offline, no profile is requested, so the grade and area dialogs stay unavailable because
        // their lists remain empty.
        if (!NetUtil.isNetConnected(this)) {
            ToastUtil.ShortToast(this, "网络异常，请检查网络设置");
        } else {
            dialog.show();
            String path = "http://api.example:81/tike/api/member/info";
            HashMap<String, String> params = new HashMap<String, String>();
            HashMap<String, String> fileParams = new HashMap<String, String>();
            Type type = new TypeToken<BaseModel<PersonalCenterObj>>() {
            }.getType();
            // The profile reply comes back as Ok, carrying a PersonalCenterObj with user info, the
            // grade list and the province, city and district tree.
            ThreadTask task = new ThreadTask(path, params, fileParams, type, handler, Ok, Fail, EMPTY);
            ThreadPoolManager.getInstance().addTask(task);
        }
    }

    @Override
    protected void init() {
        // All rows route to the single onClick, which tells them apart by view id.
        ll_nickname_fix.setOnClickListener(this);
        ll_realname_fix.setOnClickListener(this);
        ll_gender_fix.setOnClickListener(this);
        ll_area_fix.setOnClickListener(this);
        ll_school_fix.setOnClickListener(this);
        ll_grade_fix.setOnClickListener(this);
        ll_banji_fix.setOnClickListener(this);
        ll_album_fix.setOnClickListener(this);
        tv_myinfo_save.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        iv_mine_picture.setOnClickListener(this);
    }

    private void displayImage(ImageView imageView, String url) {
        // Caches the image in memory and on disk, clears the view while it loads, and decodes as
        // RGB_565, which takes 2 bytes per pixel instead of the 4 of ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).resetViewBeforeLoading(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    private void setPersonData() {
        // Copies the profile onto the screen and expects pcobj to be set. A blank photo shows the
        // bundled default picture.
        if (TextUtils.isEmpty(pcobj.getUserinfo().getPhoto())) {
            iv_mine_picture.setImageResource(R.drawable.user_pic_default);
        } else {
            displayImage(iv_mine_picture, pcobj.getUserinfo().getPhoto());
        }

        // A missing user number only raises a toast, and the id row keeps its layout text.
        if (TextUtils.isEmpty(pcobj.getUserinfo().getUser_sn())) {
            ToastUtil.ShortToast(this, "服务器没有给你分配id,hehe~~");
        } else {
            tv_myinfo_id.setText(pcobj.getUserinfo().getUser_sn());
        }
        if (TextUtils.isEmpty(pcobj.getUserinfo().getNickname())) {
            tv_nickname.setText("");
        } else {
            tv_nickname.setText(pcobj.getUserinfo().getNickname());
        }
        if (TextUtils.isEmpty(pcobj.getUserinfo().getTruename())) {
            tv_realname.setText("");
        } else {
            tv_realname.setText(pcobj.getUserinfo().getTruename());
        }
        if (TextUtils.isEmpty(pcobj.getUserinfo().getGender())) {
            // Only "female" and "male" are mapped to labels. Any other stored value leaves the
            // gender row as it was.
            tv_gender.setText("");
        } else if (pcobj.getUserinfo().getGender().equals("female")) {
            tv_gender.setText("女");
        } else if (pcobj.getUserinfo().getGender().equals("male")) {
            tv_gender.setText("男");
        }
        if (TextUtils.isEmpty(pcobj.getUserinfo().getArea())) {
            tv_area.setText("");
        } else {
            tv_area.setText(pcobj.getUserinfo().getArea());
        }
        if (TextUtils.isEmpty(pcobj.getUserinfo().getSchool_name())) {
            tv_school.setText("");
        } else {
            tv_school.setText(pcobj.getUserinfo().getSchool_name());
        }
        if (TextUtils.isEmpty(pcobj.getUserinfo().getGrade())) {
            tv_grade.setText("");
        } else {
            tv_grade.setText(pcobj.getUserinfo().getGrade());
        }
        if (TextUtils.isEmpty(pcobj.getUserinfo().getSchoolclass())) {
            tv_banji.setText("");
        } else {
            tv_banji.setText(pcobj.getUserinfo().getSchoolclass());
        }
        // The flag becomes "y" only for an exact "y". Any other value becomes "n".
        if (pcobj.getUserinfo().getIs_open().equals("y")) {
            isopenflag = "y";
        } else {
            isopenflag = "n";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GALLARY_WITH_DATA:
                    if (data != null) {
                        try {
                            Uri uri = data.getData();
                            // Resolves the picked content Uri to a file path through the media
                            // store's DATA column. A 60 by 60 preview is shown and the upload
                            // starts right away. Any failure is only logged, and path may already
                            // hold the new value by then.
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Cursor cursor = managedQuery(uri, proj, null, null, null);
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            path = cursor.getString(column_index);
                            Drawable d = ResizeImage.createBitmap(path, 60, 60);
                            iv_mine_picture.setImageDrawable(d);
                            uploadPhoto();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                case CAMERA_WITH_DATA:
                    try {
                        // Rebuilds the same file the camera was told to write, announces it to the
                        // media scanner so other apps can find it, then previews and uploads it.
                        // picTime is cleared once the upload is queued.
                        Uri u = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), picTime + "temp_pic.png"));
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, u));
                        path = u.getPath();
                        Drawable d = ResizeImage.createBitmap(path, 60, 60);
                        iv_mine_picture.setImageDrawable(d);
                        uploadPhoto();
                        picTime = "";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case NIKE:
                    // Each child editor returns its new value under its own extra key, and that
                    // value replaces the row text.
                    tv_nickname.setText(data.getStringExtra("v_nick"));
                    break;
                case REALNAME:
                    tv_realname.setText(data.getStringExtra("v_realname"));
                    // If the editor returns no flag, this becomes null. Save then sends "n",
                    // because an empty or null flag falls back to "n".
                    isopenflag = data.getStringExtra("v_isopen");
                    break;
                case BANJI:
                    tv_banji.setText(data.getStringExtra("v_banji"));
                    break;
                default:
                    break;
            }
        }
    }

    private void uploadPhoto() {
        if (!NetUtil.isNetConnected(this)) {
            ToastUtil.ShortToast(this, "网络异常，请检查网络设置");
        } else {
            dialog.show();
            String path = "http://api.example:81/tike/api/member/savePhoto";
            HashMap<String, String> params = new HashMap<String, String>();
            HashMap<String, String> fileParams = new HashMap<String, String>();
            // The file is taken from the avatar path field, because the local variable here holds
            // the URL. The reply arrives as IMAGE_OK.
            fileParams.put("photo", this.path);
            Type type = new TypeToken<BaseModel<PublicInfoObj>>() {
            }.getType();
            ThreadTask task = new ThreadTask(path, params, fileParams, type, handler, IMAGE_OK, Fail, EMPTY);
            ThreadPoolManager.getInstance().addTask(task);
        }
    }

    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            // Returns null when the Uri cannot be opened. decodeStream also gives null for data it
            // cannot decode.
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        // Asks a crop activity for a square 1:1 crop of the given size, saved as JPEG to
        // FinalConstant.PATH_IMAGE_TEMP instead of returned inline, with the result delivered
        // under the given request code.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FinalConstant.PATH_IMAGE_TEMP)));
        startActivityForResult(intent, requestCode);
    }

}
