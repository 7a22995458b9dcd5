/*
 * Robolectric tests that drive the account, payment, password and login screens through their
 * views, then check results both on screen and in StubServer's JSON state. They cover a recharge
 * that fails while unpaid and then succeeds once paid. They also cover switching between the two
 * record tabs with pull-up paging, including an offline page and its retry, and changing a
 * password followed by logging in with the old and the new one.
 */
package us.zenmelia.ketistudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import us.zenmelia.ketistudent.activity.AlterPswActivity;
import us.zenmelia.ketistudent.activity.LandingActivity;
import us.zenmelia.ketistudent.activity.MainActivity;
import us.zenmelia.ketistudent.activity.MyAccountActivity;
import us.zenmelia.ketistudent.activity.PayActivity;
import us.zenmelia.ketistudent.net.HttpUtil;
import us.zenmelia.ketistudent.obj.Come;
import us.zenmelia.ketistudent.utils.PreferencesUtil;
import us.zenmelia.ketistudent.widget.PullToRefreshView;

/** Job 17: the account records and a recharge; job 18: changing the password. */
public class AccountTest extends AppTestCase {

    /**
     * Parses StubServer's current state, so assertions can check what was stored rather than what
     * the screen shows.
     */
    private static JsonObject state() throws Exception {
        return JsonParser.parseString(StubServer.state()).getAsJsonObject();
    }

    private static String password(String id) {
        return stored("users", "id", id).get("password").getAsString();
    }

    /**
     * The cast means this only works on lists whose adapters hold Come items.
     */
    private static Come row(ListView list, int row) {
        return (Come) list.getAdapter().getItem(row);
    }

    @Test
    public void anUnpaidRechargeStaysAndAPaidOneReloadsTheRechargeList() throws Exception {
        // Payments start unpaid so the same recharge can be tried first as unpaid and then as
        // paid.
        StubServer.setPaid(false);
        signIn(COMPLETE);
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        ListView list = account.findViewById(R.id.act_myaccount__lv);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("悬赏提问 Q000003", row(list, 0).getTitle());
        assertEquals("120.00", text(account.getWindow().getDecorView(), R.id.total_xb));
        // Both tabs reload the same ListView, so the wait checks the new first title as well as
        // the count.
        account.findViewById(R.id.chongzhi_model).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 2 && "微信充值".equals(row(list, 0).getTitle()));

        account.findViewById(R.id.chongzhi_dialog).performClick();
        // The pay screen must be started for a result with request code 2; the account screen
        // receives that result later.
        ShadowActivity.IntentForResult started = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2, started.requestCode);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
        ((GridView) pay.findViewById(R.id.act_pay_gv)).performItemClick(null, 2, 2);
        pay.findViewById(R.id.act_pay_alipay).performClick();
        // While payment is unpaid, the pay screen stays open and the stored balance is unchanged.
        waitToast("支付未完成");
        assertFalse(pay.isFinishing());
        assertEquals("120.00", state().getAsJsonObject("accounts").getAsJsonObject("101").get("sum").getAsString());

        StubServer.setPaid(true);
        pay.findViewById(R.id.act_pay_alipay).performClick();
        waitToast("充值成功");
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());

        // Switching to the other tab before delivering the result checks that a successful result
        // selects the recharge tab and reloads it. After the reload the new record is first and
        // the balance rises from 120.00 to 170.00.
        account.findViewById(R.id.xiaofei_model).performClick();
        shadowOf(account).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(account.findViewById(R.id.chongzhi_model).isSelected());
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("支付宝充值", row(list, 0).getTitle());
        assertEquals("50.00", row(list, 0).getAmount());
        assertEquals("170.00", text(account.getWindow().getDecorView(), R.id.total_xb));
    }

    @Test
    public void theTabsSelectTheirOwnRecordsAndAPullUpAppendsTheNextPageEvenAfterAnOfflineOne() throws Exception {
        StubServer.setPaid(true);
        signIn("13800000003");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("amount", "10");
        params.put("pay_mode", "wxpay");
        // Ten paid recharges of 10 are posted directly for this user, so the tab first shows 10
        // rows and an 11th only arrives through a pull-up.
        for (int i = 0; i < 10; i++) {
            HttpUtil.postFile("http://server.example:81/tike/api/trade/recharge", params, new HashMap<String, String>());
        }
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        ListView list = account.findViewById(R.id.act_myaccount__lv);
        // This user has no records in the default tab, so the load ends with the no-more-records
        // toast and an empty list.
        waitToast("没有更多的信息");
        assertTrue(account.findViewById(R.id.xiaofei_model).isSelected());
        assertFalse(account.findViewById(R.id.chongzhi_model).isSelected());
        assertEquals(0, list.getAdapter().getCount());

        account.findViewById(R.id.chongzhi_model).performClick();
        assertFalse(account.findViewById(R.id.xiaofei_model).isSelected());
        assertTrue(account.findViewById(R.id.chongzhi_model).isSelected());
        waitUntil(() -> list.getAdapter().getCount() == 10);
        // The first pull-up runs offline; it must show the network toast and leave the list able
        // to retry.
        setOnline(false);
        pullUp(account.findViewById(R.id.act_myaccount_pullList));
        waitToast("网络异常，请检查网络设置");
        setOnline(true);
        // The reset ensures the later wait for the no-more toast matches a new toast, not the
        // earlier one.
        ShadowToast.reset();
        pullUp(account.findViewById(R.id.act_myaccount_pullList));
        // The retried page appends exactly one row, which has the amount 30.00.
        waitUntil(() -> list.getAdapter().getCount() == 11);
        assertEquals("30.00", row(list, 10).getAmount());
        // A further pull-up finds nothing and leaves the count at 11.
        pullUp(account.findViewById(R.id.act_myaccount_pullList));
        waitToast("没有更多的信息");
        assertEquals(11, list.getAdapter().getCount());

        ShadowToast.reset();
        // Switching back reloads the empty tab, clearing all 11 rows.
        account.findViewById(R.id.xiaofei_model).performClick();
        assertTrue(account.findViewById(R.id.xiaofei_model).isSelected());
        assertFalse(account.findViewById(R.id.chongzhi_model).isSelected());
        waitToast("没有更多的信息");
        assertEquals(0, list.getAdapter().getCount());
    }

    /** Scrolls the list to its end, then drags the view up and lets go. */
    private static void pullUp(PullToRefreshView view) {
        // Scrolling to the end makes canScrollVertically(1) false, which startPull needs before a
        // pull up.
        view.getChildAt(1).scrollTo(0, Integer.MAX_VALUE);
        long t = System.currentTimeMillis();
        // Events go straight to onTouchEvent, skipping interception. The 700 px upward move starts
        // the pull and has to exceed the footer height for ACTION_UP to trigger loading.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 800, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /**
     * Fills the old and new password fields and submits; the caller waits for the outcome.
     */
    private static AlterPswActivity alterPassword(String old, String fresh) {
        AlterPswActivity activity = Robolectric.buildActivity(AlterPswActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.input_yuan_psw)).setText(old);
        ((EditText) activity.findViewById(R.id.input_new_psw)).setText(fresh);
        activity.findViewById(R.id.validation_alter_btn).performClick();
        return activity;
    }

    private static LandingActivity logIn(String phone, String password) {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        ((EditText) landing.findViewById(R.id.landing_phone)).setText(phone);
        ((EditText) landing.findViewById(R.id.landing_psw)).setText(password);
        landing.findViewById(R.id.bt_landing).performClick();
        return landing;
    }

    @Test
    public void aNewPasswordReplacesTheOldOneAtLogin() throws Exception {
        signIn(EMPTY_PROFILE);
        AlterPswActivity activity = alterPassword(PASSWORD, "654321");
        // Success is recognised from the custom toast view's prompt_text rather than the plain
        // toast text.
        waitUntil(() -> ShadowToast.getLatestToast() != null && "密码修改成功".equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.prompt_text)).getText().toString()));
        assertTrue(activity.isFinishing());
        assertEquals("654321", password("102"));

        // Clears the saved user preference before the login attempts.
        PreferencesUtil.setPreferences(RuntimeEnvironment.getApplication(), "user", null);
        LandingActivity refused = logIn(EMPTY_PROFILE, PASSWORD);
        // The old password is refused and that login screen stays open, while the new one leads to
        // MainActivity.
        waitToast("账号或密码错误");
        Intent main = waitStarted(logIn(EMPTY_PROFILE, "654321"));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(refused.isFinishing());
    }

    @Test
    public void aShortOrWrongPasswordIsRefused() throws Exception {
        signIn(COMPLETE);
        // A 3-character new password fails the length check. A wrong old password is refused, and
        // the stored password stays unchanged.
        alterPassword(PASSWORD, "123");
        waitToast("请输入正确的6-12位新密码");
        AlterPswActivity wrong = alterPassword("111111", "654321");
        waitToast("密码修改不成功,原密码错误");
        assertFalse(wrong.isFinishing());
        assertEquals(PASSWORD, password("101"));
    }
}
