/*
 * Predicts a target by simulating a shot at each candidate angle and grouping the angles by the
 * bubble they would hit. Each group is scored once, by simulating the bullet placed in the model.
 * Groups are then sorted by score and handed to the selector; with no selector, the best group's
 * backup with the lowest angle-and-turn score wins. Results, simulations, groups and backups sit
 * in pooled fields that later calls reuse by index. setModel, setShootParams and a bullet type
 * must all be in place before computeAngle runs on the RobotBase thread.
 */
package app.ai.plan.robot;

import com.lanrilix.bubble.ocean.model.BubbleModel;
import com.lanrilix.bubble.ocean.model.BubbleType;

import app.game.resources.ProManager;
import app.ai.plan.Backup;
import app.ai.plan.BackupGroup;
import app.ai.plan.Selector;
import app.ai.plan.Strategy;
import app.solrenia.Bubble;
import app.solrenia.ShootResult;
import app.solrenia.Shooter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShootPredictor extends RobotBase implements Strategy {

	public static final Logger LOG = LoggerFactory.getLogger(ShootPredictor.class);

	/**
	 * Candidate angles in whole degrees, smallest absolute value first; setSelector removes the
	 * ones the selector rejects.
	 */
	public ArrayList<Integer> angles;
	public Selector selector;

	public final HashMap<Bubble, BackupGroup> bubbleToBackupGroup = new HashMap<Bubble, BackupGroup>();
	/**
	 * The angle returned by the previous computeAngle; each candidate's turn distance is measured
	 * from it.
	 */
	public float lastTargetAngle = 0;
	/**
	 * One reusable ShootResult per original angle slot, created lazily in computeAngle.
	 */
	public ShootResult[] shootPredictors;
	public final ArrayList<BackupGroup> groups = new ArrayList<>();
	/**
	 * Pools that later passes reuse; entries beyond the counters of the current pass remain but
	 * are ignored.
	 */
	public final ArrayList<BubbleModel.ShootSimulation> shotModels = new ArrayList<>();
	public final ArrayList<BackupGroup> sortedGroups = new ArrayList<>();
	public final ArrayList<Backup> backups = new ArrayList<>();

	public ShootPredictor() {
		initAngles();
	}

	// 对每个可选角度模拟射击, 按命中的bubble分组并评分, 最后选出目标角度
	@Override
	public synchronized float computeAngle() {

		bubbleToBackupGroup.clear();
		final ArrayList<BubbleModel.ShootSimulation> shotModels = this.shotModels;
		final ArrayList<Backup> backups = this.backups;
		final BubbleModel gameModel = this.model;
		final ArrayList<BackupGroup> groups = this.groups;

		final Shooter shooter = this.shooter;
		final BubbleType bubbleType = currentBubbleType;
		// The leftCount below is this value minus the model's left rows.
		int lineBottom = 12;

		ArrayList<Integer> angles = this.angles;
		int size = angles.size();
		// Counters into the pools: each one marks how many entries this pass has used, so the next
		// pass overwrites entries instead of allocating.
		int bsLen = 0;
		int groupLen = 0;
		int backupLen = 0;

		// hit count
		final int base_hit_count = 200;
		final int matched_hit_count = base_hit_count;
		final int dropped_hit_count = base_hit_count;

		// grid weight
		final int base_grid_count = -10;

		// weight
		final int leave_count = 400;
		final int leave_step_count = leave_count / 2;

		final HashMap<Bubble, BackupGroup> bubbleToBackupGroup = this.bubbleToBackupGroup;
		int acceptedCount = 0;
		for (int i = 0; i < size; i++) {
			final int angle = angles.get(i);

			// Indexed by position in angles, and the slot's result object is passed back into
			// shooter.shoot.
			ShootResult shootPredictor = this.shootPredictors[i];
			if (shootPredictor == null) {
				shootPredictor = new ShootResult();
				this.shootPredictors[i] = shootPredictor;
			}

			final float angleValue = angle;
			ShootResult shootPredictorValue = null;
			try {
				shootPredictorValue = shooter.shoot(angleValue, shootPredictor);
			} catch (Exception e) {
				ProManager.logWarning("shootPredictor.getFromDirectionAngle angle:" + angle + " e:" + e);
				LOG.warn("shootPredictor.getFromDirectionAngle", e);
				// A failing angle is logged and skipped; the remaining angles still run.
				continue;
			}

			if (null != shootPredictorValue) {
				Bubble shootToBubble = shootPredictorValue.getShotBubble();
				if (null != shootToBubble) {

					BubbleModel.ShootSimulation shotModel = null;
					BackupGroup value = bubbleToBackupGroup.get(shootToBubble);
					// Only the first angle that hits a bubble simulates and scores it; later
					// angles hitting the same bubble just join its group.
					if (null == value) {
						if (bsLen == shotModels.size()) {
							shotModel = new BubbleModel.ShootSimulation();
							shotModels.add(shotModel);
						} else {
							shotModel = shotModels.get(bsLen);
							shotModel.reset();
						}
						bsLen++;

						gameModel.simulateShootIn(shootToBubble, bubbleType, shotModel);

						// Example: 3 connected and 2 detached give 2*200 + 2*200 = 800.
						int weight = (shotModel.connectedCount - 1) * matched_hit_count;
						if (shotModel.detachedCount > 0) {
							weight += shotModel.detachedCount * dropped_hit_count;
						}
						int bottomY = gameModel.getLeftRows();
						// With 10 left rows, leftCount is 2, so the penalties below use the factor
						// 4 - 2 = 2. When leftCount is above 3 they are skipped.
						int leftCount = lineBottom - bottomY;
						int restCount = bottomY - shotModel.leftRowCount;
						if (leftCount <= 3) {
							// Each step of row index costs 10 points.
							weight += shootToBubble.getRow() * base_grid_count;
							if (restCount < 0) {
								if (shotModel.connectedCount == 1) {
									// At leftCount 2, a lone bubble loses 2*400 = 800 when
									// restCount is negative, and a cluster below BURST_THRESHOLD
									// loses half that.
									weight += (-(4 - leftCount) * leave_count);
								} else if (shotModel.connectedCount < BubbleModel.BURST_THRESHOLD) {
									weight += (-(4 - leftCount) * leave_step_count);
								}
							} else if (restCount != 0) {
								// Each unit of positive restCount adds 800.
								weight += restCount * (leave_count * 2);
							} else {
								// When restCount is zero, a lone bubble loses (4 - leftCount)*200,
								// a cluster below the threshold loses (4 - leftCount)*100, and a
								// larger one loses nothing.
								if (shotModel.connectedCount != 1) {
									if (shotModel.connectedCount < BubbleModel.BURST_THRESHOLD) {
										weight += (-(4 - leftCount)
												* (leave_count / 4));
									}
								} else {
									weight += (-(4 - leftCount) * (leave_count / 2));
								}
							}

						}

						// 计算综合权值
						if (groupLen == groups.size()) {
							value = new BackupGroup(weight, shotModel);
							groups.add(value);
						} else {
							value = groups.get(groupLen);
							value.reset(weight, shotModel);
						}
						groupLen++;
						// Keyed by bubble, so every later angle with the same hit reuses this
						// group.
						bubbleToBackupGroup.put(shootToBubble, value);
					}

					Backup recorder = null;
					if (backupLen == backups.size()) {
						// The turn distance is truncated to whole degrees, and the complexity is
						// the reflect count.
						recorder = new Backup(angleValue, (int) (Math.abs(angleValue - lastTargetAngle)),
								shootPredictorValue.getReflectCount());
						backups.add(recorder);
					} else {
						recorder = backups.get(backupLen);
						recorder.update(angleValue, (int) (Math.abs(angleValue - lastTargetAngle)),
								shootPredictorValue.getReflectCount());
					}
					backupLen++;

					value.addBackup(recorder);

					// Every fifth recorded hit pauses this thread for 10 ms.
					if (++acceptedCount % 5 == 0) {
						try {
							Thread.sleep(10l);
						} catch (InterruptedException e) {
							// Kept for RobotBase, which ends the thread after this pass.
							Thread.currentThread().interrupt();
						}
					}
				} else {
					LOG.warn("shootToBubble == null, angle:" + angle + " result:" + shootPredictorValue + " ");
				}
			} else {
				ProManager.logWarning("shootPredictor.getFromDirectionAngle angle:" + angle + " result == null");
			}
		}

		// The map holds only this pass's groups. The sort uses BackupGroup.compareTo, so the
		// highest weight plus backup count comes first.
		ArrayList<BackupGroup> sortedRecorders = sortedGroups;
		sortedRecorders.clear();
		sortedRecorders.addAll(bubbleToBackupGroup.values());
		Collections.sort(sortedRecorders);

		Backup selected;
		if (null != selector) {
			selected = selector.select(sortedRecorders);
		} else {
			// If no angle hit a bubble, the list is empty and get(0) throws
			// IndexOutOfBoundsException.
			BackupGroup backupGroup = sortedRecorders.get(0);
			Collections.sort(backupGroup.getBackups(), backupComparator);
			selected = backupGroup.getBackups().get(0);
		}

		float angle = selected.getAngle();
		if (LOG.isDebugEnabled()) {
			LOG.debug("want shoot to :" + angle);
		}
		// The next pass measures turn distances from this angle.
		lastTargetAngle = angle;
		return angle;
	}

	public static final Comparator<Backup> backupComparator = new Comparator<Backup>() {

		private int score(Backup backup) {
			// Example: angle -10 with turn 4 scores 24, and angle 5 with turn 15 scores 25, so the
			// first sorts ahead.
			return (int) (Math.abs(backup.getAngle()) * 2 + backup.getAngleRotateDistance());
		}

		@Override
		public int compare(Backup first, Backup second) {
			return score(first) - score(second);
		}
	};

	@Override
	public void setSelector(Selector selector) {
		this.selector = selector;
		// filter angles by selector
		for (Iterator<Integer> iterator = angles.iterator(); iterator.hasNext();) {
			Integer next = iterator.next();
			boolean accepts = selector.accepts(next);
			if (!accepts) {
				iterator.remove();
			}
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("intervention injected in, allPossibleAngles:" + angles);
		}
	}

	public void initAngles() {
		final ArrayList<Integer> values = new ArrayList<Integer>();
		for (int i = 0; i <= 85; i++) {
			values.add(i);
		}
		for (int i = -1; i >= -85; i--) {
			values.add(i);
		}
		// The sort is stable, so the order becomes 0, 1, -1, 2, -2 and so on up to 85, -85: 171
		// angles, smallest absolute value first.
		Collections.sort(values, new Comparator<Integer>() {

			@Override
			public int compare(Integer first, Integer second) {
				return Math.abs(first) - Math.abs(second);
			}
		});
		this.angles = values;
		this.shootPredictors = new ShootResult[values.size()];
	}
}
