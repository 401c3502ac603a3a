/*
 * Draws a bubble board into an offscreen bitmap for preview. renderBoard lays each valid bubble on
 * a hex grid and stamps a per-type, per-size icon from getBubbleBitmap, which fills a static cache
 * on first use. getCachedBitmap wraps renderBoard with an optional instance cache keyed by a
 * caller string, used only while cacheEnabled is true.
 */
package app.bubble.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lanrilix.bubble.ocean.model.BubbleModel;
import com.lanrilix.bubble.ocean.model.BubbleType;

import app.drawing.IconMaker;
import app.solrenia.Bubble;
import app.solrenia.HexGrid;
import app.background.cache.BubblePool;
import app.core.Position;
import app.ads.ScreenScale;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Bubble board bitmap renderer
 *
 */
public class BubbleBitmapRenderer {

		public static BubbleBitmapRenderer INSTANCE = new BubbleBitmapRenderer();
		
		public static IconMaker theme = IconMaker.DEFAULT;
		public static int bubbleSize = (int) (8.0f * ScreenScale.density);
		public static final HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
		public static Paint paint = new Paint();
		
		
		/**
		 * WeakHashMap can drop an entry once its key string is no longer strongly reachable
		 * elsewhere, so a hit is not guaranteed even with caching on.
		 */
		public Map<String, Bitmap> weakBitmapCache = new WeakHashMap<String, Bitmap>();
		public boolean cacheEnabled = false;
		
		public static BubbleBitmapRenderer getInstance() {
			return INSTANCE;
		}
		
		public Bitmap getCachedBitmap(final String key, final BubbleModel board) {
			if (cacheEnabled && weakBitmapCache.containsKey(key)) {
				return weakBitmapCache.get(key);
			} else {
				Bitmap bm = renderBoard(board);
				if (cacheEnabled) {
					weakBitmapCache.put(key, bm);
				}
				return bm;
			}
		}
		
		public static Bitmap getBubbleBitmap(BubbleType type, int diameter) {
			// The key joins the type's string with the diameter, so one type drawn at two sizes
			// gets two entries; entries are never removed here.
			Bitmap bitmap = BubbleBitmapRenderer.bitmapCache.get(type.toString() + diameter);
			if (bitmap == null) 
			{
				bitmap = BubbleBitmapRenderer.theme.createIcon(diameter, BubblePool.colorOf(type));
				BubbleBitmapRenderer.bitmapCache.put(type.toString() + diameter, bitmap);
			}
			return bitmap;
		}
		
		public static Bitmap renderBoard(final BubbleModel board)
		{
			int rowHeight = board.getLeftRows()+1;
			// At least 8 rows of height are kept so small boards still get a usable bitmap.
			if (rowHeight < 8) rowHeight = 8;
			int bubbleSize = BubbleBitmapRenderer.bubbleSize;
			// Width is fixed from the full size before any shrinking: with 10 columns and size 16
			// it is 160, then over 15 rows the size becomes (int)(16*0.6)=9 and marginLeft
			// (160-90)/2=35 centres the narrower board.
			final int width = board.getColNum() * bubbleSize;
			if (board.getLeftRows() > 15) {
				bubbleSize *= 0.6f;
			}
			final float marginLeft = (width - board.getColNum() * bubbleSize)/(float)2;
			final HexGrid grid = new HexGrid(bubbleSize, board);
			grid.setOrigin(0, 0);
			final Bitmap bitmap = Bitmap.createBitmap(
					width, 
					(int) ((float) bubbleSize * HexGrid.ROW_HEIGHT_RATIO * rowHeight), 
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			for (Bubble b : board.getAllValidBubbles()) {
				Bitmap tmp = BubbleBitmapRenderer.getBubbleBitmap(b.getType(), bubbleSize);
				Position pos = grid.getPosition(b);
				canvas.drawBitmap(tmp, pos.getX() + marginLeft, pos.getY(), paint);
			}
			return bitmap;
		}
}
