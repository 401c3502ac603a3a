/*
 * Binds a list of wild robots to rows of the bradanix_item layout, showing a lock image for locked
 * robots and, for unlocked ones, win/loss/undone counts, a rank and attribute bars. Sizes and icon
 * bitmaps are scaled once in the constructor and shared by every row, while scaleText and
 * scaleButton keep per-view tags so recycled rows are not scaled twice. Row clicks go to
 * startGame, which asks RobotDatabase for the unlock rule. The refresh button hands a record
 * submission to MyApplication.executeTask and gets the returned rank back through a Handler, also
 * saving it with RobotDatabase.updateRank.
 */
package app.bradanix.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrilix.bubble.ocean.BattleLeaderBoardActivity;
import com.lanrilix.bubble.ocean.MyApplication;
import com.lanrilix.bubble.ocean.R;
import com.lanrilix.bubble.ocean.VsBradaNixGameActivity;
import com.lanrilix.bubble.ocean.robot.wild.BradaNix;
import com.lanrilix.puzzlebubble.jalrania.service.JalraNiaService;
import com.lanrilix.puzzlebubble.jalrania.service.share.BattleRecord;

import app.ads.DeviceId;
import app.ads.ScreenScale;
import app.bitmap.AssetBitmapLoader;
import app.bitmap.ProgressBarDrawer;
import app.game.resources.ProManager;
import app.background.cache.Fonts;
import app.background.cache.SvgCache;

import java.util.List;

/**
 * A list adapter that shows the wild robots with their statistics, rank and attributes.<p>
 * Clicking an unlocked item starts a game against that robot.
 */
public class BradaNixAdapter extends BaseAdapter {
	/**
	 * Used for inflating rows, starting activities and database lookups; the static getContext
	 * reads it from inner classes.
	 */
	public Context context;
	/**
	 * Indexed by list position in getView and startGame, and sized by getCount, so it must not be
	 * null once the list is shown.
	 */
	public List<BradaNix> robots = null;

	/**
	 * Base sizes in pixels before scaling; the constructor multiplies them by
	 * ScreenScale.sizeScale and the compound assignment narrows back to int, so with a scale of
	 * 1.5 barHeight 15 becomes 22, not 22.5.
	 */
	public int barWidth = 80;
	public int barHeight = 15;
	public int labelSize = 26;
	/**
	 * Rendered once in the constructor and reused on every row, so getView never redraws these
	 * icons.
	 */
	public Bitmap lockedImage;
	public Bitmap intelligenceIcon;
	public Bitmap strengthIcon;
	public Bitmap agilityIcon;
	public Bitmap winIcon;
	public Bitmap loseIcon;
	public Bitmap undoneIcon;
	public Typeface typeface;

	public BradaNixAdapter(Context context, List<BradaNix> robots) {
		this.robots = robots;
		this.context = context;
		AssetBitmapLoader.setContext(context);
		
		barWidth *= ScreenScale.sizeScale;
		barHeight *= ScreenScale.sizeScale;
		labelSize *= ScreenScale.sizeScale;
		
		// The lock image follows baseScale, not the sizeScale used for the row icons.
		lockedImage = SvgCache.LOCK.getBitmap((int)(ScreenScale.baseScale*40), 0);

		intelligenceIcon = SvgCache.INTELLIGENCE.getBitmap(labelSize, 0);
		strengthIcon = SvgCache.STRENGTH.getBitmap(labelSize, 0);
		agilityIcon = SvgCache.AGILITY.getBitmap(labelSize, 0);
		
		winIcon = SvgCache.RESULT_WIN.getBitmap(labelSize, 0);
		loseIcon = SvgCache.RESULT_LOSE.getBitmap(labelSize, 0);
		undoneIcon = SvgCache.RESULT_DRAW.getBitmap(labelSize, 0);
		
		// Must come after the context is assigned, since loadTypeface reads this.context's assets.
		typeface = loadTypeface();
	}

	public int getCount() {
		return robots.size();
	}

	/**
	 * Returns the position, not the robot; callers wanting the robot read robots directly.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the recycled view when one is given, so each branch below must reset visibility and
	 * content left by a previous binding.
	 */
	public View getView(final int position, View view, ViewGroup parent) {
		final BradaNix robot = robots.get(position);

		if (view == null) {
			LayoutInflater inflate = LayoutInflater.from(context);
			view = inflate.inflate(R.layout.bradanix_item, null);
		}
		
		// Replaced on every bind so a recycled row starts the game for its current position.
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startGame(position);
				
			}
		});
		
		final TextView nameTv = (TextView)view.findViewById(R.id._name);
		scaleText(nameTv);
		final TextView robotNameTv = (TextView)view.findViewById(R.id.robot_name);
		robotNameTv.setText(robot.getDisplayName());
		scaleText(robotNameTv);
		// Locked rows return from inside this branch, so the clickable, focusable and background
		// settings at the end are applied only to unlocked rows.
		if (robot.isLocked()) {
			AssetBitmapLoader.setContext(context);
			ImageView bradaNixImage = (ImageView) view.findViewById(R.id.robot_image);
			bradaNixImage.setImageBitmap(lockedImage);
			bradaNixImage.setVisibility(View.VISIBLE);
			
			View robotPanel = view.findViewById(R.id.robot_panel);
			robotPanel.setVisibility(View.GONE);
			View rankPanel = view.findViewById(R.id.rank_panel);
			rankPanel.setVisibility(View.GONE);
			return view;
		} else {
			// Undoes the locked layout in case this view was last bound to a locked robot.
			view.findViewById(R.id.robot_image).setVisibility(View.GONE);
			view.findViewById(R.id.robot_panel).setVisibility(View.VISIBLE);
			view.findViewById(R.id.rank_panel).setVisibility(View.VISIBLE);
			final TextView match = (TextView)view.findViewById(R.id._statistic);
			scaleText(match);
			
			final int wins = robot.getWincount();
			final int loss = robot.getLosecount();
			final int undone = robot.getUndonecount();
			// Undone games count toward neither side, so the percentage covers finished games
			// only.
			final int finished = wins + loss;
			// Integer division truncates: 2 wins and 1 loss give 66, and zero finished games give
			// 0 instead of dividing by zero.
			final int percent = (finished == 0)? 0 : wins * 100 / finished;
			
			final ImageView winlabel = (ImageView)view.findViewById(R.id.row_winLabel);
			winlabel.setImageBitmap(winIcon);
			final TextView winview = (TextView)view.findViewById(R.id.row_win);
			scaleText(winview);
			winview.setText(wins + " (" + percent + "%)");
			
			final ImageView loselabel = (ImageView)view.findViewById(R.id.row_loseLabel);
			loselabel.setImageBitmap(loseIcon);
			final TextView loseview = (TextView)view.findViewById(R.id.row_lose);
			scaleText(loseview);
			loseview.setText("" + loss);
			
			final ImageView undonelabel = (ImageView)view.findViewById(R.id.row_undoneLabel);
			undonelabel.setImageBitmap(undoneIcon);
			final TextView undoneview = (TextView)view.findViewById(R.id.row_undone);
			scaleText(undoneview);
			undoneview.setText("" + undone);
			
			final TextView rank = (TextView)view.findViewById(R.id._rankNo);
			scaleText(rank);
			final TextView rankView = (TextView)view.findViewById(R.id.robot_rankNo);
			scaleText(rankView);
			// Ranks of 0 or below, including the -1 a row holds before any submission, show as a
			// question mark.
			if(robot.getRankNo() > 0)
				rankView.setText("" + robot.getRankNo());
			else
				rankView.setText("?");
			rankView.setTextColor(Color.GREEN);
			final ImageButton refreshButton = (ImageButton)view.findViewById(R.id._refreshButton);
			scaleButton(refreshButton);
			
			// The leaderboard category comes from the list position, so robot order decides which
			// board a robot's records go to.
			final String category = "vs_robot_" + position;
			final ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.rank_progressbar);
			progressBar.setVisibility(View.INVISIBLE);
			// Rank refresh is offered only after at least one win.
			if(wins == 0){
				refreshButton.setVisibility(View.GONE);
			}
			else{
				refreshButton.setVisibility(View.VISIBLE);
				refreshButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Swapped back in handleMessage; while the button is invisible it takes no
						// clicks, so only one submission per row runs at a time.
						progressBar.setVisibility(View.VISIBLE);
						refreshButton.setVisibility(View.INVISIBLE);
						// Created inside onClick, so it is bound to the UI thread's looper and
						// handleMessage can touch this row's views.
						Handler handler = new Handler()
						{
							public void handleMessage(Message msg)
							{
								// The rank travels in Message.what; any negative value, whether
								// the -1 from the catch below or one returned by the service,
								// shows the network-error toast.
								if(msg.what < 0)
									Toast.makeText(getContext(BradaNixAdapter.this), R.string.network_error, Toast.LENGTH_SHORT).show();
								else
									rankView.setText(msg.what + "");
								progressBar.setVisibility(View.INVISIBLE);
								refreshButton.setVisibility(View.VISIBLE);
							}
						};
						
						Runnable runnable = new Runnable()
						{
							@Override
							public void run()
							{
								try{
									// wins, loss and undone were captured when the row was bound,
									// so the submitted record carries the counts shown then.
									int rankNo = JalraNiaService.instance.submitBattleRecord(
											new BattleRecord(category, 
											DeviceId.getDeviceId(getContext(BradaNixAdapter.this)).toString(),
											ProManager.loadPlayerName(getContext(BradaNixAdapter.this)),
											wins, loss, undone));
									
									// The rank is posted before it is saved; if updateRank throws,
									// the catch also posts -1, so a network-error toast follows
									// the displayed rank.
									handler.sendEmptyMessage(rankNo);
									// Saved under the robot's internal name, so the next
									// loadRobots shows this rank without another submission.
									RobotDatabase.getInstance(getContext(BradaNixAdapter.this)).updateRank(robot.getName(), rankNo);
								}
								catch(Exception e)
								{
									handler.sendEmptyMessage(-1);
								}
							}
						};
						MyApplication.executeTask(runnable);
					}
				});
			}
			
			
			
			final ImageButton leaderBoardButton = (ImageButton)view.findViewById(R.id._leaderboardButton);
			scaleButton(leaderBoardButton);
			// Opens the board for the same category the refresh submits to, labelled with the
			// localized vs-robot title, a colon and the display name.
			leaderBoardButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent it = new Intent();
					it.setClass(getContext(BradaNixAdapter.this), BattleLeaderBoardActivity.class);
					it.putExtra("category", category);
					it.putExtra("categoryName", getContext(BradaNixAdapter.this).getString(R.string.vs_robot) + ":" + robot.getDisplayName());
					
					getContext(BradaNixAdapter.this).startActivity(it);
				}
			});
			final TextView attr = (TextView)view.findViewById(R.id._attributes);
			scaleText(attr);

			final ImageView strengthLabel = (ImageView)view.findViewById(R.id._strength);
			strengthLabel.setImageBitmap(strengthIcon);
			final TextView strength = (TextView)view.findViewById(R.id.robot_strength);
			int strengthValue = robot.getStrength();
			strength.setText(strengthValue + "");
			scaleText(strength);

			// Attributes are read as percentages: a strength of 70 draws a 0.7 fill, red over dark
			// gray; a new bitmap is built on every bind.
			Bitmap strengthPb = ProgressBarDrawer.drawProgress(strengthValue/100f, barWidth, barHeight, Color.RED, Color.DKGRAY);
			ImageView strengthProgress = (ImageView)view.findViewById(R.id.robot_strength_view);
			strengthProgress.setImageBitmap(strengthPb);

			final ImageView agilityLabel = (ImageView)view.findViewById(R.id._agility);
			agilityLabel.setImageBitmap(agilityIcon);
			final TextView agility = (TextView)view.findViewById(R.id.robot_agility);
			int agilityValue = robot.getAgility();
			agility.setText(agilityValue + "");
			scaleText(agility);

			// Same scale as strength, green here and blue below for intelligence.
			Bitmap agilityPb = ProgressBarDrawer.drawProgress(agilityValue/100f, barWidth, barHeight, Color.GREEN, Color.DKGRAY);
			ImageView agilityProgress = (ImageView)view.findViewById(R.id.robot_agility_view);
			agilityProgress.setImageBitmap(agilityPb);


			final ImageView intelligenceLabel = (ImageView)view.findViewById(R.id._intelligence);
			intelligenceLabel.setImageBitmap(intelligenceIcon);
			final TextView intelligence = (TextView)view.findViewById(R.id.robot_intelligence);
			int intelligenceValue = robot.getIntelligence();
			intelligence.setText(intelligenceValue + "");
			scaleText(intelligence);

			Bitmap intelligencePb = ProgressBarDrawer.drawProgress(intelligenceValue/100f, barWidth, barHeight, Color.BLUE, Color.DKGRAY);
			ImageView intelligenceProgress = (ImageView)view.findViewById(R.id.robot_intelligence_view);
			intelligenceProgress.setImageBitmap(intelligencePb);
		}

		view.setClickable(true);
		view.setFocusable(true);
		view.setBackgroundResource(android.R.drawable.menuitem_background);

		return view;
	}

	/**
	 * Sets the robots.
	 */
	public void setRobots(List<BradaNix> robots) {
		// Only swaps the list reference; nothing here tells the attached list view to redraw.
		this.robots = robots;
	}

	/**
	 * Static accessor that the anonymous listeners, Handler and Runnable use, passing
	 * BradaNixAdapter.this, to reach the adapter's context.
	 */
	public static Context getContext(BradaNixAdapter adapter)
	{
		return adapter.context;
	}
	// Scales the button's layout size once; the tag marks it as already scaled.
	public void scaleButton(ImageButton ib)
	{
		// Any non-null tag skips scaling, even one set by other code; the button itself is stored
		// only as a marker.
		if(ib.getTag() == null)
		{
			LayoutParams lp = ib.getLayoutParams();
			// Both dimensions are multiplied as plain numbers, so the layout should give fixed
			// pixel sizes here.
			lp.width = (int)(lp.width * ScreenScale.sizeScale);
			lp.height = (int)(lp.height * ScreenScale.sizeScale);
			ib.setTag(ib);
			ib.setLayoutParams(lp);
		}
	}
	// Applies the typeface and scales the text from its original size, kept in the tag.
	public void scaleText(TextView tv)
	{
		tv.setTypeface(typeface);
		// Any tag of another type would make this cast throw, so text views passed here must not
		// carry other tags.
		Float tsize = (Float)tv.getTag();
		
		if(tsize == null)
		{
			tsize = tv.getTextSize();
			tv.setTag(tsize);
		}
		
		// getTextSize is in pixels, hence COMPLEX_UNIT_PX; a stored 20px at textScale 1.2 becomes
		// 24px on every bind rather than growing to 28.8 on the second.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsize.floatValue()*ScreenScale.textScale);
	}
	public final Typeface loadTypeface()
	{
		// Called once from the constructor; every scaled text view shares the result.
		return Fonts.defaultFontI.getTypeface(context.getAssets());
	}
	/**
	 * Locked robots only get an explanatory toast; unlocked ones start VsBradaNixGameActivity
	 * with the robot's name.
	 */
	public void startGame(int position)
	{
		// The position doubles as the zero-based robot index that unlockCount and isAvailable
		// expect, matching the order loadRobots assigns.
		BradaNix robot = robots.get(position);
		RobotDatabase rdb = RobotDatabase.getInstance(context);
		
		int winsNeeded = rdb.unlockCount(position);
		boolean freebie = rdb.isAvailable(position);
		boolean isPro = ProManager.isProActive(context);
		
		if (robot.isLocked()) {
			String msg = "";
			// The pro notice is added only for robots outside the free set when pro is inactive;
			// the unlock condition is always appended.
			if(!freebie && !isPro)
				msg+=context.getString(R.string.available_in_pro);
			
			// For lists built by loadRobots, index 0 is never locked (it is free and needs 0
			// wins), so position - 1 stays valid; for position 2 the toast asks for 6 wins over
			// the robot at position 1.
			msg += "  "
				+ String.format(context.getString(R.string.unlock_robot_condition), robots.get(position -1).getDisplayName(), winsNeeded);
			
			Toast.makeText(context, msg,
					Toast.LENGTH_LONG).show();
		} else {
			Intent it = new Intent();
			// The game activity gets the internal name, such as "hard", not the display name.
			it.putExtra("robot_name", robot.getName());
			it.setClass(context, VsBradaNixGameActivity.class);
			context.startActivity(it);
		}
	}
}
