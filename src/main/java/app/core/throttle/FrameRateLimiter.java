/*
 * Before passing each frame's elapsed nanoseconds on to the superclass a, sleeps off whatever
 * remains of a target frame duration. The target is cpuFrameDurationNanos when cpuSave is on and
 * frameDurationNanos otherwise.
 */
package app.core.throttle;

import f.a.a.c.a;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FrameRateLimiter extends a {
	public static final Logger log = LoggerFactory
			.getLogger(FrameRateLimiter.class);
	public long cpuFrameDurationNanos;
	public int framesPerSecond;
	public long frameDurationNanos;
	/**
	 * Starts at -1 and nothing here changes it, so without cpuSave the elapsed time is forwarded
	 * untouched.
	 */
	public int frameCounter = -1;
	public boolean cpuSave = false;

	public FrameRateLimiter(f.a.a.c.d.a source, int framesPerSecond) {
		super(source);
		setFramesPerSecond(framesPerSecond);
	}

	/**
	 * Turning cpuSave on here alone leaves cpuFrameDurationNanos at 0 until enableCpuSave sets it,
	 * so no sleep happens.
	 */
	public void setCpuSave(boolean cpuSave) {
		this.cpuSave = cpuSave;
	}

	public final void setFramesPerSecond(int framesPerSecond) {
		this.framesPerSecond = framesPerSecond;
		// Whole nanoseconds per frame: 60 gives 16,666,666, and zero throws ArithmeticException.
		this.frameDurationNanos = 1000000000L / framesPerSecond;
	}

	public void enableCpuSave(int framesPerSecond) {
		this.cpuSave = true;
		this.cpuFrameDurationNanos = 1000000000L / framesPerSecond;
		if (log.isInfoEnabled()) {
			log.info("cpuSave enable framesPerSecond {}", Integer.valueOf(framesPerSecond));
		}
	}

	@Override
	public void a(long nanosElapsed) throws InterruptedException {
		long frameDurationNanos = this.cpuSave ? this.cpuFrameDurationNanos : this.frameDurationNanos;
		if ((this.cpuSave) || (this.frameCounter >= 0)) {
			long needToSleepNano = frameDurationNanos - nanosElapsed;
			if (needToSleepNano <= 0L) {
				super.a(nanosElapsed);
			} else {
				// The sleep is truncated to whole milliseconds, but the full remainder is
				// reported. At 30 fps (33,333,333 ns) with 20,000,000 elapsed, it sleeps 13 ms and
				// forwards 33,333,333.
				int needToSleepMill = (int) (needToSleepNano / 1000000L);
				Thread.sleep(needToSleepMill);
				super.a(nanosElapsed + needToSleepNano);
			}
		} else {
			super.a(nanosElapsed);
		}
	}
}
