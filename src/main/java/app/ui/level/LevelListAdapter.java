/*
 * Shows the levels from LevelDatabase as an expandable list in groups of ten. refreshCounts reads
 * the total and the highest unlocked level and derives the group count. getChild maps a group and
 * row to a 1-based level number, which also serves as the stable child ID. Unlocked rows show a
 * rendered preview, best shots, time, score and a star rating, and locked rows show a lock image;
 * groups past the unlocked range report no rows. Bitmaps are built lazily and kept in fields or a
 * weak cache until recycleBitmaps releases them.
 */
package app.ui.level;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrilix.bubble.ocean.R;
import com.lanrilix.bubble.ocean.campaign.LevelLoadFailedException;
import com.lanrilix.bubble.ocean.model.BubbleModel;

import app.ads.ScreenScale;
import app.background.cache.Fonts;
import app.background.cache.SvgCache;
import app.bubble.render.BubbleBitmapRenderer;
import app.solrenia.BubbleModels;
import app.core.TimeFormatter;
import app.level.LevelDatabase;
import app.level.LevelProgress;

import java.util.Map;
import java.util.WeakHashMap;

public class LevelListAdapter extends BaseExpandableListAdapter {
    public final Context context;
    // 每个分组最多10行数据
    public int groupCount = 0;
    /**
     * levelCount is the total number of levels and maxLevel the highest unlocked one; rows with
     * level <= maxLevel are treated as unlocked.
     */
    public int levelCount;
    public int maxLevel;
    public Bitmap lockedBitmap, bestShootIcon, bestScoreIcon, bestTimeIcon, oneStarBitmap, twoStarBitmap, threeStarBitmap;
    /**
     * The icon edge is in pixels, scaled by ScreenScale.unitScale, and star ratings are 1.2 times
     * larger.
     */
    public final int bitmapSize = (int) (25 * ScreenScale.unitScale),
            starSize = (int) (bitmapSize * 1.2f);
    public LevelDatabase levelModelSource;
    public Typeface scoreTypeface, titleTypeface;
    /**
     * Previews are keyed by level number. WeakHashMap lets entries vanish once their keys are
     * collected, after which getLevelPreview renders the preview again.
     */
    public Map<Integer, Bitmap> levelPreviewCache = new WeakHashMap<Integer, Bitmap>();

    public LevelListAdapter(Context context){
        super();
        this.context = context;
        // 通用字体
        titleTypeface = Fonts.defaultFontC.getTypeface(context.getAssets());
        scoreTypeface = Fonts.defaultFontC.getTypeface(this.context.getAssets());
        // 锁图
        lockedBitmap = SvgCache.LOCK.getBitmap((int) (ScreenScale.unitScale * 1.20F * 20.0F), Color.TRANSPARENT);
        // 图标
        bestShootIcon = SvgCache.SHOOT_COUNT.getBitmap(bitmapSize, Color.TRANSPARENT);
        bestScoreIcon = SvgCache.SCORE.getBitmap(bitmapSize, Color.TRANSPARENT);
        bestTimeIcon = SvgCache.SPEND_TIME.getBitmap(bitmapSize, Color.TRANSPARENT);
        levelModelSource = LevelDatabase.getInstance(this.context);
        // The counts must be valid before the list first asks for groups.
        refreshCounts();
    }

    public void recycleBitmaps() {
        // One try block covers all the recycles, so an exception from one skips the rest. The star
        // bitmaps may still be null because getRatingBitmap creates them on demand.
        try {
            lockedBitmap.recycle();
            bestShootIcon.recycle();
            bestScoreIcon.recycle();
            bestTimeIcon.recycle();
            // 关卡预览
            for (Bitmap levelPreview : levelPreviewCache.values()) {
                levelPreview.recycle();
            }
            levelPreviewCache.clear();
            // 三颗星图标
            if(oneStarBitmap != null) {
                oneStarBitmap.recycle();
            }
            if(twoStarBitmap != null) {
                twoStarBitmap.recycle();
            }
            if(threeStarBitmap != null) {
                threeStarBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // 关卡号作为ID
        return getChild(groupPosition, childPosition);
    }

    /**
     * Star bitmaps for ratings 1 to 3 are built on first use and then reused. Any other value
     * returns null, which leaves the ImageView without a bitmap.
     */
    public final Bitmap getRatingBitmap(int stars) {
        switch (stars) {
            case 3:
                if(threeStarBitmap == null) {
                    threeStarBitmap = SvgCache.RATING_STAR_3.getBitmap(0, starSize);
                }
                return threeStarBitmap;
            case 2:
                if(twoStarBitmap == null) {
                    twoStarBitmap = SvgCache.RATING_STAR_2.getBitmap(0, starSize);
                }
                return twoStarBitmap;
            case 1:
                if(oneStarBitmap == null) {
                    oneStarBitmap = SvgCache.RATING_STAR_1.getBitmap(0, starSize);
                }
                return oneStarBitmap;
        }
        return null;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.level_list_single_row, null);
        }
        int level = getChild(groupPosition, childPosition);
        TextView rowText = view.findViewById(R.id.row_text);
        rowText.setText(context.getString(R.string.level_no) + " " + level + "  ");
        applyFont(rowText, titleTypeface);
        TextView rowBest = view.findViewById(R.id.row_best);
        applyFont(rowBest, titleTypeface);
        ImageView rowImage = view.findViewById(R.id.row_image);

        // 显示个人最佳记录容器
        ImageView row_bestShootLabel = view.findViewById(R.id.row_bestShootLabel);
        TextView row_shoot = view.findViewById(R.id.row_bestShoot);
        ImageView row_bestTimeLabel = view.findViewById(R.id.row_bestTimeLabel);
        TextView row_bestTime = view.findViewById(R.id.row_bestTime);
        ImageView row_bestScoreLabel = view.findViewById(R.id.row_bestScoreLabel);
        TextView row_bestScore = view.findViewById(R.id.row_bestScore);
        // 设置Label图标
        row_bestShootLabel.setImageBitmap(bestShootIcon);
        row_bestTimeLabel.setImageBitmap(bestTimeIcon);
        row_bestScoreLabel.setImageBitmap(bestScoreIcon);

        ImageView ratingBar = view.findViewById(R.id.ratingBar_score);

        // Levels up to maxLevel are unlocked: with maxLevel 12, level 12 shows its records and
        // level 13 shows the lock.
        if (level <= maxLevel) {
            LinearLayout row_best_container = view.findViewById(R.id.row_best_container);
            row_best_container.setVisibility(LinearLayout.VISIBLE);
            rowImage.setImageBitmap(getLevelPreview(level));
            // 显示最佳记录
            LevelProgress levelProgress = LevelDatabase.getInstance(context)
                    .getProgress(level);
            int bestTime = levelProgress.getBestTime();
            int bestScore = levelProgress.getScore();
            int bestShoot = levelProgress.getShots();

            // 999 marks a missing time or shot record and shows as "--"; a score of 0 shows as
            // "---".
            String timeString = bestTime == 999 ? "--" : TimeFormatter.formatMinutesSeconds(bestTime);
            // 不显示分隔符逗号
            String bestScoreString = bestScore == 0 ? "---" : f.a.a.j.h.a("" + bestScore, ' ', 5);
            String shootString = bestShoot == 999 ? "--" : f.a.a.j.h.a("" + bestShoot, ' ', 2);

            // The rating is hidden when there is no shot record, though a bitmap is still set for
            // it.
            ratingBar.setVisibility(bestShoot == 999 ? View.INVISIBLE : View.VISIBLE);
            // Stars come from comparing the best shot count with the level's reference shot count
            // in BubbleModels.getStarRating.
            int stars = BubbleModels.getStarRating(this.levelModelSource.getReferShoots(level), bestShoot);
            ratingBar.setImageBitmap(getRatingBitmap(stars));
            // 不能显示逗号
            row_shoot.setText(shootString + " ");
            row_bestTime.setText(timeString + " ");
            row_bestScore.setText(bestScoreString + " ");

            applyFont(row_shoot, scoreTypeface);
            applyFont(row_bestTime, scoreTypeface);
            applyFont(row_bestScore, scoreTypeface);

            row_shoot.setTextColor(0xfffa0000);
            row_bestTime.setTextColor(0xff005bff);
            row_bestScore.setTextColor(0xffa2e500);

            row_bestShootLabel.setVisibility(View.VISIBLE);
            row_bestScoreLabel.setVisibility(View.VISIBLE);
            row_bestTimeLabel.setVisibility(View.VISIBLE);
            rowBest.setVisibility(View.VISIBLE);
        } else {
            ratingBar.setVisibility(View.INVISIBLE);
            LinearLayout row_best_container = view.findViewById(R.id.row_best_container);
            row_best_container.setVisibility(LinearLayout.GONE);
            rowImage.setImageBitmap(lockedBitmap);
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // 未解锁的分组不显示子项
        if(groupPosition > (int) Math.ceil(maxLevel / 10)){
            return 0;
        }
        // 如果是最后一个分组，且不能被10整除，则返回余数的行数
        if (groupPosition == groupCount - 1 && levelCount % 10 != 0) {
            return levelCount % 10;
        } else {
            return 10;
        }
    }

    @Override
    public Integer getChild(int groupPosition, int childPosition) {
        // i*10+j+1
        int position1Based = groupPosition * 10 + (childPosition + 1);
        return position1Based;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Integer getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return groupCount;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.level_list_group_row, null);
        }
        // The range label is clamped to levelCount, so group 2 of 25 levels reads 21 - 25.
        int min = 10 * groupPosition + 1, max = (groupPosition + 1) * 10;
        if (max > levelCount) {
            max = levelCount;
        }
        TextView rowText = (TextView) view.findViewById(R.id.row_text);
        rowText.setText(context.getString(R.string.level_no) + " " + min + " - " + max + " ");
        applyFont(rowText, titleTypeface);
        ImageView rowImage = view.findViewById(R.id.row_image);

        // This is the same unlock test as in getChildrenCount, so locked groups show the lock
        // image and expand to nothing.
        if (groupPosition > (int) Math.ceil(maxLevel / 10)) {
            rowImage.setImageBitmap(lockedBitmap);
        } else {
            rowImage.setImageBitmap(null);
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // ID即关卡号，保持稳定
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // 在执行 View.notifyDataSetChanged 之前需要更新数据
    public void notifyDataSetChanged() {
        // Counts are refreshed first so the list reads the new group and row counts when it
        // rebinds.
        refreshCounts();
        super.notifyDataSetChanged();
    }

    public final void refreshCounts() {
        levelCount = levelModelSource.getMaxLevel();
        maxLevel = levelModelSource.getHighestUnlocked();
        // Dividing by 10.0 forces floating-point division, so 25 levels give ceil(2.5) = 3 groups
        // and 0 levels give 0.
        groupCount = (int) Math.ceil(levelCount / 10.0);
    }

    public void applyFont(TextView textView, Typeface typeface) {
        textView.setTypeface(typeface);
        // The first call stores the view's original pixel size in its tag. Later calls scale from
        // that stored base, so repeated binds of a recycled view apply fontScale once rather than
        // compounding it.
        Float baseTextSize = (Float) textView.getTag();
        if (baseTextSize == null) {
            baseTextSize = textView.getTextSize();
            textView.setTag(baseTextSize);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * ScreenScale.fontScale);
    }

    public final Bitmap getLevelPreview(int level) {
        Bitmap result = levelPreviewCache.get(level);
        if (result == null) {
            try {
                // The preview is rendered through BubbleBitmapRenderer's cache under the key
                // "level:" plus the level number.
                BubbleModel model = LevelDatabase.getInstance(context).getLevelModel(level);
                result = BubbleBitmapRenderer.getInstance().getCachedBitmap("level:" + level,
                        model);
                levelPreviewCache.put(level, result);
            } catch (LevelLoadFailedException e) {
                // 加载失败则忽略
            }
        }
        return result;
    }

}
