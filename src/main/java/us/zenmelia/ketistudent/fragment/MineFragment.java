package us.zenmelia.ketistudent.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.activity.AlterPswActivity;
import us.zenmelia.ketistudent.activity.MoreActivity;
import us.zenmelia.ketistudent.activity.MyAccountActivity;
import us.zenmelia.ketistudent.activity.MyInfoActivity;
import us.zenmelia.ketistudent.activity.MyRewardActivity;
import us.zenmelia.ketistudent.obj.UserObj;
import us.zenmelia.ketistudent.utils.PreferencesUtil;

/**
 * 我的：头像与个人相关页面的入口
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private final int[] rows = {R.id.person_info, R.id.mine_reward, R.id.mine_account, R.id.alter_code, R.id.more};
    private final Class<?>[] targets = {MyInfoActivity.class, MyRewardActivity.class, MyAccountActivity.class,
            AlterPswActivity.class, MoreActivity.class};
    private ImageView touxiang_student;

    @Override
    protected View getViews() {
        return view_Parent = View.inflate(getActivity(), R.layout.fragment_mine, null);
    }

    @Override
    protected void findViews() {
        touxiang_student = (ImageView) view_Parent.findViewById(R.id.touxiang_student);
    }

    @Override
    protected void widgetListener() {
        for (int id : rows) {
            view_Parent.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void init() {
        // 头像取自登录时保存的用户
        UserObj user = (UserObj) PreferencesUtil.getPreferences(getActivity(), "user");
        if (user != null) {
            ImageLoader.getInstance().displayImage(user.getPhoto(), touxiang_student);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < rows.length; i++) {
            if (v.getId() == rows[i]) {
                startActivity(new Intent(getActivity(), targets[i]));
            }
        }
    }
}
