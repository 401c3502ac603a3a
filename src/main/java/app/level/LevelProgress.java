/*
 * Immutable record of one level's best result: the public final fields are set once in the
 * constructor, and the getters return them unchanged; level, a long, has no getter.
 */
package app.level;

/**
 * The best result kept for one level: clear time, score and shots (999 time or shots and 0 score
 * mean no record). The endless record keeps its sink count as shots.
 */
public class LevelProgress {
	public final long level;
	public final int bestTime;
	public final int score;
	public final int shots;

	public LevelProgress(long level, int bestTime, int score, int shots) {
		this.level = level;
		this.bestTime = bestTime;
		this.score = score;
		this.shots = shots;
	}

	public int getBestTime() {
		return bestTime;
	}

	public int getScore() {
		return score;
	}

	public int getShots() {
		return shots;
	}
}
