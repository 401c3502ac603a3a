/*
 * Static helpers that build grids of 15 rows by 8 columns, split tall row arrays into a visible
 * part and an overflow part, and turn bubble counts into a 1 to 3 star rating.
 */
package app.solrenia;

import com.lanrilix.bubble.ocean.model.BubbleModel;
import com.lanrilix.bubble.ocean.model.BubbleType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class BubbleModels {
	public static BubbleModel createRandomModel(Random random, BubbleType[] appearTypes) {
		// Rows 0 to 3 are random; rows 4 to 14 all reference the single emptyRow array, so writing
		// a cell in one of them changes every one of them.
		BubbleType[] emptyRow = createEmptyRow(8);
		BubbleType[][] fill = new BubbleType[15][];
		for (int i = 0; i < fill.length; ++i) {
			if (i < 4) {
				fill[i] = createRandomRow(random, 8, appearTypes);
			} else {
				fill[i] = emptyRow;
			}
		}
		BubbleModel model = new BubbleModel(fill);
		model.setPossibleBubbleTypes(appearTypes);
		return model;
	}

	/**
	 * Example: minimum 10 and original 13 give 0.7, two stars; original 16 gives 0.4, one star; an
	 * original of 10 or fewer gives 1, three stars.
	 */
	public static int getStarRating(int minBubbleNum, int orgBubbleNum) {
		float ratio = getClampedRatio(minBubbleNum, orgBubbleNum);
		if (ratio <= 0.4f)
			return 1;
		else if (ratio == 1)
			return 3;
		return 2;
	}

	/**
	 * Returns the rows above the last 15, the row nearest the visible part first: for 18 rows,
	 * indices 2, 1 and 0; 15 or fewer rows give an empty list.
	 */
	public static List<BubbleType[]> getOverflowRows(BubbleType[][] bubbleRowModel) {
		List<BubbleType[]> overflowRows = new ArrayList<BubbleType[]>();
		if (bubbleRowModel.length > 15) {
			for (int i = bubbleRowModel.length - 15 - 1; i >= 0; --i) {
				overflowRows.add(bubbleRowModel[i]);
			}
		}
		return overflowRows;
	}

	public static BubbleType[] createRandomRow(Random random, int columnSize, BubbleType[] appearTypes) {
		BubbleType[] row = new BubbleType[columnSize];
		for (int i = 0; i < row.length; ++i) {
			row[i] = appearTypes[random.nextInt(appearTypes.length)];
		}
		return row;
	}

	public static BubbleType[] createEmptyRow(int columnSize) {
		BubbleType[] row = new BubbleType[columnSize];
		Arrays.fill(row, BubbleType.NULL);
		return row;
	}

	public static BubbleModel createEmptyModel() {
		// As in createRandomModel, every row is the same array instance.
		BubbleType[] emptyRow = createEmptyRow(8);
		BubbleType[][] fill = new BubbleType[15][];
		for (int i = 0; i < fill.length; ++i) {
			fill[i] = emptyRow;
		}
		return new BubbleModel(fill);
	}

	/**
	 * Keeps the last 15 rows and shares their arrays; for 18 rows it returns rows 3 to 17.
	 */
	public static BubbleType[][] trimToVisibleRows(BubbleType[][] bubbleRowModel) {
		if (bubbleRowModel.length <= 15)
			return bubbleRowModel;
		BubbleType[][] newModel = new BubbleType[15][];
		for (int i = 0; i < newModel.length; ++i) {
			newModel[i] = bubbleRowModel[bubbleRowModel.length - 15 + i];
		}
		return newModel;
	}

	/**
	 * A minimum of 0 becomes 20 and any other value below 5 becomes 5. The ratio equals 2 minus
	 * original over minimum, clamped to the range 0.3 to 1.
	 */
	public static float getClampedRatio(int minBubbleNum, int orgBubbleNum) {
		if (minBubbleNum == 0)
			minBubbleNum = 20;
		else if (minBubbleNum < 5)
			minBubbleNum = 5;
		float maxRatio = 1.0f - (orgBubbleNum - minBubbleNum) * 1.0f / minBubbleNum;
		if (maxRatio > 1)
			maxRatio = 1;
		if (maxRatio < 0.3f)
			maxRatio = 0.3f;
		return maxRatio;
	}
}
