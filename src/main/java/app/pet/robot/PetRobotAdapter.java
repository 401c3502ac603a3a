/*
 * Shows the player's pet robots as a list, loading every robot from the shared PetRobotManager.
 * getView fills each recycled row with the robot's name, level icons, experience bar,
 * win/lose/undone counts, three stat bars and online rank. Bar and icon sizes are multiplied by
 * the screen scale once, in the constructor, and tags on text views and buttons stop recycled rows
 * from being scaled twice. Tapping a row starts a match, a long press offers to delete the robot,
 * and the refresh button submits the robot from a background task and posts the rank back through
 * a Handler.
 */
package app.pet.robot;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrilix.bubble.ocean.MyApplication;
import com.lanrilix.bubble.ocean.PetLeaderBoardActivity;
import com.lanrilix.bubble.ocean.R;
import com.lanrilix.bubble.ocean.VsPetRobotGameActivity;
import com.lanrilix.bubble.ocean.robot.pet.PetRobot;
import com.lanrilix.puzzlebubble.jalrania.service.JalraNiaService;
import com.lanrilix.puzzlebubble.jalrania.service.share.PetRecord;

import app.ads.DeviceId;
import app.ads.ScreenScale;
import app.background.cache.Fonts;
import app.background.cache.SvgCache;
import app.bitmap.AssetBitmapLoader;
import app.bitmap.BitmapTools;
import app.bitmap.ProgressBarDrawer;
import app.game.resources.ProManager;

import java.util.ArrayList;
import java.util.List;

public class PetRobotAdapter extends BaseAdapter {
	public Context context;
	public PetRobotManager robotManager;
	/**
	 * Sun, moon and star bitmaps are stacked in the level strip; each is rendered at iconSize, so
	 * they are valid only after the constructor has scaled that size.
	 */
	public Bitmap levelIconLarge, levelIconMedium, levelIconSmall;
	public Bitmap intelligenceIcon, strengthIcon, agilityIcon;
	public Bitmap winLabelIcon, loseLabelIcon, undoneLabelIcon;
	public List<PetRobot> robots;
	/**
	 * These sizes start in unscaled units and are multiplied by the screen scale once in the
	 * constructor; the compound assignment truncates each product back to int.
	 */
	public int barWidth = 80; 
	public int barHeight = 15;
	public int iconSize = 26;
	public Typeface typeface;

	/**
	 * Order matters here: the sizes are scaled before loadIcons renders bitmaps at them, and the
	 * asset loader is given the context before any image work.
	 */
	public PetRobotAdapter(Context context) {
		this.context = context;
		this.robotManager = PetRobotManager.getInstance(context);
		robots = robotManager.getAllRobots();
		AssetBitmapLoader.setContext(context);
		iconSize *= ScreenScale.scale;
		barWidth *= ScreenScale.scale;
		barHeight *= ScreenScale.scale;
		loadIcons();
		typeface = loadTypeface();
	}
	
	/**
	 * Reloads every row from the database instead of editing the list, so a deletion or a saved
	 * rank shows only after this call.
	 */
	public void refreshRobots() {
		robots = robotManager.getAllRobots();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return robots.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row still carries listeners, tags and bitmaps from an earlier robot, so every
		// field below is reset on each bind, not only when it changes.
		View view = null;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.petrobot_item, null);
		} else {
			view = convertView;
		}

		final PetRobot robot = robots.get(position);
		// Robots above level 40 need the paid tier; otherwise the match screen is opened and told
		// which robot to use by its name under the "myRobot" extra.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int level = robot.getLevel();
				if (level > 40 && !ProManager.isProActive(context)) {
					String toast = String.format(getContext(PetRobotAdapter.this).getString(R.string.pet_robot_levels_exceed), 40);
					ProManager.showProOnlyToast(context, toast);
					return;
				}
				ProManager.logEvent("Train_Pet_Robot");
				Intent intent = new Intent();
				intent.putExtra("myRobot", robot.getName());
				intent.setClass(getContext(PetRobotAdapter.this), VsPetRobotGameActivity.class);
				context.startActivity(intent);
			}
		});
		// The long press asks for confirmation, and only Yes deletes the robot by name and reloads
		// the list; returning true keeps the press from also firing the click.
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				final String name = robot.getName();
				new AlertDialog.Builder(getContext(PetRobotAdapter.this))
				.setTitle(R.string.abandon_pet_robot)
				.setMessage(String.format(getContext(PetRobotAdapter.this).getString(R.string.comfirm_abandon), name))
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						getRobotManager(PetRobotAdapter.this).deleteRobot(name);
						refreshRobots();
					}
				})
				.setNegativeButton(R.string.no, null)
				.show();
				return true;
			}
		});
		TextView _nameView = (TextView) view.findViewById(R.id._name);
		scaleText(_nameView);
		TextView nameView = (TextView) view.findViewById(R.id.robot_name);
		nameView.setText(robot.getName());
		scaleText(nameView);

		int robotLevel = robot.getLevel();
		TextView _levelView = (TextView) view.findViewById(R.id._level);
		scaleText(_levelView);
		TextView levelView = (TextView) view.findViewById(R.id.robot_level);
		levelView.setText(robotLevel + "");
		scaleText(levelView);
		ImageView newLevelView = (ImageView) view.findViewById(R.id.robot_level_view);
		// For level 23: 23/16 gives 1 sun, 23%16 is 7, so 7/4 gives 1 moon and 7%4 gives 3 stars,
		// five icons in all; level 0 or below clears the image instead.
		if (robotLevel > 0) {
			// one sun per 16 levels, one moon per 4 of the rest, one star per remaining level
			int numOfSun = robotLevel / 16;
			int numOfMoon = (robotLevel % 16) / 4;
			int numOfStars = (robotLevel % 16) % 4;
			ArrayList<Bitmap> parts = new ArrayList<Bitmap>();
			for (int i = 0; i < numOfSun; i++) {
				parts.add(levelIconLarge);
			}
			for (int i = 0; i < numOfMoon; i++) {
				parts.add(levelIconMedium);
			}
			for (int i = 0; i < numOfStars; i++) {
				parts.add(levelIconSmall);
			}

			// If tiling fails, the row shows no level image instead of a stale one left by a
			// recycled view.
			try {
				Bitmap newLevelBitmap = BitmapTools.tile(1, -1, parts.toArray(new Bitmap[parts.size()]));
				newLevelView.setImageBitmap(newLevelBitmap);
			} catch (Exception ex) {
				ex.printStackTrace();
				newLevelView.setImageBitmap(null);
			}
		} else {
			newLevelView.setImageBitmap(null);
		}

		TextView _expView = (TextView) view.findViewById(R.id._exp);
		scaleText(_expView);
		TextView expView = (TextView) view.findViewById(R.id.robot_exp);
		int currentExp = robot.getExp();
		// The need is taken for the robot's current level, so the bar shows progress toward the
		// next level.
		int nextExp = PetRobot.getExperienceNeed(robot.getLevel());
		expView.setText(currentExp + "/" + nextExp);
		scaleText(expView);
		// Multiplying by 1.0f forces float division, so 30 of 120 exp draws a bar a quarter full
		// instead of 0.
		Bitmap expBitmap = ProgressBarDrawer.drawProgress(
				currentExp * 1.0f / nextExp, barWidth, barHeight, Color.YELLOW,
				Color.DKGRAY);
		ImageView expBitmapView = (ImageView) view
				.findViewById(R.id.robot_exp_view);
		expBitmapView.setImageBitmap(expBitmap);
		
		TextView _growrecordView = (TextView)view.findViewById(R.id._growrecord);
		scaleText(_growrecordView);
		int winCount = robot.getWincount();
		int loseCount = robot.getLosecount();
		int undoneCount = robot.getUndonecount();
		// Undone games are left out of the rate, and an empty record shows 0% instead of dividing
		// by zero; 7 wins and 3 losses give 100*7/10 = 70%.
		int total = winCount + loseCount;
		int rates = total == 0 ? 0 : 100 * winCount / total;
		ImageView winIconView = (ImageView)view.findViewById(R.id.row_winLabel);
		winIconView.setImageBitmap(winLabelIcon);
		TextView winCountView = (TextView)view.findViewById(R.id.row_win);
		scaleText(winCountView);
		winCountView.setText(winCount + " (" + rates + "%)");
		ImageView loseIconView = (ImageView)view.findViewById(R.id.row_loseLabel);
		loseIconView.setImageBitmap(loseLabelIcon);
		TextView loseCountView = (TextView)view.findViewById(R.id.row_lose);
		scaleText(loseCountView);
		loseCountView.setText(loseCount+"");
		ImageView undoneIconView = (ImageView)view.findViewById(R.id.row_undoneLabel);
		undoneIconView.setImageBitmap(undoneLabelIcon);
		TextView undoneCountView = (TextView)view.findViewById(R.id.row_undone);
		scaleText(undoneCountView);
		undoneCountView.setText(undoneCount+"");
		
		TextView _attributesView = (TextView) view
				.findViewById(R.id._attributes);
		scaleText(_attributesView);
		ImageView _strengthView = (ImageView) view.findViewById(R.id._strength);
		_strengthView.setImageBitmap(strengthIcon);
		TextView strengthView = (TextView) view
				.findViewById(R.id.robot_strength);
		int strength = robot.getStrength();
		strengthView.setText(strength + "");
		scaleText(strengthView);
		// Stats are drawn as a fraction of 100, so a new robot's 25 fills a quarter of its bar.
		Bitmap strengthBitmap = ProgressBarDrawer.drawProgress(
				strength / 100.0f, barWidth, barHeight, Color.RED, Color.DKGRAY);
		ImageView strengthViewBitmap = (ImageView) view
				.findViewById(R.id.robot_strength_view);
		strengthViewBitmap.setImageBitmap(strengthBitmap);

		ImageView _agilityView = (ImageView) view.findViewById(R.id._agility);
		_agilityView.setImageBitmap(agilityIcon);
		TextView agilityView = (TextView) view.findViewById(R.id.robot_agility);
		int agility = robot.getAgility();
		agilityView.setText(agility + "");
		scaleText(agilityView);
		Bitmap agilityBitmap = ProgressBarDrawer.drawProgress(
				agility / 100.0f, barWidth, barHeight, Color.GREEN,
				Color.DKGRAY);
		ImageView agilityViewBitmap = (ImageView) view
				.findViewById(R.id.robot_agility_view);
		agilityViewBitmap.setImageBitmap(agilityBitmap);

		ImageView _intelligenceView = (ImageView) view
				.findViewById(R.id._intelligence);
		_intelligenceView.setImageBitmap(intelligenceIcon);
		TextView intelligenceView = (TextView) view
				.findViewById(R.id.robot_intelligence);
		int intelligence = robot.getIntelligence();
		intelligenceView.setText(intelligence + "");
		scaleText(intelligenceView);
		Bitmap intelligenceBitmap = ProgressBarDrawer.drawProgress(
				intelligence / 100.0f, barWidth, barHeight, Color.BLUE,
				Color.DKGRAY);
		ImageView intelligenceViewBitmap = (ImageView) view
				.findViewById(R.id.robot_intelligence_view);
		intelligenceViewBitmap.setImageBitmap(intelligenceBitmap);
		
		TextView _rankNo = (TextView)view.findViewById(R.id._rankNo);
		scaleText(_rankNo);
		final TextView rankText = (TextView)view.findViewById(R.id.robot_rankNo);
		scaleText(rankText);
		// A rank of zero or below, such as the -1 stored for new or upgraded robots, shows as a
		// question mark.
		if (robot.getRankNo() > 0) {
			rankText.setText("" + robot.getRankNo());
		} else {
			rankText.setText("?");
		}
		rankText.setTextColor(Color.GREEN);
		final ImageButton refreshButton = (ImageButton)view.findViewById(R.id._refreshButton);
		scaleButton(refreshButton);
		final ProgressBar rankProgressBar = (ProgressBar)view.findViewById(R.id.rank_progressbar);
		rankProgressBar.setVisibility(View.INVISIBLE);
		// Rank refresh is offered only once the robot has at least one win; otherwise the button
		// takes no space in the row.
		if (winCount == 0) {
			refreshButton.setVisibility(View.GONE);
		} else {
			refreshButton.setVisibility(View.VISIBLE);
			refreshButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The spinner replaces the button while the request runs, and handleMessage
					// swaps them back on both success and failure.
					rankProgressBar.setVisibility(View.VISIBLE);
					refreshButton.setVisibility(View.INVISIBLE);
					// a negative message means the rank could not be fetched
					final Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							if (msg.what < 0) {
								Toast.makeText(getContext(PetRobotAdapter.this), R.string.network_error, Toast.LENGTH_SHORT).show();
							} else {
								rankText.setText(msg.what + "");
							}
							rankProgressBar.setVisibility(View.INVISIBLE);
							refreshButton.setVisibility(View.VISIBLE);
						}
					};
					// The submission runs off the UI thread; any exception, including one from
					// building the record, posts -1 so the row shows the network error toast.
					MyApplication.executeTask(new Runnable() {
						@Override
						public void run() {
							try {
								PetRecord record = new PetRecord(DeviceId.getDeviceId(getContext(PetRobotAdapter.this)).toString(),
										ProManager.loadPlayerName(getContext(PetRobotAdapter.this)),
										robot.getName(), robot.getLevel(), robot.getExp(),
										robot.getAgility(), robot.getStrength(), robot.getIntelligence());
								int rank = JalraNiaService.instance.submitPetRecord(record);
								handler.sendEmptyMessage(rank);
								// The rank is saved locally only after the row has been updated,
								// so a later refreshRobots also shows it.
								getRobotManager(PetRobotAdapter.this).updateRank(robot.getName(), rank);
							} catch (Exception ex) {
								handler.sendEmptyMessage(-1);
							}
						}
					});
				}
			});
		}
		ImageButton leaderboardButton = (ImageButton)view.findViewById(R.id._leaderboardButton);
		scaleButton(leaderboardButton);
		leaderboardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getContext(PetRobotAdapter.this), PetLeaderBoardActivity.class);
				getContext(PetRobotAdapter.this).startActivity(intent);
			}
		});
		return view;
	}
	
	/**
	 * Renders every icon from the SVG cache at the current iconSize, so it must run after the
	 * constructor has scaled that size.
	 */
	public final void loadIcons() {
		levelIconLarge = SvgCache.SUN.getBitmap(iconSize, 0);
		levelIconMedium = SvgCache.MOON.getBitmap(iconSize, 0);
		levelIconSmall = SvgCache.STAR.getBitmap(iconSize, 0);
		intelligenceIcon = SvgCache.INTELLIGENCE.getBitmap(iconSize, 0);
		strengthIcon = SvgCache.STRENGTH.getBitmap(iconSize, 0);
		agilityIcon = SvgCache.AGILITY.getBitmap(iconSize, 0);
		winLabelIcon = SvgCache.RESULT_WIN.getBitmap(iconSize, 0);
		loseLabelIcon = SvgCache.RESULT_LOSE.getBitmap(iconSize, 0);
		undoneLabelIcon = SvgCache.RESULT_DRAW.getBitmap(iconSize, 0);
	}
	
	/**
	 * These static accessors let the anonymous listeners reach the adapter's context and manager
	 * through PetRobotAdapter.this.
	 */
	public static Context getContext(PetRobotAdapter adapter) {
		return adapter.context;
	}
	
	public static PetRobotManager getRobotManager(PetRobotAdapter adapter) {
		return adapter.robotManager;
	}
	
	// the tag marks a button whose size has already been scaled
	public void scaleButton(ImageButton button) {
		if (button.getTag() != null) {
			return;
		}
		// Width and height are multiplied in place, so without the tag check a recycled row's
		// button would grow again on every bind.
		ViewGroup.LayoutParams params = button.getLayoutParams();
		params.width *= ScreenScale.scale;
		params.height *= ScreenScale.scale;
		button.setTag(button);
		button.setLayoutParams(params);
	}
	
	// the tag keeps the unscaled text size so recycled views are not scaled twice
	public void scaleText(TextView text) {
		text.setTypeface(typeface);
		Float defaultSize = (Float)text.getTag();
		if (defaultSize == null) {
			defaultSize = text.getTextSize();
			text.setTag(defaultSize);
		}
		// getTextSize reports pixels, so the stored size is applied in pixel units times the text
		// scale; a 20px view at scale 1.5 becomes 30px on every bind.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize * ScreenScale.textScale);
	}
	
	/**
	 * Reads the default font from the app assets, so the context must already be set when the
	 * constructor calls it.
	 */
	public final Typeface loadTypeface() {
		return Fonts.defaultFontF.getTypeface(context.getAssets());	
	}
	
}
