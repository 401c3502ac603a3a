package app.ai.plan;

import com.lanrilix.bubble.ocean.model.BubbleModel;
import com.lanrilix.bubble.ocean.model.BubbleType;

import app.bubble.board.PathProvider;
import app.solrenia.Shooter;

public interface Player {

	/**
	 * 给定游戏model
	 */
	void setModel(BubbleModel model);

	/**
	 * 进行下一步时,当前子弹类型 ,下一个子弹类型
	 */
	void setBubbleTypes(BubbleType currentBubbleType, BubbleType nextBubbleType);

	/**
	 * The robot aims through pointAt and then polls tryShoot on this callback.
	 */
	void setCallback(PathProvider callback);

	/**
	 * RobotBase keeps a reset clone of this shooter for its simulated shots.
	 */
	void setShootParams(Shooter mainShooter);

	/**
	 * 停止
	 */
	void stop();

	/**
	 * 重新开始
	 */
	void reset();

}
