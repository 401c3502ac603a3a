/*
 * Sets up a match between a human board and a robot board, each built from the same time-based
 * seed. Each board reports a finished game through onPlayerFinished, and each is the other's drop
 * listener. The robot board aims through a RobotAi built from the subclass's createRobot, and it
 * resets its round when too many bubbles stay pending for too long. applyRoundResult stops the
 * robot's aimer before the shared result handling runs.
 */
package com.lanrilix.bubble.ocean;

import com.lanrilix.bubble.ocean.ai.DesignTimeRobot;
import com.lanrilix.bubble.ocean.model.BubbleModel;
import com.lanrilix.bubble.ocean.model.BubbleType;

import app.ai.plan.robot.RobotAi;
import app.ai.plan.robot.ShootPredictor;
import app.bubble.board.ActionBubble;
import app.bubble.board.BoardGeometry;
import app.bubble.board.LocalBubbleScene;

import java.util.List;

public abstract class AbstractVsRobotGameActivity extends VsGameActivity {

	public LocalBubbleScene	robotGame;
	public ActionBubble	humanGame;

	@Override
	public void initGameEntities() {
		final BoardGeometry factory = getGameFactory();

		final long seed = System.currentTimeMillis();
		// Both boards reseed random with the same seed before generateBubbleModel, so both calls
		// start from the same random state.
		random.setSeed(seed);
		final BubbleModel model = generateBubbleModel();
		final ActionBubble us = new ActionBubble(true, true, factory.getCenterX(), model) {
			@Override
			public void onRoundOver() {
				super.onRoundOver();
				// Only a round that ends the game reports the player as finished.
				if (isGameOver()) {
					onPlayerFinished(this);
				}
			}
		};
		us.attachTo(scene, factory.getStartX(), factory.getTop());
		us.setDisposer(helper);
		us.setMissLimit(10);
		us.seedRandoms(seed);
		us.setName("");
		humanGame = us;
		getEntities().add(humanGame);

		random.setSeed(seed);
		final BubbleModel robotModel = generateBubbleModel();
		final LocalBubbleScene them = new LocalBubbleScene(true, false, factory.getCenterY(), robotModel) {

			// Zero means no overflow is being timed.
			private long	overflowStartTime	= 0;

			@Override
			public void setBubbleTypes(List<BubbleType> types) {
				super.setBubbleTypes(types);

				// Overflow is only checked when new types arrive. If 11 pending bubbles are first
				// seen at time t and a call at t+5001 still sees more than 10, the round resets;
				// dropping to 10 or fewer clears the timer.
				if (pendingBubbles.size() > 10) {
					if (overflowStartTime > 0) {
						if (System.currentTimeMillis() > overflowStartTime + 5000) {
							resetRound();

							overflowStartTime = 0;
						}
					} else {
						// start count
						overflowStartTime = System.currentTimeMillis();
					}
				} else {
					overflowStartTime = 0;
				}
			}

			@Override
			public void onRoundOver() {
				super.onRoundOver();
				if (isGameOver()) {
					onPlayerFinished(this);
				}
			}

			@Override
			public void resetRound() {
				super.resetRound();

				// Clears the timer on every reset, including resets not caused by overflow.
				overflowStartTime = 0;
			}

		};
		them.attachTo(scene, factory.getEndX(), factory.getLeft());
		them.setDisposer(helper);

		DesignTimeRobot robot = createRobot();
		them.setName(robot.getName());
		them.setBubbleAimer(new RobotAi(new ShootPredictor(), robot));
		them.setMissLimit(10);
		them.seedRandoms(seed);
		robotGame = them;
		getEntities().add(robotGame);

		// Only the human board gets the return-to-menu action.
		humanGame.setAction(createReturnToMenuTask());
		// Cross-linking the listeners sends each board's drops to its opponent.
		humanGame.setDropListener(robotGame);
		robotGame.setDropListener(humanGame);
	}

	public abstract DesignTimeRobot createRobot();

	@Override
	public void applyRoundResult(VsResult player1Result, VsResult player2Result) {
		// Stops robot aiming before the round result is applied.
		robotGame.getBubbleAimer().stop();
		super.applyRoundResult(player1Result, player2Result);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		humanGame = null;
		robotGame = null;
	}
}
