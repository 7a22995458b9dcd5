/*
 * Sends one POST through HttpUtil.postFile on whatever thread runs it, parses a non-empty reply
 * with Gson into the given Type, and posts a result code to the Handler. A status of exactly
 * "success" gives OK and other statuses give FAIL, both with the parsed model in msg.obj. An empty
 * reply or any exception gives EMPTY with no payload.
 */
package us.zenmelia.ketistudent.net;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;

import us.zenmelia.ketistudent.obj.BaseModel;

/**
 * Runs one POST request off the UI thread and reports the outcome to the handler as OK, FAIL or
 * EMPTY.
 */
public class ThreadTask implements Runnable {

    private String url;
    private HashMap<String, String> params;
    private HashMap<String, String> fileParams;
    private Type type;
    private Handler handler;
    /**
     * Result codes chosen by the caller; they must differ or the handler cannot tell the outcomes
     * apart.
     */
    private int OK;
    private int FAIL;
    private int EMPTY;

    public ThreadTask(String url, HashMap<String, String> params,
                      HashMap<String, String> fileParams, Type type, Handler handler, int OK,
                      int FAIL, int EMPTY) {
        super();
        this.url = url;
        this.params = params;
        this.fileParams = fileParams;
        this.type = type;
        this.handler = handler;
        this.OK = OK;
        this.FAIL = FAIL;
        this.EMPTY = EMPTY;
    }

    @Override
    public void run() {
        try {
            String result = HttpUtil.postFile(url, params,
                    fileParams);
            Message msg = Message.obtain();
            if (TextUtils.isEmpty(result)) {
                handler.sendEmptyMessage(EMPTY);
            } else {
                Gson mGson = new Gson();
                // The result is used as a BaseModel, so a Type that yields something else throws
                // and ends in EMPTY; a null parse result does too, at getStatus.
                BaseModel res = mGson.fromJson(result, type);
                // Calling equals on the literal sends a null status to FAIL instead of throwing.
                if ("success".equals(res.getStatus())) {
                    msg.what = OK;
                } else {
                    msg.what = FAIL;
                }
                msg.obj = res;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(EMPTY);
            e.printStackTrace();
        }
    }
}
