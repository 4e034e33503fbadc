/*
 * Times intervals with System.nanoTime; peek gives nanoseconds since the last start, and peekMS
 * truncates that to milliseconds.
 */
package engine;

public class Stopwatch {
	private long time;
	private boolean started;
	
	public Stopwatch() {}
	
	public void start() {
		time = System.nanoTime();
		started = true;
	}
	
	public boolean isStarted() {
		return started;
	}
	
	public long peek() {
		return System.nanoTime() - time;
	}
	
	public int peekMS() {
		return (int) (peek() / 1000000L);
	}
}
