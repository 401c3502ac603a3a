/*
 * Static helpers and process-wide state for edition checks, ads, launch counting, temporary pro
 * time, feedback and update prompts, sharing, analytics and game settings. Most persisted values
 * live in one private SharedPreferences file, while settings come from the default preferences.
 * onAppLaunch fills launchCount and proExpireTime, which isVeteran, grantTempPro and isProActive
 * then read. The paid edition is found by comparing this app's signing signature with a separate
 * key package and caching the answer. Update reminders work in two steps: a dialog built from a
 * cached newest version, then a delayed background refresh of that cache for later calls.
 */
package app.game.resources;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.lanrilix.bubble.ocean.MyApplication;
import com.lanrilix.bubble.ocean.R;
import com.lanrilix.puzzlebubble.jalrania.service.JalraNiaService;

import app.ads.AdManager;
import app.ads.AdMobProvider;
import app.ads.FileCopyTask;

import texture.cache.Texture;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProManager {
	public static final Logger log = LoggerFactory.getLogger(ProManager.class);
	/**
	 * Store URI prefix; callers append a package name, as in rateApp and openProPurchase.
	 */
	public static String MARKET_URL = "market://details?id=";
	public static String PLAY_DETAILS_URL = "https://play.google.com/store/apps/details?id=";
	public static String DEVELOPER_URL = "https://play.google.com/store/apps/developer?id=Example+Developer";

	private static final String PACKAGE_NAME = "com.lanrilix.bubble.ocean";
	/**
	 * Separate key package; its signature is compared with this app's in checkPaidSignature, and
	 * openProPurchase opens its store page.
	 */
	private static final String KEY_PACKAGE_NAME = PACKAGE_NAME + ".paid.key";
	/**
	 * Private preferences file holding launch count, temp pro expiry, feedback, intro and
	 * update-check fields.
	 */
	private static final String SHARED_PREF_FILENAME = "user_related";

	/**
	 * While false, shouldIntroducePro returns false and grantTempPro stores the expiry but shows
	 * no toast.
	 */
	public static final Boolean TEMP_PRO_ENABLED = false;

	/**
	 * Expiry in epoch millis; null until onAppLaunch loads it (0 if never saved) or grantTempPro
	 * sets it.
	 */
	public static Long proExpireTime;

	/**
	 * Cached result of the signature check; paidCheckDone stops repeat queries unless force is
	 * passed.
	 */
	public volatile static boolean paidSignatureValid = false;
	public volatile static boolean paidCheckDone = false;

	public volatile static boolean adsEnabled = true;

	public volatile static boolean ready = true;

	/**
	 * Null until onAppLaunch stores the incremented count; isVeteran unboxes it, so it must be set
	 * first.
	 */
	public static Integer launchCount = null;
	/**
	 * Computed once per process, so later launches or locale changes are not seen until restart.
	 */
	public static Boolean veteranCache;

	public static boolean marketInstalled = false;

	static {
		System.currentTimeMillis();
	}

	/**
	 * A paid build never shows ads; otherwise adsEnabled decides.
	 */
	public static boolean shouldShowAds(Context context) {
		if (isPaidBuild(context)) {
			return false;
		}

		return adsEnabled;
	}

	/**
	 * Before onAppLaunch runs this reads the stored count, which does not yet include the current
	 * launch.
	 */
	public static int getLaunchTimes(Context context) {
		if (launchCount != null) {
			return launchCount;
		}
		SharedPreferences sharedPref = context.getSharedPreferences(
				SHARED_PREF_FILENAME, Context.MODE_PRIVATE);

		return sharedPref.getInt("launch_times", 0);
	}

	/**
	 * True only after more than 10 launches and when the default language code starts with zh or
	 * en; for example 11 launches with language fr gives false.
	 */
	public static boolean isVeteran(Context context) {
		if (veteranCache != null) {
			return veteranCache;
		}
		veteranCache = launchCount > 10;
		if (!veteranCache) {
			return false;
		}
		// only Chinese or English speaking users
		Locale defLocale = Locale.getDefault();
		String country = defLocale.getLanguage();
		if (!country.startsWith("zh") && !country.startsWith("en")) {
			veteranCache = false;
		}

		return veteranCache;
	}

	/**
	 * A paid build is always active. Otherwise a loaded expiry is required; with an Activity
	 * context the device must also be online, while a non-Activity context fails the cast, is
	 * logged, and skips that check.
	 */
	public static boolean isProActive(Context context) {

		if (isPaidBuild(context)) {
			return true;
		}

		// test the time
		if (proExpireTime == null) {
			return false;
		}

		try {
			Activity activity = (Activity) context;
			if (!isOnline(activity)) {
				return false;
			}
		} catch (Exception e) {
			log.warn("isPro on isOnline", e);
		}

		// Only a remaining time above zero and up to one day counts: expiry now+2h gives true,
		// expiry 0 from onAppLaunch gives false, and now+25h saves the current expiry and gives
		// false.
		long result = proExpireTime - System.currentTimeMillis();
		final long DAY = 24 * 60 * 60 * 1000l;
		if (result > DAY) {
			saveTempProExpiry(context);
			result = 0l;
		}

		return result > 0l;
	}

	/**
	 * The share text carries both the store URI and the web page link of this package; the chooser
	 * lets the user pick the target app.
	 */
	public static void shareGame(Context context) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_SUBJECT,
				context.getString(R.string.share_title));
		i.putExtra(
				Intent.EXTRA_TEXT,
				context.getString(R.string.share_content, MARKET_URL
						+ PACKAGE_NAME, PLAY_DETAILS_URL + PACKAGE_NAME));
		context.startActivity(Intent.createChooser(i,
				context.getString(R.string.share_game)));
		logEvent("SHARE_LIKE");

	}

	/**
	 * 请求用户反馈的提示
	 */
	public static void showFeedbackPrompt(final Activity activity) {
		// feedbackRequired becomes non-null on the first call, so the prompt is considered at most
		// once per process; the first call loads the persisted flag.
		if (feedbackRequired != null) {
			return;
		}
		final SharedPreferences prefs = activity.getSharedPreferences(
				SHARED_PREF_FILENAME, 0);
		feedbackRequired = prefs.getBoolean("requiredForFeedback", false);
		if (feedbackRequired) {
			return;
		}
		// Offline devices skip the prompt without persisting anything. The 2 second wait runs on a
		// background task; the dialog itself is built on the UI thread.
		if (isOnline(activity)) {
			MyApplication.executeTask(new Runnable() {

				@Override
				public void run() {
					try { // wait for 2 seconds
						Thread.sleep(2000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					// One map shared by all three buttons; each click overwrites the action key
					// before logging requireForFeedback.
					final Map<String, String> map = new HashMap<String, String>(
							1);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							AlertDialog.Builder ad = new AlertDialog.Builder(
									activity)
									.setTitle(R.string.listen_to_your_voice)
									.setMessage(
											R.string.require_for_feedback_content)
									.setPositiveButton(R.string.rate,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													ProManager
															.rateApp(activity);
													map.put("action", "rate");
													logFlurryEvent(
															"requireForFeedback",
															map);
												}
											})
									.setNeutralButton(R.string.email,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													ProManager
															.sendFeedbackEmail(activity);
													map.put("action", "email");
													logFlurryEvent(
															"requireForFeedback",
															map);
												}
											})
									.setNegativeButton(R.string.no_bother,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// just don't bother again
													map.put("action",
															"no_bother");
													logFlurryEvent(
															"requireForFeedback",
															map);
												}
											});

							try {
								ad.show();
								// The flag is saved only after show returns, so a failed show
								// leaves the prompt eligible in a later process.
								prefs.edit()
										.putBoolean("requiredForFeedback", true)
										.commit();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

				}
			});
		}
	}

	public static void openMarketForUpdate(Context context) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(MARKET_URL + PACKAGE_NAME));
			context.startActivity(i);

			logEvent("UPDATE_FROM_MARKET");
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(context, R.string.market_not_installed_,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The message becomes "V:" + versionName + '_' + message, so "crash" with version 1.2 logs
	 * "V:1.2_crash"; versionName is only filled by getVersionName. Analytics gets it when
	 * analyticsEnabled is null or true.
	 */
	public static void logWarning(String messge) {
		messge = "V:" + versionName + '_' + messge;
		log.error("warning : {}", messge);

		if (analyticsEnabled == null || analyticsEnabled) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("content", messge);
			map.put("app_version", versionName);
			logFlurryEvent("Warning", map);
		}
	}

	public static void showProOnlyToast(Context context, String featureName) {
		Toast.makeText(context,
				context.getString(R.string._only_in_pro, featureName),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Looks the name up once and caches it; a missing package entry yields "Unknown".
	 */
	public static String getVersionName(Context context) {
		if (versionName == null) {
			try {
				versionName = context.getPackageManager().getPackageInfo(
						context.getPackageName(),
						PackageManager.GET_CONFIGURATIONS).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				versionName = "Unknown";
			}
		}
		return versionName;
	}

	public static String getEditionVersion(Context context) {
		return (isPaidBuild(context) ? "Pro" : "Free") + " V"
				+ getVersionName(context);
	}

	public static Boolean introducedPro;

	/**
	 * Can return true only once per process: the first call reads the persisted flag and, if
	 * unset, saves it and returns true; later calls find introducedPro non-null and return false.
	 */
	public static boolean shouldIntroducePro(Context context) {
		boolean shouldIntroduce = false;
		if (!TEMP_PRO_ENABLED) {
			return false;
		}

		if (!isVeteran(context)) {
			return false;
		}

		if (introducedPro == null) {
			SharedPreferences sharedPref = context.getSharedPreferences(
					SHARED_PREF_FILENAME, Context.MODE_PRIVATE);
			introducedPro = sharedPref.getBoolean("hasIntroducedPro", false);

			if (!introducedPro) {
				shouldIntroduce = true;
				introducedPro = true;
				sharedPref.edit().putBoolean("hasIntroducedPro", true).commit();
			}
		}
		return shouldIntroduce;
	}

	/**
	 * Veterans only. Sets expiry 24 hours ahead and persists it; isProActive treats exactly that
	 * span as active because it is not above one day. onAppLaunch installs this as the ad click
	 * handler.
	 */
	public static void grantTempPro(final Context context) {
		if (isVeteran(context)) {
			proExpireTime = System.currentTimeMillis() + 24 * 60 * 60 * 1000l;
			saveTempProExpiry(context);
			if (TEMP_PRO_ENABLED) {
				// new Handler() binds to the calling thread's Looper, so this needs a thread that
				// has one.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(
								context,
								context.getString(R.string.app_name)
										+ context
												.getString(R.string.temp_pro_enable),
								Toast.LENGTH_LONG).show();

					}
				}, 5000);
			}
		}
	}

	/**
	 * proExpireTime is unboxed here, so it must be non-null.
	 */
	public static final void saveTempProExpiry(Context context) {
		context.getSharedPreferences(SHARED_PREF_FILENAME, 0).edit()
				.putLong("tempProExpireTimestamp", proExpireTime).commit();
	}

	public static String versionName;

	public static boolean isPaidBuild(Context context) {
		return checkPaidSignature(context, false);
	}

	/**
	 * Opens the key package's store page; ActivityNotFoundException means no app handles the
	 * market URI, and a toast says so.
	 */
	public static void openProPurchase(Context context) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(MARKET_URL + KEY_PACKAGE_NAME));
			context.startActivity(i);

			logEvent("GO_PRO");
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(context, R.string.market_not_installed_,
					Toast.LENGTH_SHORT).show();
		}
	}

	public static void rateApp(Context context) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(MARKET_URL + PACKAGE_NAME));
			context.startActivity(i);

			logEvent("RATE_APP");
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(context, R.string.market_not_installed_,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * SIGNATURE_MATCH requires both packages installed and signed with the same certificates; any
	 * other result, such as a missing key package, gives false. Passing force re-queries, for
	 * example after the key package is installed.
	 */
	public static boolean checkPaidSignature(Context context,
			boolean force) {
		if (force || !paidCheckDone) {
			String pkgName = context.getPackageName();
			PackageManager pm = context.getPackageManager();
			paidSignatureValid = pm.checkSignatures(pkgName, KEY_PACKAGE_NAME) == PackageManager.SIGNATURE_MATCH;
			paidCheckDone = true;
		}
		return paidSignatureValid;
	}

	/**
	 * When the cached newest version is newer than the running one, a reminder shows at most once
	 * every 7 days; lastRemindTime is saved before the dialog, so dismissing it still waits a
	 * week.
	 */
	public static void showUpdatePrompt(final Activity activity) {

		final SharedPreferences prefs = activity.getSharedPreferences(
				SHARED_PREF_FILENAME, 0);
		String version = prefs.getString("cachedNewestVersionName", null);

		String currentVersion = getVersionName(activity);
		if (version != null && isOlderVersion(currentVersion, version)) {
			// need update
			long lastRemindTime = prefs.getLong("lastRemindTime", 0);
			if (System.currentTimeMillis() - lastRemindTime > 7 * 24 * 60 * 60
					* 1000l) {
				prefs.edit()
						.putLong("lastRemindTime", System.currentTimeMillis())
						.commit();
				new AlertDialog.Builder(activity)
						.setTitle(
								activity.getString(R.string.new_version_want_update_,
										version))
						.setPositiveButton(R.string.update_now,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										openMarketForUpdate(activity);
									}
								}).setNegativeButton(R.string.later, null)
						.show();
			}
		}

		// The refresh runs 10 seconds later on a background task; the newly cached version is only
		// used by a later call.
		if (isOnline(activity)) {
			MyApplication.executeTask(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(10000);
						checkForUpdates(activity);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Compares padded strings lexically. "1.9" vs "1.10" becomes "   1   9" vs "   1  10"; at the
	 * seventh character a space sorts before '1', so 1.9 is older. Fewer parts with an equal
	 * prefix also count as older: 1.0 before 1.0.1.
	 */
	public static final boolean isOlderVersion(String currentVersion,
			String newerVersion) {
		String paddedCurrent = padVersion(currentVersion);
		String paddedNewer = padVersion(newerVersion);
		int result = paddedCurrent.compareTo(paddedNewer);

		return result < 0;
	}

	/**
	 * True only when an active network exists and is connected or connecting; a missing service or
	 * network gives false.
	 */
	public static boolean isOnline(Activity activity) {
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null && cm.getActiveNetworkInfo() != null) {
			return cm.getActiveNetworkInfo().isConnectedOrConnecting();
		}

		return false;
	}

	/**
	 * Queries JalraNiaService at most once per 7 days counted from lastCheckTime. A null answer
	 * leaves lastCheckTime unchanged, so the next call tries again.
	 */
	public static void refreshLatestVersion(Activity activity) {

		final SharedPreferences prefs = activity.getSharedPreferences(
				SHARED_PREF_FILENAME, 0);
		long last = prefs.getLong("lastCheckTime", 0);
		long base = 0;
		final long ONE_DAY = 24 * 60 * 60 * 1000l;

		if (base > last) {
			last = base;
		}
		if (System.currentTimeMillis() - last > ONE_DAY * 7) {
			String version = JalraNiaService.instance
					.getAppLatestVersionName();
			if (version == null) {
				return;
			}
			prefs.edit().putLong("lastCheckTime", System.currentTimeMillis())
					.putString("cachedNewestVersionName", version).commit();
		}
	}

	public static Boolean feedbackRequired;

	public static void checkForUpdates(Activity activity) {
		refreshLatestVersion(activity);
	}

	public static Long getProExpireTime() {
		return proExpireTime;
	}

	public static void openDeveloperPage(Activity activity) {
		String url = DEVELOPER_URL;
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(browserIntent);

	}

	/**
	 * Null counts as enabled in logWarning.
	 */
	public static Boolean analyticsEnabled = null;
	/**
	 * Defaults until loadSettings overwrites them from the default preferences.
	 */
	public static boolean particleEnabled=true;
	public static boolean collisionEnabled=true;
	public static boolean encourageEnabled=true;
	public static boolean scorePerBubbleEnabled=true;
	public static boolean soundEnabled=true;
	public static int bubbleTheme=1;

	/**
	 * Runs the launch bookkeeping and returns the new launch count, 1 on the first launch. A
	 * package name other than the expected one ends the process with exit code -1.
	 */
	public static int onAppLaunch(Context context) {

		String actualPkgName = context.getApplicationContext()
				.getPackageName();
		if (!PACKAGE_NAME.equals(actualPkgName)) {
			System.exit(-1);
		}

		List<PackageInfo> pkgInfoList = context.getPackageManager()
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		// marketInstalled is set when either store package appears in the installed list.
		for (PackageInfo pkg : pkgInfoList) {
			if (pkg.packageName.equals("com.google.market")
					|| pkg.packageName.equals("com.android.vending")) {
				marketInstalled = true;
				break;
			}
		}

		// Paid builds disable ads; otherwise the ad provider, its unit ids and a click handler
		// granting temp pro are installed.
		if (!shouldShowAds(context)) {
			AdManager.setDisabled(true);
		} else {
			AdManager.setDisabled(false);

			AdMobProvider
					.setBannerId("YOUR_BANNER_AD_UNIT_ID");
			AdMobProvider
					.setInterstitialId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			AdManager.setInstance(new AdMobProvider());
			AdManager.setClickHandler(new Runnable() {

				@Override
				public void run() {
					grantTempPro(MyApplication.instance
							.getApplicationContext());
				}
			});
		}

		SharedPreferences sp = context.getSharedPreferences(
				SHARED_PREF_FILENAME, Context.MODE_PRIVATE);
		// Never saved means 0, which isProActive sees as already past.
		proExpireTime = sp.getLong("tempProExpireTimestamp", 0);

		int times = sp.getInt("launch_times", 0);
		times++;
		// The count is persisted before it is cached in launchCount.
		sp.edit().putInt("launch_times", times).commit();
		launchCount = times;

		return times;
	}

	/**
	 * Returns true when no marker named after the context class, such as MainActivity.cache,
	 * exists in the texture cache dir; creation errors are only logged and true is still returned.
	 * Once anything exists at that path the result is false.
	 */
	public static boolean claimFirstLaunch(Context context) {
		File cacheDir = Texture.getCacheDir();
		File file = new File(cacheDir, context.getClass().getSimpleName()
				+ ".cache");
		if (file.exists()) {
			return false;
		}

		try {
			file.mkdirs();
			file.createNewFile();
		} catch (Throwable e) {
			log.warn("create " + file.getAbsolutePath(), e);
		}
		return true;
	}

	/**
	 * The player name lives in a separate "JalraNia" preferences file; loadPlayerName falls back
	 * to the default_player_name string.
	 */
	public static void savePlayerName(Context context, String playerName) {
		context.getSharedPreferences("JalraNia", 0).edit()
				.putString("PlayerName", playerName).commit();
	}

	public static String loadPlayerName(Context context) {
		return context.getSharedPreferences("JalraNia", 0).getString(
				"PlayerName", context.getString(R.string.default_player_name));
	}

	public static void logEvent(String eventName) {
		logFlurryEvent(eventName, (Map<String, String>) null);
	}

	/**
	 * A null or empty map logs the bare event name; an Exception is printed and swallowed, not
	 * passed to the caller.
	 */
	public static void logFlurryEvent(String eventName, Map<String, String> map) {
		try {
			if (map != null && !map.isEmpty()) {
				FlurryAgent.logEvent(eventName, map);
			} else {
				FlurryAgent.logEvent(eventName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String padVersion(String version) {
		return padVersionParts(version, ".", 4);
	}

	/**
	 * Splits on the literal separator, not a regex, then right-aligns each part in perPartLength
	 * spaces without truncating: "2.10.3" with width 4 gives "   2  10   3".
	 */
	public static String padVersionParts(String version,
			String splitRegex, int perPartLength) {
		String[] parts = Pattern.compile(splitRegex, Pattern.LITERAL)
				.split(version);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			sb.append(String
					.format("%" + perPartLength + "s", parts[i]));
		}
		return sb.toString();
	}

	/**
	 * Copies the game database file into a temp folder on external storage and attaches it only
	 * when the copy reports success; the subject ends with the edition and version string.
	 */
	public static void sendFeedbackEmail(final Context context) {
		final String db_path = Environment.getDataDirectory()
				+ "/data/com.lanrilix.bubble.ocean/databases/ocean_bubble";

		final String tempBackup = Environment.getExternalStorageDirectory()
				+ "/temp/";

		boolean backupFailed = !FileCopyTask.copyFile(db_path, tempBackup);
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("plain/text");
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@studio.example",
				"feedback@studio.example" });

		i.putExtra(Intent.EXTRA_SUBJECT,
				context.getString(R.string.feedback_title)
						+ getEditionVersion(context));
		i.putExtra(Intent.EXTRA_TEXT,
				context.getString(R.string.feedback_content));
		if (!backupFailed) {
			i.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(tempBackup + "ocean_bubble")));
			Toast.makeText(context, R.string.database_file_attached,
					Toast.LENGTH_SHORT).show();
		}

		context.startActivity(Intent.createChooser(i,
				context.getString(R.string.send_mail_to_author)));

		logEvent("EMAIL_AUTHOR");
	}

	/**
	 * setDefaultValues with false applies the XML defaults only if they were never applied. A
	 * bubble theme that is not a number keeps the previous bubbleTheme. Sound is turned off on
	 * products whose name starts with GT-I910.
	 */
	public static void loadSettings(Activity activity) {
		PreferenceManager.setDefaultValues(activity, R.xml.preferences, false);
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(activity);
		particleEnabled = preferences.getBoolean("enableParticle", true);
		collisionEnabled = preferences.getBoolean("enableCollision", true);
		encourageEnabled = preferences.getBoolean("enableEncourage", true);
		scorePerBubbleEnabled = preferences.getBoolean("enableScorePerBubble", true);
		soundEnabled = preferences.getBoolean("enableSoundEffect", true);
		try {
			String bubbleThemeText = preferences.getString("bubble_theme_no", "1");
			bubbleTheme = Integer.parseInt(bubbleThemeText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (soundEnabled) {
			if (Build.PRODUCT.startsWith("GT-I910")) {
				soundEnabled = false;
			}
		}
		
	}

}
