/*
 * Measures elapsed time with System.nanoTime; call markStart, then markEnd, before getTotalTime,
 * or the result uses an unset zero mark.
 */
package ch.dunes.util;

/**
 * Measures the time a call takes.
 */
public class CallTimer {

	private long start;

	private long end;

	/**
	 * Marks the start of the call.
	 */
	public void markStart() {
		start = System.nanoTime();
	}

	/**
	 * Marks the end of the call.
	 */
	public void markEnd() {
		end = System.nanoTime();
	}

	/**
	 * @return the time between the start and the end marks, in milliseconds
	 */
	public long getTotalTime() {
		// Integer division truncates: 1,999,999 ns gives 1 ms.
		return (end - start) / 1000000L;
	}
}
