package app.ai.plan.robot;

import com.lanrilix.bubble.ocean.model.BubbleModel;
import com.lanrilix.bubble.ocean.model.BubbleType;

import app.core.Awaitable;
import app.bubble.board.PathProvider;
import app.ai.plan.Player;
import app.solrenia.Shooter;

/**
 * 后台线程在收到新的子弹类型后计算目标角度并瞄准
 */
public abstract class RobotBase implements Player {

	public Shooter shooter;

	public BubbleModel model;
	public PathProvider callback;

	public BubbleType currentBubbleType;
	public Object lock = new Object();
	public Thread thread;
	public boolean stopped = false;
	/**
	 * Set with each new bullet type under lock, so a type that arrives while the thread aims or
	 * polls is neither missed nor cleared.
	 */
	public boolean typeSet = false;

	public RobotBase() {
		restartThread();
	}

	public void restartThread() {
		if (null != thread && thread.isAlive()) {
			thread.interrupt();
		}
		// The new thread waits for the next setBubbleTypes, not for a type set before it started.
		typeSet = false;
		this.thread = new Thread() {
			public void run() {
				while (!isStopped(RobotBase.this)) {
					synchronized (getLock(RobotBase.this)) {
						try {
							// Woken by setBubbleTypes, or goes on at once when a type came while it
							// was busy; any wake, including the 10-minute timeout, that finds no
							// bullet type ends the thread until reset() starts another.
							if (!typeSet) {
								getLock(RobotBase.this).wait(10 * 60 * 1000);// 10min
							}
							typeSet = false;
						} catch (InterruptedException e) {
							// stop() and restartThread() end the old thread through this
							// interrupt.
							return;
						}
					}

					if (isStopped(RobotBase.this)) {
						break;
					}

					if (currentBubbleType == null) {
						break;
					}

					float angle = computeAngle();
					// An interrupt during computeAngle ends the thread before it aims.
					if (isInterrupted()) {
						return;
					}

					Awaitable pointAt = callback.pointAt(angle);
					if (pointAt == null) {
						// No aim handle: the type stays set and the loop goes back to waiting for
						// a notify.
						continue;
					}
					pointAt.waitFor(5 * 1000l);
					if (pointAt.isDone()) {
						boolean shot = callback.tryShoot();
						while (!shot) {
							try {
								sleep(100);
							} catch (InterruptedException e) {
								return;
							}
							shot = callback.tryShoot();
						}
						// Cleared only when the aim finished within 5 s and the shot is taken,
						// and no newer type came meanwhile; otherwise the type stays set for the
						// next wake.
						synchronized (getLock(RobotBase.this)) {
							if (!typeSet) {
								currentBubbleType = null;
							}
						}
					}
				}
			}
		};
		this.thread.setName("runtimeRobot");
		this.thread.start();
	}

	public static Object getLock(RobotBase robotBase) {
		return robotBase.lock;
	}

	public static boolean isStopped(RobotBase robotBase) {
		return robotBase.stopped;
	}

	/**
	 * single target calculation.
	 */
	public abstract float computeAngle();

	@Override
	public void reset() {
		this.stopped = false;
		restartThread();
	}

	@Override
	public void stop() {
		stopped = true;
		this.thread.interrupt();
	}

	@Override
	public void setModel(BubbleModel model) {
		this.model = model;
	}

	@Override
	public void setCallback(PathProvider callback) {
		this.callback = callback;
	}

	@Override
	public void setShootParams(Shooter shootParams) {
		// computeAngle shoots with this reset clone, not with the shooter passed in.
		this.shooter = shootParams.clone();
		this.shooter.reset();
	}

	@Override
	public void setBubbleTypes(BubbleType currentBubbleType, BubbleType nextBubbleType) {
		// Set with typeSet before notifyAll so the woken thread reads the new type.
		synchronized (lock) {
			this.currentBubbleType = currentBubbleType;
			typeSet = true;
			lock.notifyAll();
		}
	}
}
