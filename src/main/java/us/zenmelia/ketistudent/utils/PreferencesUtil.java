/*
 * Stores any Serializable object in the private "ketistudent" SharedPreferences file. The object
 * is Java-serialized and saved as Base64 text under a key, and getPreferences reverses the steps.
 * Both methods use the same file and encoding, so a value written by one can be read by the other.
 * Callers cast the returned Object themselves.
 */
package us.zenmelia.ketistudent.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 把可序列化对象以 Base64 存入 SharedPreferences "ketistudent"。
 */
public class PreferencesUtil {

	private static final String NAME = "ketistudent";

	/** 取出对象，没有或读不出时返回 null */
	public static Object getPreferences(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		String str = sp.getString(key, null);
		if (str == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
					Base64.decode(str, Base64.DEFAULT)));
			// Data written by a class that has since changed incompatibly fails here and ends up
			// as null.
			Object obj = in.readObject();
			in.close();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 保存对象（须实现 Serializable），传 null 清除该 key */
	public static void setPreferences(Context context, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(NAME,
				Context.MODE_PRIVATE).edit();
		if (value == null) {
			editor.remove(key);
		} else {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bos);
				// A value that is not Serializable fails this cast. The exception is caught and
				// the method returns before commit, so the previously stored value stays.
				out.writeObject((Serializable) value);
				out.close();
				editor.putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		// commit() writes synchronously, so the change is saved when this returns; it runs for
		// both removal and storage.
		editor.commit();
	}
}
