/*
 * Formats a count of seconds as minutes followed by seconds; negative input is clamped to zero,
 * and the minutes part is left out below one minute.
 */
package app.core;

import f.a.a.j.h;

public class TimeFormatter {

	//不计算毫秒

	public static String formatMinutesSeconds(long totalSeconds) {
		if (totalSeconds < 0L)
			totalSeconds = 0L;
		// For example, 125 gives 2 minutes and 5 seconds; minutes are never capped, so 3700 gives
		// 61.
		long seconds = totalSeconds % 60L;
		long minutes = totalSeconds / 60L;

		String result = minutes > 0L ? minutes + " ' " : "";
		result = result + h.a(seconds + "", '0', 2) + " \"";
		return result;
	}
}
