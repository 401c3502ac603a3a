/*
 * Wraps a Strategy as both its Player and its Selector, and weakens its play by a robot
 * descriptor's intelligence, accuracy and agility. Player calls pass straight to the strategy. The
 * constructor registers this object as the selector, so the strategy drops the angles that accepts
 * rejects. The select method adds a thinking delay and a chance of taking a lower-ranked group.
 * The callback wrapper shifts each aim by a random offset.
 */
package app.ai.plan.robot;

import com.lanrilix.bubble.ocean.ai.DesignTimeRobot;
import com.lanrilix.bubble.ocean.model.BubbleModel;
import com.lanrilix.bubble.ocean.model.BubbleType;

import app.core.Awaitable;
import app.bubble.board.PathProvider;
import app.ai.plan.Backup;
import app.ai.plan.BackupGroup;
import app.ai.plan.Player;
import app.ai.plan.Selector;
import app.ai.plan.Strategy;
import app.solrenia.Shooter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * 按机器人的智力、准确度和敏捷度, 为策略加入选择误差、瞄准偏移和延迟
 */
public class RobotAi implements Player, Selector {

	/**
	 * The real path provider; the wrapper handed to the strategy forwards to it.
	 */
	public PathProvider callback;
	public Random random;
	// 可接受角度的步长: |angle| <= 60 用nearCoeff, 其余用farCoeff
	public float nearCoeff;
	public float farCoeff;
	// 瞄准偏移范围
	public float accuracyMinSpread;
	public float accuracyMaxSpread;
	// 思考延迟范围(秒)
	public float agilityMax;
	public float agilityMin;
	/**
	 * Range of the fraction that select uses to move down the ranked groups and off the middle
	 * angle. Intelligence 0.2 gives 0.1 to 0.4; a minimum below zero is clamped to 0.
	 */
	public float errorMax;
	public float errorMin;

	public Strategy strategy;

	public RobotAi(Strategy strategy, DesignTimeRobot robotDescriptor) {
		this.random = new Random();
		this.strategy = strategy;

		float intelligence = robotDescriptor.getIntelligence();
		// Intelligence in [0, 0.2) gives steps of 3 near and 5 far, and each higher band of 0.2
		// gives a smaller step. A value outside [0, 0.8) keeps step 1, so every whole angle is
		// accepted.
		this.nearCoeff = 1;
		if (intelligence >= 0 && intelligence < 0.2) {
			nearCoeff = 3;
		} else if (intelligence >= 0.2 && intelligence < 0.4) {
			nearCoeff = 2.5f;
		} else if (intelligence >= 0.4 && intelligence < 0.6) {
			nearCoeff = 2f;
		} else if (intelligence >= 0.6 && intelligence < 0.8) {
			nearCoeff = 1.5f;
		}

		this.farCoeff = 1;
		if (intelligence >= 0 && intelligence < 0.2) {
			farCoeff = 5f;
		} else if (intelligence >= 0.2 && intelligence < 0.4) {
			farCoeff = 4f;
		} else if (intelligence >= 0.4 && intelligence < 0.6) {
			farCoeff = 3f;
		} else if (intelligence >= 0.6 && intelligence < 0.8) {
			farCoeff = 2f;
		}

		// Must come after both steps are set, because the strategy calls accepts at once to filter
		// its angle list.
		strategy.setSelector(this);

		// Accuracy 0.5 gives an aim offset of 0 to 3 degrees: the maximum is 5 - 2 and the minimum
		// 2 - 2.
		accuracyMaxSpread = 5 - robotDescriptor.getAccuracy() * 4;
		accuracyMinSpread = 2 - robotDescriptor.getAccuracy() * 4;
		if (accuracyMinSpread < 0)
			accuracyMinSpread = 0;

		// Agility 0.2 gives a delay of 1 to 4 seconds; select sleeps only when the drawn value is
		// positive.
		agilityMax = 5 - robotDescriptor.getAgility() * 5;
		agilityMin = 2 - robotDescriptor.getAgility() * 5;
		if (agilityMin < 0)
			agilityMin = 0;

		errorMax = 0.5f - robotDescriptor.getIntelligence() * 0.5f;
		errorMin = 0.2f - robotDescriptor.getIntelligence() * 0.5f;
		if (errorMin < 0)
			errorMin = 0;

	}

	@Override
	public boolean accepts(int angle) {
		if (Math.abs(angle) <= 60) {
			// With step 2.5, angle 5 leaves remainder 0 and is accepted, while 3 leaves 0.5 and is
			// dropped. Negative angles leave negative remainders, hence the absolute value.
			return Math.abs(angle % nearCoeff) < 0.001;
		}
		return Math.abs(angle % farCoeff) < 0.001;
	}

	@Override
	public void stop() {
		strategy.stop();
	}

	@Override
	public void setModel(BubbleModel model) {
		strategy.setModel(model);
	}

	@Override
	public void setCallback(PathProvider callback) {
		this.callback = callback;
		strategy.setCallback(new PathProvider() {

			@Override
			public Awaitable pointAt(float angle) {
				// The offset size is drawn uniformly between the minimum and maximum spread, then
				// a random sign puts the aim above or below the requested angle.
				boolean aboveWant = getRandom(RobotAi.this).nextBoolean();
				float angleDistance = getAccuracyMinSpread(RobotAi.this)
						+ getRandom(RobotAi.this).nextFloat()
								* (getAccuracyMaxSpread(RobotAi.this) - getAccuracyMinSpread(RobotAi.this));
				angleDistance = aboveWant ? -1 * angleDistance : angleDistance;
				angle = angle + angleDistance;
				return getCallback(RobotAi.this).pointAt(angle);
			}

			@Override
			public boolean tryShoot() {
				return getCallback(RobotAi.this).tryShoot();
			}
		});
	}

	/**
	 * Static accessors through which the anonymous callback reaches this instance's fields.
	 */
	public static PathProvider getCallback(RobotAi robotAi) {
		return robotAi.callback;
	}

	public static Random getRandom(RobotAi robotAi) {
		return robotAi.random;
	}

	public static float getAccuracyMaxSpread(RobotAi robotAi) {
		return robotAi.accuracyMaxSpread;
	}

	public static float getAccuracyMinSpread(RobotAi robotAi) {
		return robotAi.accuracyMinSpread;
	}

	// 在上下界的一定范围内随机选出一个
	@Override
	public Backup select(List<BackupGroup> allSortedGroups) {
		float sleepSeconds = agilityMin + (random.nextFloat() * (agilityMax - agilityMin));
		if (sleepSeconds > 0) {
			try {
				// Runs on the robot thread inside computeAngle, so it delays the aim; an interrupt
				// cuts the delay short and stays set for the robot thread.
				Thread.sleep((long) (sleepSeconds * 1000));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		// Picks a group by rank. With 10 groups and fraction 0.25 the index is 2, and a larger
		// index is clamped to the last group. An empty list leads to index -1, so at least one
		// group is required.
		float errorFraction = errorMin + (random.nextFloat() * (errorMax - errorMin));
		double errorSpread = allSortedGroups.size() * errorFraction;
		int errorIndex = (errorSpread > 0) ? (int) errorSpread : 0;
		errorIndex = errorSpread > allSortedGroups.size() - 1 ? allSortedGroups.size() - 1 : errorIndex;

		BackupGroup chosen = allSortedGroups.get(errorIndex);
		// The sort below reorders the chosen group's own list in place.
		List<Backup> backups = chosen.getBackups();
		// 再来一次,在组内优先选
		Collections.sort(backups, complexityComparator);

		List<Backup> filterdBackups = new ArrayList<Backup>();
		// The backups now run in ascending complexity, so the loop keeps only the leading run that
		// shares the lowest value. The group must not be empty.
		int mostSimpleCount = backups.get(0).getComplexity();
		for (Backup backup : backups) {
			if (backup.getComplexity() != mostSimpleCount) {
				break;
			}
			filterdBackups.add(backup);
		}

		// Sorted by ascending angle, the fraction pushes the pick from the middle toward larger
		// angles. For example, 6 candidates with fraction 0.3 give index 3 + 1 = 4, which is then
		// clamped into range.
		Collections.sort(filterdBackups, angleComparator);
		// 向中间角度
		int size = filterdBackups.size();
		// errorMins, errorMax
		int index = size / 2 + (int) (size * (errorMin + (random.nextFloat() * (errorMax - errorMin))));
		if (index < 0) {
			index = 0;
		} else if (index >= size) {
			index = size - 1;
		}

		return filterdBackups.get(index);
	}

	@Override
	public void reset() {
		this.strategy.reset();
	}

	public Comparator<Backup> angleComparator = new Comparator<Backup>() {

		@Override
		public int compare(Backup first, Backup second) {
			return (int) (first.getAngle() - second.getAngle());
		}
	};

	public Comparator<Backup> complexityComparator = new Comparator<Backup>() {

		@Override
		public int compare(Backup first, Backup second) {
			// Ascending complexity, so the fewest reflections come first.
			return first.getComplexity() - second.getComplexity();
		}
	};

	@Override
	public void setShootParams(Shooter mainShooter) {
		this.strategy.setShootParams(mainShooter);
	}

	@Override
	public void setBubbleTypes(BubbleType currentBubbleType, BubbleType nextBubbleType) {
		this.strategy.setBubbleTypes(currentBubbleType, nextBubbleType);
	}

}
