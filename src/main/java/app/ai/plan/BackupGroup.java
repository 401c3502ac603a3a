/*
 * Collects the candidate backups that share one scored target, and orders groups by score. The
 * constructor and reset do not keep the simulation argument; reset also empties the backup list,
 * so a pooled group starts fresh.
 */
package app.ai.plan;

import com.lanrilix.bubble.ocean.model.BubbleModel;

import java.util.ArrayList;
import java.util.List;

public class BackupGroup implements Comparable<BackupGroup> {

	public int baseWeight;

	public List<Backup> backups = new ArrayList<Backup>();

	public BackupGroup(int baseWeight, BubbleModel.ShootSimulation shotModel) {
		super();
		this.baseWeight = baseWeight;
	}

	public void reset(int baseWeight, BubbleModel.ShootSimulation shotModel) {
		this.backups.clear();
		this.baseWeight = baseWeight;
	}

	@Override
	public String toString() {
		return "BackupGroup [baseWeight=" + baseWeight + ", backups=" + backups + "]";
	}

	@Override
	public int compareTo(BackupGroup o) {
		int w = this.baseWeight + this.backups.size();
		int ow = o.baseWeight + o.backups.size();
		// Negated, so groups sort from high to low: base weight 10 with 3 backups (13) against 5
		// with 1 (6) gives -7, and the first group goes ahead.
		return (w - ow) * -1;
	}

	public void addBackup(Backup backup) {
		this.backups.add(backup);
	}

	public List<Backup> getBackups() {
		return backups;
	}

}
