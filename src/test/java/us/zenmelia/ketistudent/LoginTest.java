/*
 * Runs LandingActivity under Robolectric through its login outcomes. A correct phone and password
 * start MainActivity, finish the landing screen and leave a user with a session id under the
 * "user" preference. A user already stored skips the form. A missing password and then a wrong one
 * are each refused with a toast, with no screen started and no user stored.
 */
package us.zenmelia.ketistudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import us.zenmelia.ketistudent.activity.LandingActivity;
import us.zenmelia.ketistudent.activity.MainActivity;
import us.zenmelia.ketistudent.obj.UserObj;
import us.zenmelia.ketistudent.utils.PreferencesUtil;

/** Job 1: start and log in. */
public class LoginTest extends AppTestCase {

    @Test
    public void accountAndPasswordOpenTheMainScreen() {
        LandingActivity activity = Robolectric.buildActivity(LandingActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.landing_phone)).setText(COMPLETE);
        ((EditText) activity.findViewById(R.id.landing_psw)).setText(PASSWORD);
        // The click alone starts the login. MainActivity is read through waitStarted rather than
        // straight after the click, so a start that comes later still counts.
        activity.findViewById(R.id.bt_landing).performClick();

        Intent next = waitStarted(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The login must also be persisted: the user kept under the "user" preference key carries
        // a non-null session id.
        UserObj user = (UserObj) PreferencesUtil.getPreferences(RuntimeEnvironment.getApplication(), "user");
        assertNotNull(user.getSid());
    }

    @Test
    public void aStoredUserGoesStraightToTheMainScreen() {
        signIn(COMPLETE);
        // No field is filled and nothing is clicked. After signIn, building the screen by itself
        // must start MainActivity.
        LandingActivity activity = Robolectric.buildActivity(LandingActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldIsRefused() {
        LandingActivity activity = Robolectric.buildActivity(LandingActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.landing_phone)).setText(COMPLETE);
        // First case: the phone is filled and the password field is left empty.
        activity.findViewById(R.id.bt_landing).performClick();
        waitToast("请输入密码");

        ((EditText) activity.findViewById(R.id.landing_psw)).setText("654321");
        // Second case: the same phone with the wrong password "654321" typed into the field.
        activity.findViewById(R.id.bt_landing).performClick();
        waitToast("账号或密码错误");
        // Neither refusal may leave a pending screen start or a stored user behind.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(PreferencesUtil.getPreferences(RuntimeEnvironment.getApplication(), "user"));
    }
}
