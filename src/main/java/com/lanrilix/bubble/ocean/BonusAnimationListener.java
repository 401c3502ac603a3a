/*
 * Listener for the time-bonus animation set up in LevelRound.awardResults. When callback a fires,
 * it adds the stored bonus to the round through addScore. Callback b does nothing.
 */
package com.lanrilix.bubble.ocean;

import f.a.a.d.b;
import f.a.a.j.k.e_2;

public class BonusAnimationListener implements e_2.b<b> {

	private final LevelRound levelRound;
	private final int bonus;

	public BonusAnimationListener(LevelRound levelRound,
			int timeBonus) {
		this.levelRound = levelRound;
		this.bonus = timeBonus;
	}

	@Override
	public void a(e_2<b> pModifier, b pItem) {
		levelRound.addScore(bonus);
	}

	@Override
	public void b(e_2<b> pModifier, b pItem) {

	}

}
