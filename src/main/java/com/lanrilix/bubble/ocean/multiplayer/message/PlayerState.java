package com.lanrilix.bubble.ocean.multiplayer.message;

/**
 * 玩家状态
 *
 */
public enum PlayerState {

	/**
	 * 无事可做的自由状态
	 */
	IDLE,
	/**
	 * 等待其他玩家操作
	 */
	WAIT,

	/**
	 * 正在游戏中
	 */
	PLAYING,
	/**
	 * 已经离开
	 */
	LEFT;

}
