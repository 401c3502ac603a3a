/*
 * Builds list rows for levels offered by the server: shortened name, author, creation date,
 * download count, like and dislike counts, a marker for levels already downloaded, difficulty and
 * popularity stars and a preview. Like and dislike icons are made once in the constructor,
 * previews are rendered per level id and kept in a weak map, and the shared typeface and font
 * scaling are applied to every text view. Unlike the local list it reads no best results.
 */
package app.jalrania.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import app.bubble.render.BubbleBitmapRenderer;
import app.level.BubbleLevelParser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class RemoteLevelAdapter extends BaseAdapter {
	
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd");

	public Context context;
    public Map<Long, Bitmap> bitmapCache = new WeakHashMap<Long, Bitmap>();
    public List<DownloadLevel> levels;
    public Typeface typeface;
	public Bitmap likeIcon;
	public Bitmap dislikeIcon;

    public RemoteLevelAdapter(Context context, List<DownloadLevel> levels) {
        super();
        this.context = context;
        this.levels = levels;
        // 20 scaled by resolutionMuch and truncated: 1.5 gives 30.
        int size = (int)(20 * ScreenScale.resolutionMuch);
        this.likeIcon = SvgCache.LIKE.getBitmap(size, 0);
        this.dislikeIcon = SvgCache.DISLIKE.getBitmap(size, 0);
        // デフォルトフォントの生成
        this.typeface = loadTypeface();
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

	public View getView(int position, View convertView, ViewGroup parent) {
	    View view;
	    if(convertView != null) {
	        view = convertView;
	    }
	    else {
	        LayoutInflater inflater = LayoutInflater.from(context);
	            view = inflater.inflate(R.layout.level_remote_store_row, null);
	    }
	    
	    // Labels are styled before the item lookup, so even a row returned early is styled.
	    applyStyle((TextView)view.findViewById(R.id.author_label));
	    applyStyle((TextView)view.findViewById(R.id.hardLevel_label));
	    applyStyle((TextView)view.findViewById(R.id.level_loving_label));
	    applyStyle((TextView)view.findViewById(R.id.downloadTimes_label));
	    DownloadLevel level;
	    // An out-of-range position returns the row as it is, so a reused view keeps its previous
	    // item's contents.
	    try {
	        level = levels.get(position);        
	    } catch (Exception e) {
	        return view;
	    }
	    TextView nameText = (TextView)view.findViewById(R.id.name_text);
	    int nameChars = level.getName().length();
	    int nameBytes = level.getName().getBytes().length;
	    boolean abridge;
	    int maxNameLength = 0;
	    // Same shortening rule as the local list: 9 one-byte characters exceed 8 and keep the
	    // first 7 plus "..".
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
	    TextView downloadTimeText = (TextView)view.findViewById(R.id.createdTime_text);
	    downloadTimeText.setText(DATE_FORMAT.format(new Date(level.getCreatedTime())));
	    applyStyle(downloadTimeText);
	    TextView downloadTimesText = (TextView)view.findViewById(R.id.downloadTimes_text);
	    downloadTimesText.setText("" + level.getDownloadTimes());
	    applyStyle(downloadTimesText);
        downloadTimesText.setTextColor(0xFFA2E500);
	    // いいね、よくない
	    ImageView likeImage = (ImageView)view.findViewById(R.id.like_image);
	    likeImage.setImageBitmap(likeIcon);
	    ImageView dislikeImage = (ImageView)view.findViewById(R.id.dislike_image);
	    dislikeImage.setImageBitmap(dislikeIcon);
	    TextView likeText = (TextView)view.findViewById(R.id.like_text);
	    likeText.setText("" + level.getLikeNum());
	    applyStyle(likeText);
        likeText.setTextColor(0xFFFA0000);
	    TextView dislikeText = (TextView)view.findViewById(R.id.dislike_text);
	    dislikeText.setText("" + level.getDislikeNum());
	    applyStyle(dislikeText);
        dislikeText.setTextColor(0xFF005BFF);
        TextView downloadedText = (TextView)view.findViewById(R.id.downloaded_text);
        applyStyle(downloadedText);
	    // GONE frees the space in the row; both branches are needed because a reused view may
	    // carry the previous item's visibility.
	    if(level.isDownloaded()) {
            downloadedText.setVisibility(View.VISIBLE);
            downloadedText.setTextColor(Color.YELLOW);
	    }
	    else {
            downloadedText.setVisibility(View.GONE);
	    }
	    // star
	    RatingBar hardLevelRatingBar = (RatingBar) view.findViewById(R.id.ratingBar_hardlevel);
	    // Both bars scale their star count by a rating value, e.g. 5 stars and 0.4 show 2.
	    hardLevelRatingBar.setRating(hardLevelRatingBar.getNumStars() * level.getHardLevelRating());
	    RatingBar levelLoveRatingBar = (RatingBar) view.findViewById(R.id.ratingBar_level_loving);
	    levelLoveRatingBar.setRating(levelLoveRatingBar.getNumStars() * level.getLevelLoveRating());
	    // preview
	    ImageView image = (ImageView)view.findViewById(R.id.image);
	    image.setImageBitmap(getPreview(level));
	    
	    return view;
	}

	public void applyStyle(TextView textView) {
		textView.setTypeface(typeface);
		// The unscaled size saved in the tag keeps repeated styling of a reused row from
		// multiplying the scale again.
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
			BubbleModel model = new BubbleModel(BubbleLevelParser.parseLevels(level.getLevelContent()));
			// The "store_level:" key prefix matches the local list, so both lists ask the renderer
			// for a level under the same key.
			bitmap = BubbleBitmapRenderer.getInstance().getCachedBitmap("store_level:" + id, model);
			bitmapCache.put(id, bitmap);
		}
		return bitmap;
	}

	
}
