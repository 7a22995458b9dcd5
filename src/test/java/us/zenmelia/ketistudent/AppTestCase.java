/*
 * Base for the Robolectric test classes. It starts StubServer once per class and stops it
 * afterwards, and it gives tests helpers to sign in through the app's own HttpUtil, run the main
 * looper until a condition holds, toggle connectivity, read view text and read rows from the
 * server's state JSON. Tests call signIn first, because screens read the stored user. Every wait
 * goes through waitUntil, which idles the main looper so callbacks posted from background requests
 * run on the test thread.
 */
package us.zenmelia.ketistudent;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import us.zenmelia.ketistudent.net.HttpUtil;
import us.zenmelia.ketistudent.obj.BaseModel;
import us.zenmelia.ketistudent.obj.UserObj;
import us.zenmelia.ketistudent.utils.PreferencesUtil;

/**
 * Runs a test class against a fresh server stand-in; helpers to sign in and to wait for replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Seeded phone numbers: COMPLETE passes the home screen's profile check and EMPTY_PROFILE does
     * not; both use PASSWORD.
     */
    public static final String COMPLETE = "13800000001";
    public static final String EMPTY_PROFILE = "13800000002";
    public static final String PASSWORD = "123456";

    /**
     * Runs once before any test of the subclass, and stopServer runs once after all of them.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    /** Signs in through the app's HttpUtil, as the login screen does, and stores the user. */
    protected static UserObj signIn(String phone) {
        // The form fields the login request takes; the third postFile argument is an empty map.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("password", PASSWORD);
        String body = HttpUtil.postFile("http://www.school-app.example:81/tike/api/user/login", params,
                new HashMap<String, String>());
        // The anonymous TypeToken keeps the generic BaseModel<UserObj> type that a plain class
        // literal would lose to erasure.
        BaseModel<UserObj> res = new Gson().fromJson(body, new TypeToken<BaseModel<UserObj>>() {
        }.getType());
        // Saved under the user key, the same key HomeTest watches the app clear for a stale sid.
        PreferencesUtil.setPreferences(RuntimeEnvironment.getApplication(), "user", res.getData());
        return res.getData();
    }

    /** Runs the main looper until the condition holds, while the requests of the pool answer. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Up to 300 rounds with 30 ms sleeps, so roughly nine seconds plus idle time before the
        // test fails.
        for (int i = 0; i < 300; i++) {
            // Idling first runs callbacks that worker threads have posted, so the condition sees
            // their effects in the same round.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling rather than abandoning the wait.
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting");
    }

    /** Waits for a toast with this text. */
    protected static void waitToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the activity starts another one, and returns its intent. */
    protected static Intent waitStarted(Activity activity) {
        // A one-element array lets the lambda keep the intent it found. getNextStartedActivity
        // consumes the entry, so the intent must be taken from the very call that returned it.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Takes the device off the network or puts it back, as NetUtil sees it. */
    protected static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected wifi NetworkInfo means online; a null active network means offline.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The row of the stand-in's state table whose field holds value, or null. */
    protected static JsonObject stored(String table, String field, String value) {
        try {
            for (JsonElement row : JsonParser.parseString(StubServer.state()).getAsJsonObject().getAsJsonArray(table)) {
                if (value.equals(row.getAsJsonObject().get(field).getAsString())) {
                    return row.getAsJsonObject();
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return null;
    }
}
