/*
 * Listener for the shot-score animation. Callback a adds the stored points through
 * LevelRound.addScore, which also hands scoreText a pulse and the formatted score. Callback b is
 * empty.
 */
package com.lanrilix.bubble.ocean;

import f.a.a.d.b;
import f.a.a.j.k.e_2;

public class PointsAnimationListener implements e_2.b<b> {

	final private LevelRound levelRound;
	final private int points;

	public PointsAnimationListener(LevelRound levelRound,
			int score) {
		this.levelRound = levelRound;
		this.points = score;
	}

	@Override
	public void a(e_2<b> pModifier, b pItem) {
		levelRound.addScore(points);
	}

	@Override
	public void b(e_2<b> pModifier, b pItem) {

	}

}
