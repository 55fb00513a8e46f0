/*
 * Holds a duration as a count of milliseconds and splits it into hour, minute, second and
 * millisecond parts, formatted as hours:minutes:seconds. The static factories scale their unit up
 * to milliseconds before calling the constructor.
 */
package net.velrotia.xmall.util;

public class TimeSpan {

	private long milliseonds;

	public void setMilliseconds(long milliseconds) {
		this.milliseonds = milliseconds;
	}

	public long getMilliseconds() {
		return milliseonds;
	}

	public TimeSpan(long milliseonds) {
		this.milliseonds = milliseonds;
	}
	
	public int getMillisecondPart() {
		return (int) (milliseonds % 1000L);
	}

	public int getSecondPart() {
		// Divides in float and then floors: for 3725500 ms this gives 3725.5, floored to 3725, and
		// 3725 % 60 = 5.
		return (int)Math.floor(milliseonds / 1000f) % 60;
	}

	public int getMinutePart() {
		return (int)Math.floor(milliseonds / 60000f) % 60;
	}

	public int getHourPart() {
		// Hours are not wrapped at 24, so a span of two days reports 48 here.
		return (int)Math.floor(milliseonds / 3600000f);
	}

	@Override
	public String toString() {
		// The millisecond part is dropped, so 3725500 ms formats as "1:02:05".
		return String.format("%d:%02d:%02d", getHourPart(), getMinutePart(), getSecondPart());
	}

	public static TimeSpan fromMilliseconds(long milliseconds) {
		return new TimeSpan(milliseconds);
	}

	public static TimeSpan fromSeconds(long seconds) {
		return new TimeSpan(seconds * 1000);
	}

	public static TimeSpan fromMinutes(long minutes) {
		return new TimeSpan(minutes * 1000 * 60);
	}
	public static TimeSpan fromHours(long hours) {
		return new TimeSpan(hours * 1000 * 60 * 60);
	}
	public static TimeSpan fromDays(long days) {
		return new TimeSpan(days * 1000 * 60 * 60 * 24);
	}

}
