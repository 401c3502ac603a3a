/*
 * Builds list rows for downloaded levels: a shortened name, author, date, best shots, time and
 * score read per row through JalraNia.getRecord, difficulty stars, a result badge and a preview
 * rendered from the level content. The three result icons are made once in the constructor, badges
 * on first use and previews per level id in a weak map. Views set up here use these bitmaps, and
 * recycleBitmaps frees the icons and previews, so it belongs after the list stops drawing.
 */
package app.jalrania.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanrilix.bubble.ocean.R;
import com.lanrilix.bubble.ocean.model.BubbleModel;
import com.lanrilix.puzzlebubble.jalrania.service.share.DownloadLevel;

import app.background.cache.Fonts;
import app.background.cache.SvgCache;
import app.ads.ScreenScale;
import app.solrenia.BubbleModels;
import app.bubble.render.BubbleBitmapRenderer;
import app.core.TimeFormatter;
import app.level.BubbleLevelParser;
import app.level.LevelProgress;
import app.jalrania.JalraNia;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * List rows for downloaded levels, with best results read through the JalraNia singleton.
 */
public class LocalLevelAdapter extends BaseAdapter {
	
    /**
     * Shared by every instance; SimpleDateFormat is not thread-safe, so it should only be used
     * from one thread at a time.
     */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd");

	public Context context;
    public List<DownloadLevel> levels;
    public Typeface typeface;
	/**
	 * The cast truncates: with resolutionMuch 1.5 this is 37, and badgeSize becomes (int)(37 *
	 * 1.2F) = 44.
	 */
	public final int bubbleSize = (int)(25 * ScreenScale.resolutionMuch);
    public Bitmap shootIcon;
    public Bitmap scoreIcon;
    public Bitmap timeIcon;
    public final int badgeSize = (int)(bubbleSize * 1.2F);
    public Bitmap badge1;
    public Bitmap badge2;
    public Bitmap badge3;
    /**
     * The Long keys are boxed at put and held nowhere else, so entries can disappear at any
     * collection; a miss just renders the preview again.
     */
    public Map<Long, Bitmap> bitmapCache = new WeakHashMap<Long, Bitmap>();

    public LocalLevelAdapter(Context context, List<DownloadLevel> levels) {
        super();
        this.context = context;
        // The list is kept by reference, so changes made to it elsewhere appear after
        // notifyDataSetChanged.
        this.levels = levels;
        // アイコン類の生成
        this.shootIcon = SvgCache.SHOOT_COUNT.getBitmap(bubbleSize, 0);
        this.scoreIcon = SvgCache.SCORE.getBitmap(bubbleSize, 0);
        this.timeIcon = SvgCache.SPEND_TIME.getBitmap(bubbleSize, 0);
        // デフォルトフォントの生成
        this.typeface = loadTypeface();
    }

    /**
     * One exception ends the whole try, leaving any remaining bitmaps unrecycled and the map
     * uncleared. Badges are not recycled here.
     */
    public void recycleBitmaps() {
        try {
            shootIcon.recycle();
            scoreIcon.recycle();
            timeIcon.recycle();
            for (Bitmap e : bitmapCache.values())
                e.recycle();
            bitmapCache.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
 	public final Typeface loadTypeface() {
 		AssetManager assets = context.getAssets();
 		return Fonts.defaultFontJ.getTypeface(assets);
 	}

    public int getCount() {
		return levels.size();
	}

	public DownloadLevel getItem(int position) {
		return levels.get(position);
	}

	public long getItemId(int position) {
		return getItem(position).getId();
	}

	/**
	 * Every field of the row is set on each call, so a reused convertView shows no data from its
	 * earlier item.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
	    View view;
	    if(convertView != null) {
	        view = convertView;
	    }
	    else {
	        LayoutInflater inflater = LayoutInflater.from(context);
	        view = inflater.inflate(R.layout.level_local_store_row, null);
	    }
	    DownloadLevel level = levels.get(position);
	    TextView authorLabel = (TextView)view.findViewById(R.id.author_label);
	    applyStyle(authorLabel);
	    TextView hardLevelLabel = (TextView)view.findViewById(R.id.hardLevel_label);
	    applyStyle(hardLevelLabel);
	    TextView nameText = (TextView)view.findViewById(R.id.name_text);
	    int nameChars = level.getName().length();
	    int nameBytes = level.getName().getBytes().length;
	    boolean abridge;
	    int maxNameLength = 0;
	    // Byte count uses the default charset (UTF-8 on Android). Names of mostly one-byte
	    // characters may have 8 characters: "Ocean Storm" (11) becomes "Ocean S..". Names with
	    // many wider characters are cut after 4: five 3-byte characters give 15 bytes, more than
	    // 10, so the first 4 are kept.
	    if(nameBytes <= nameChars * 2) {
	    	abridge = nameChars > 8;
	    	maxNameLength = 7;
	    }
	    else {
	    	abridge = nameChars > 4;
	    	maxNameLength = 4;
	    }
	    if(abridge) {
	    	nameText.setText(level.getName().substring(0, maxNameLength) + "..");
	    }
	    else {
	    	nameText.setText(level.getName());
	    }
	    applyStyle(nameText);
	    TextView authorText = (TextView)view.findViewById(R.id.author_text);
	    authorText.setText(level.getAuthor());
	    applyStyle(authorText);
	    TextView downloadTimeText = (TextView)view.findViewById(R.id.downloadTime_text);
	    // For stored levels createdTime holds the download time set by JalraNia.loadAll.
	    downloadTimeText.setText(DATE_FORMAT.format(new Date(level.getCreatedTime())));
	    applyStyle(downloadTimeText);
        TextView row_best = (TextView) view.findViewById(R.id.row_best);
        applyStyle(row_best);
        ImageView row_bestShootLabel = (ImageView) view
                .findViewById(R.id.row_bestShootLabel);
        TextView row_bestShoot = (TextView) view.findViewById(R.id.row_bestShoot);
        ImageView row_bestTimeLabel = (ImageView) view
                .findViewById(R.id.row_bestTimeLabel);
        TextView row_bestTime = (TextView) view.findViewById(R.id.row_bestTime);
        ImageView row_bestScoreLabel = (ImageView) view
                .findViewById(R.id.row_bestScoreLabel);
        TextView row_bestScore = (TextView) view.findViewById(R.id.row_bestScore);
        row_bestShootLabel.setImageBitmap(shootIcon);
        row_bestTimeLabel.setImageBitmap(timeIcon);
        row_bestScoreLabel.setImageBitmap(scoreIcon);
            // The first lookup per level queries the table; later rows hit the JalraNia cache.
            LevelProgress record = JalraNia.getInstance(context).getRecord(
                    level.getId());
            final int bestTime = record.getBestTime();
            final int bestScore = record.getScore();
            final int bestShootNum = record.getShots();
            // 999 shots, 999 time and score 0 are the no-result placeholders from JalraNia and are
            // shown as dashes.
            String bestShootNumStr = bestShootNum == 999 ? "--" : f.a.a.j.h.a(""
                    + bestShootNum, ' ', 2);
            String bestTimeStr = bestTime == 999 ? "------" : TimeFormatter
                    .formatMinutesSeconds(bestTime);
            String bestScoreStr = bestScore == 0 ? "-----" : f.a.a.j.h.a("" + bestScore, ' ', 5);
            row_bestShoot.setText(bestShootNumStr + " ");
            row_bestTime.setText(bestTimeStr + " ");
            row_bestScore.setText(bestScoreStr + " ");
            applyStyle(row_bestShoot);
            applyStyle(row_bestTime);
            applyStyle(row_bestScore);
	        row_bestShoot.setTextColor(0xFFFA0000);
	        row_bestTime.setTextColor(0xFF005BFF);
            row_bestScore.setTextColor(0xFFA2E500);
        row_bestShootLabel.setVisibility(View.VISIBLE);
        row_bestTimeLabel.setVisibility(View.VISIBLE);
        row_bestScoreLabel.setVisibility(View.VISIBLE);
        row_best.setVisibility(View.VISIBLE);
    RatingBar hardLevelRatingBar = (RatingBar) view.findViewById(R.id.ratingBar_hardlevel);
    // The bar's star count is scaled by getHardLevelRating: 5 stars and 0.6 show 3.
    hardLevelRatingBar.setRating(hardLevelRatingBar.getNumStars() * level.getHardLevelRating());
    ImageView rating = (ImageView)view.findViewById(R.id.ratingBar_score);
    // No badge before the first recorded clear; otherwise the star count comes from difficulty and
    // best shots, and getBadge returns null for counts outside 1 to 3, leaving the image empty.
    if(bestShootNum == 999) {
    	rating.setVisibility(View.INVISIBLE);
    }
    else {
        rating.setVisibility(View.VISIBLE);
        int ratingStar = BubbleModels.getStarRating(level.getHardLevel(), bestShootNum);
        rating.setImageBitmap(getBadge(ratingStar));
    }
    ImageView image = (ImageView)view.findViewById(R.id.image);
    image.setImageBitmap(getPreview(level));
	    
	    return view;
	}

	/**
	 * The unscaled size is kept in the view's tag on first styling, so styling a reused row again
	 * does not compound: 20px with fontScale 1.5 gives 30px every time, not 45 on the second pass.
	 * Any other Float-less tag on these views would break the cast.
	 */
	public void applyStyle(TextView textView) {
		textView.setTypeface(typeface);
		Float origin = (Float)textView.getTag();
		if(origin == null) {
	        origin = textView.getTextSize();
	        textView.setTag(origin);
	    }
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, origin * ScreenScale.fontScale);
	}
	
	public final Bitmap getPreview(DownloadLevel level) {
		long id = level.getId();
		Bitmap bitmap = bitmapCache.get(id);
		if(bitmap == null) {
			// A miss parses the level content and renders it, which is the costly path the map
			// avoids.
			BubbleModel model = new BubbleModel(BubbleLevelParser.parseLevels(level.getLevelContent()));
			bitmap = BubbleBitmapRenderer.getInstance().getCachedBitmap("store_level:" + id, model);
			bitmapCache.put(id, bitmap);
		}
		return bitmap;
	}

	/**
	 * Each badge is built on first request and reused for later rows.
	 */
	public final Bitmap getBadge(int i) {
		switch (i) {
		case 1:
		    if(badge1 == null) {
		    	badge1 = SvgCache.RATING_STAR_1.getBitmap(0, badgeSize);
		    }
			return badge1;
		case 2:
		    if(badge2 == null) {
		    	badge2 = SvgCache.RATING_STAR_2.getBitmap(0, badgeSize);
		    }
			return badge2;
		case 3:
		    if(badge3 == null) {
		    	badge3 = SvgCache.RATING_STAR_3.getBitmap(0, badgeSize);
		    }
			return badge3;
		default:
			return null;
		}
	}
	
}
