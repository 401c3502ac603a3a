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

	public RobotBase() {
		restartThread();
	}

	public void restartThread() {
		if (null != thread && thread.isAlive()) {
			thread.interrupt();
		}
		this.thread = new Thread() {
			public void run() {
				while (!isStopped(RobotBase.this)) {
					synchronized (getLock(RobotBase.this)) {
						try {
							// Woken by setBubbleTypes; any wake, including the 10-minute timeout,
							// that finds no bullet type ends the thread until reset() starts
							// another.
							getLock(RobotBase.this).wait(10 * 60 * 1000);// 10min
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

					Awaitable pointAt = callback.pointAt(angle);
					if (pointAt == null) {
						// No aim handle: the type stays set and the loop goes back to waiting for
						// a notify.
						continue;
					}
					pointAt.waitFor(5 * 1000l);
					if (pointAt.isDone()) {
						boolean hasTrajectory = callback.hasTrajectory();
						while (!hasTrajectory) {
							try {
								sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							hasTrajectory = callback.hasTrajectory();
						}
						// Cleared only when the aim finished within 5 s and a trajectory is shown;
						// otherwise the type stays set for the next wake.
						currentBubbleType = null;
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
		// Set before notifyAll so the woken thread reads the new type.
		this.currentBubbleType = currentBubbleType;
		synchronized (lock) {
			lock.notifyAll();
		}
	}
}
