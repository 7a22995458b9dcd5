/*
 * Static helpers that format second-based timestamps and measure text width where wide characters
 * count double.
 */
package us.zenmelia.ketistudent.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期与字符宽度工具。
 */
public class DateUtil {

	/** 默认格式，与各页面显示截止时间的格式一致 */
	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";

	/**
	 * 把秒级时间戳格式化，pattern 为空时用 yyyy-MM-dd HH:mm。
	 */
	public static String dateFormat(long seconds, String pattern) {
		if (pattern == null || pattern.length() == 0) {
			pattern = DEFAULT_PATTERN;
		}
		// Multiplying by 1000 turns seconds into the milliseconds Date expects, e.g. 1 becomes
		// 1000. The output uses the device's default time zone.
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
	}

	/**
	 * 显示宽度：中文等全角字符算 2，其余算 1。
	 */
	public static int strLength(String str) {
		if (str == null) {
			return 0;
		}
		int len = 0;
		for (int i = 0; i < str.length(); i++) {
			// Any char above 0xFF counts as 2, so "ab中" gives 1 + 1 + 2 = 4.
			len += str.charAt(i) > 0xFF ? 2 : 1;
		}
		return len;
	}
}
