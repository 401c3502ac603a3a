/*
 * Lists the bubble kinds (one empty kind, eight colors and stone), with static arrays of subsets
 * and two checks that classify a value.
 */
package com.lanrilix.bubble.ocean.model;

public enum BubbleType {

	/**
	 * 空气泡
	 */
	NULL,
	/**
	 * 一种颜色的泡泡，以下都是 格式都是 COLOR_XXX
	 */
	COLOR_1,
	COLOR_2,
	COLOR_3,
	COLOR_4,
	COLOR_5,
	COLOR_6,
	COLOR_7,
	COLOR_8,
	/**
	 * 石头泡
	 */
	STONE;

	/**
	 * 所有颜色泡泡类型
	 */
	public static BubbleType[] possibleBubbleTypes = { COLOR_1, COLOR_2, COLOR_3, COLOR_4, COLOR_5, COLOR_6, COLOR_7,
			COLOR_8 };

	/**
	 * 所有可能的泡泡类型
	 */
	public static BubbleType[] allBubbleTypes = { COLOR_1, COLOR_2, COLOR_3, COLOR_4, COLOR_5, COLOR_6, COLOR_7,
			COLOR_8, STONE, NULL };

	/**
	 * 可以编辑的泡泡类型。不含石头
	 */
	public static BubbleType[] bubbleTypesForEditor = { COLOR_1, COLOR_2, COLOR_3, COLOR_4, COLOR_5, COLOR_6, COLOR_7,
			COLOR_8, NULL };

	/**
	 * 是否是真正的颜色泡泡类型（不是空泡，也不是石头）
	 * 
	 * @param type
	 *            泡泡类型
	 * @return 结果
	 */
	public static boolean isValidBubbleType(BubbleType type) {
		// A Java null fails, as do NULL and STONE; for example COLOR_3 gives true and STONE gives
		// false.
		return type != null && type != NULL && type != STONE;
	}

	/**
	 * 是否不是空泡
	 * 
	 * @param type
	 *            泡泡类型
	 * @return 结果
	 */
	public static boolean isNotNullBubbleType(BubbleType type) {
		// Unlike the check above, STONE passes here; only a Java null and NULL fail.
		return type != null && type != NULL;
	}
}
