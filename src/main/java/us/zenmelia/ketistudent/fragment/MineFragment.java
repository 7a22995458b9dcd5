/*
 * The Mine tab: it inflates its layout, shows the saved user's avatar and sends each of five rows
 * to its own activity. BaseFragment calls getViews, findViews, widgetListener and init in that
 * order, so view_Parent is ready before any lookup here.
 */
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
    private ImageView touxiang_student;

    @Override
    protected View getViews() {
        // Returns the inflated root and also stores it; BaseFragment assigns the same value again.
        return view_Parent = View.inflate(getActivity(), R.layout.fragment_mine, null);
    }

    @Override
    protected void findViews() {
        touxiang_student = (ImageView) view_Parent.findViewById(R.id.touxiang_student);
    }

    @Override
    protected void widgetListener() {
        // All five rows share this fragment as listener, and onClick tells them apart by view id.
        view_Parent.findViewById(R.id.person_info).setOnClickListener(this);
        view_Parent.findViewById(R.id.mine_reward).setOnClickListener(this);
        view_Parent.findViewById(R.id.mine_account).setOnClickListener(this);
        view_Parent.findViewById(R.id.alter_code).setOnClickListener(this);
        view_Parent.findViewById(R.id.more).setOnClickListener(this);
    }

    @Override
    protected void init() {
        // 头像取自登录时保存的用户
        UserObj user = (UserObj) PreferencesUtil.getPreferences(getActivity(), "user");
        // With no saved user the avatar keeps the image from the layout.
        if (user != null) {
            ImageLoader.getInstance().displayImage(user.getPhoto(), touxiang_student);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case only starts its activity with startActivity, so no result comes back to this
        // fragment.
        switch (v.getId()) {
            case R.id.person_info:
                startActivity(new Intent(getActivity(), MyInfoActivity.class));
                break;
            case R.id.mine_reward:
                startActivity(new Intent(getActivity(), MyRewardActivity.class));
                break;
            case R.id.mine_account:
                startActivity(new Intent(getActivity(), MyAccountActivity.class));
                break;
            case R.id.alter_code:
                startActivity(new Intent(getActivity(), AlterPswActivity.class));
                break;
            case R.id.more:
                startActivity(new Intent(getActivity(), MoreActivity.class));
                break;
        }
    }
}
