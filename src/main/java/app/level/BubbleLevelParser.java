/*
 * Turns level text into a grid of BubbleType rows. The String overloads split the text into lines
 * and pass a mutable list to parseLevels(List, int), which deletes '#' lines, maps each remaining
 * line through parseRow and toBubbleType, and fills the tail with empty 8-slot rows.
 */
package app.level;

import com.lanrilix.bubble.ocean.model.BubbleModel;
import com.lanrilix.bubble.ocean.model.BubbleType;

import app.solrenia.BubbleModels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parses level text into rows of bubbles; the rows are padded with empty rows
 * up to a multiple of 15.
 */
public class BubbleLevelParser {

	private final static Logger LOG = LoggerFactory.getLogger(BubbleLevelParser.class);

	public BubbleLevelParser() {
	}

	public static BubbleType[][] parseLevels(String content) {
		return parseLevels(content, 15);
	}

	public static BubbleType[][] parseLevels(String content, int rowsPerLevel) {
		// Splitting on \r?\n accepts both Unix and Windows line endings; the lines are copied into
		// an ArrayList because the list overload removes lines through its iterator.
		String[] lines = content.split("\\r?\\n");
		List<String> list = new ArrayList<String>(lines.length);
		for (String line : lines) {
			list.add(line);
		}
		return parseLevels(list, rowsPerLevel);
	}

	/**
	 * Spaces are dropped before mapping. At most 8 characters fit, and slots past the text are NULL.
	 */
	public static BubbleType[] parseRow(String line) {
		// Each remaining character fills one slot from the left, so "1 2 x" gives COLOR_1,
		// COLOR_2, NULL, and the five slots after that stay NULL.
		line = line.replaceAll(" ", "");
		BubbleType[] ret = new BubbleType[8];
		Arrays.fill(ret, BubbleType.NULL);
		char[] lineChars = line.toCharArray();
		for (int i = 0; i < lineChars.length; i++) {
			char rowChar = lineChars[i];
			ret[i] = toBubbleType(rowChar);
		}
		if (lineChars.length < 8) {
			ret[7] = BubbleType.NULL;
		}
		return ret;
	}

	/**
	 * 'x' and any character other than the digits 1 to 8 map to NULL.
	 */
	public static BubbleType toBubbleType(char c) {
		switch (c) {
		case 'x':
			return BubbleType.NULL;
		case '1':
			return BubbleType.COLOR_1;
		case '2':
			return BubbleType.COLOR_2;
		case '3':
			return BubbleType.COLOR_3;
		case '4':
			return BubbleType.COLOR_4;
		case '5':
			return BubbleType.COLOR_5;
		case '6':
			return BubbleType.COLOR_6;
		case '7':
			return BubbleType.COLOR_7;
		case '8':
			return BubbleType.COLOR_8;
		default:
			return BubbleType.NULL;
		}
	}

	public static BubbleType[][] parseLevels(List<String> lines) {
		return parseLevels(lines, 15);
	}

	public static BubbleType[][] parseLevels(List<String> lines, int rowsPerLevel) {
		Iterator<String> it = lines.iterator();
		while (it.hasNext()) {
			String line = it.next();
			// Lines starting with '#' are removed from the caller's own list, so that list must
			// support removal.
			if (line.startsWith("#")) {
				it.remove();
			}
		}
		int size = lines.size();
		int length;
		// Rounds the row count up to a multiple of 15: 17 rows give (17/15+1)*15 = 30, 15 rows
		// stay 15, and no rows give an empty grid.
		if (size % 15 == 0) {
			length = size;
		} else {
			length = (size / 15 + 1) * 15;
		}
		BubbleType[][] ret = new BubbleType[length][];
		for (int i = 0; i < size; i++) {
			ret[i] = parseRow(lines.get(i));
		}
		for (int i = size; i < length; i++) {
			ret[i] = BubbleModels.createEmptyRow(8);
		}
		return ret;
	}

	public static String toEchoString(BubbleType[][] bubbles) {
		return new BubbleModel(bubbles).simpleEchoToString();
	}

}
