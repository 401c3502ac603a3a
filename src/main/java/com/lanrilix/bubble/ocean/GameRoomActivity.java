/*
 * Runs a lobby screen where the player sets a name and picks a WIFI or Bluetooth link, then builds
 * a player room and lists its players. onCreate shows a mode dialog whose OK button either asks
 * the system to turn the link on, with onActivityResult resuming the flow, or calls
 * startCreateRoom directly. The room is built off the UI thread by createRoomTask, which enters it
 * under the player's name, watches player and game events, and answers invites through dialogs on
 * the UI thread. The static gameRoom is released in onCreate, onDestroy and onBackPressed, and the
 * resumed flag gates list refreshes.
 */
package com.lanrilix.bubble.ocean;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanrilix.bubble.ocean.multiplayer.message.PlayerState;
import com.lanrilix.common.bluetooth.DeviceListActivity;

import app.core.Awaitable;
import app.core.PendingResult;
import app.state.ObjectStore;
import app.ads.AdManager;
import app.ads.AndroidUtils;
import app.ads.ScreenScale;
import app.game.resources.ProManager;
import app.background.cache.SvgCache;
import app.multiplayer.Game;
import app.multiplayer.GameWatchdog;
import app.multiplayer.Player;
import app.multiplayer.InviteAcceptor;
import app.multiplayer.PlayerObserver;
import app.multiplayer.PlayerRegistry;
import bluetooth.BluetoothGameManager;
import app.multiplayer.net.ClusterTransport;
import app.multiplayer.ui.PlayerListAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Extends ListActivity so the players appear through setListAdapter; the adapter is created lazily
 * once a room exists.
 */
public class GameRoomActivity extends ListActivity {

	private static final Logger log = LoggerFactory.getLogger(GameRoomActivity.class);

	/**
	 * Values for connectionMode, set by the radio group in the mode dialog; WIFI is the default.
	 */
	private static final int WIFI = 1;
	private static final int BLUETOOTH = 2;

	/**
	 * Options-menu item ids, matched in onOptionsItemSelected.
	 */
	private static final int SERVER_MODE = 1;
	private static final int CLIENT_MODE = 2;

	/**
	 * Request codes told apart in onActivityResult.
	 */
	private static final int REQUEST_ENABLE_WIFI = 1;
	private static final int REQUEST_ENABLE_BT = 2;
	private static final int REQUEST_CONNECT_DEVICE = 3;

	/**
	 * Message codes for uiHandler, letting worker threads toggle the title-bar progress spinner,
	 * which must be changed on the UI thread.
	 */
	private static final int MESSAGE_END_PROGRESS = 65536;
	private static final int MESSAGE_START_PROGRESS = 65537;

	/**
	 * Static, so it outlives any one instance of this activity; every exit path and each new
	 * onCreate calls its exit and then sets it to null.
	 */
	private static PlayerRegistry gameRoom;
	/**
	 * Written by the radio listener on the UI thread, but also read on worker threads in
	 * createRoom and in the observer's onGameCreated.
	 */
	private int connectionMode = WIFI;

	/**
	 * True between onResume and onPause; updatePlayerList does nothing while it is false, and
	 * onResume catches up instead.
	 */
	private boolean resumed;
	private GameWatchdog connector;

	/**
	 * Loaded in onCreate, replaced when the OK button sees a changed name, and passed to the
	 * room's enter.
	 */
	private String playerName;

	private ClusterTransport session;
	/**
	 * The mode dialog, kept so onDestroy can dismiss it if the activity ends while it is still
	 * open.
	 */
	private Dialog dialog;

	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_START_PROGRESS:
				setProgressBarIndeterminateVisibility(true);
				break;
			case MESSAGE_END_PROGRESS:
				setProgressBarIndeterminateVisibility(false);
				break;
			}
		}

	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(Menu.NONE, SERVER_MODE, 1, R.string.be_server);
		menu.add(Menu.NONE, CLIENT_MODE, 2, R.string.be_client);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Before any room exists the items keep their default visibility; once one exists they
		// show only in Bluetooth mode.
		if (gameRoom != null) {
			if (menu.findItem(SERVER_MODE) != null) {
				menu.findItem(SERVER_MODE).setVisible(connectionMode == BLUETOOTH);
			}
			if (menu.findItem(CLIENT_MODE) != null) {
				menu.findItem(CLIENT_MODE).setVisible(connectionMode == BLUETOOTH);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The cast needs a BluetoothGameManager room, so in WIFI mode, or with no room, both items
		// do nothing here. Server makes this device discoverable and stops any current connection;
		// client opens the device picker.
		if (connectionMode == BLUETOOTH && gameRoom instanceof BluetoothGameManager) {
			if (item.getItemId() == SERVER_MODE) {
				requestDiscoverable();
				((BluetoothGameManager)gameRoom).stopConnection();
			} else if (item.getItemId() == CLIENT_MODE) {
				openDeviceList();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private void requestDiscoverable() {
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		// Asks only when the adapter is not already connectable and discoverable; the extra
		// requests a discoverable period of 300 seconds.
		if (btAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			startActivity(discoverableIntent);
		}
	}

	private void openDeviceList() {
		// Launch the DeviceListActivity to pick a device
		Intent serverIntent = new Intent(this, DeviceListActivity.class);
		// The picked device comes back in onActivityResult under REQUEST_CONNECT_DEVICE, as the
		// device_address extra.
		startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because window features cannot be requested once
		// content is added.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		SvgCache.init(this);
		ScreenScale.init(this);

		setTitle(getTitle() + " - " + getString(R.string.players_room));

		// A room left behind by an earlier instance is exited before this screen sets up a new
		// one.
		if (gameRoom != null) {
			gameRoom.exit();
			gameRoom = null; // clean up
		}

		setContentView(R.layout.gameroom_list);

		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.choosemode_dialog, null);
		final EditText playerNameField = (EditText) layout.findViewById(R.id.playerNameEditText);
		playerName = ProManager.loadPlayerName(this);
		playerNameField.setText(playerName);
		// Consuming Enter here only drops focus, so the key never reaches the field's own
		// handling.
		playerNameField.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					playerNameField.clearFocus();
					return true;
				}
				return false;
			}
		});

		final RadioGroup radioModeGroup = (RadioGroup) layout.findViewById(R.id.chooseModeGroup);
		final RadioButton wifiMode = (RadioButton) layout.findViewById(R.id.wifiMode);
		final RadioButton bluetoothMode = (RadioButton) layout.findViewById(R.id.bluetoothMode);
		PackageManager pm = getPackageManager();
		// Without the Bluetooth permission the Bluetooth option cannot be clicked, leaving WIFI as
		// the only choice.
		if (pm.checkPermission("android.permission.BLUETOOTH", "com.lanrilix.bubble.ocean")
				== PackageManager.PERMISSION_DENIED) {
			bluetoothMode.setClickable(false);
		}
		radioModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (wifiMode.getId() == checkedId) {
					connectionMode = WIFI;
				} else if (bluetoothMode.getId() == checkedId) {
					connectionMode = BLUETOOTH;
				}
			}
		});
		// The OK button saves the name if it changed, then takes one of three paths: build the
		// room now, ask for the link to be turned on and finish in onActivityResult, or stop with
		// a toast.
		dialog = new AlertDialog.Builder(this).setTitle(R.string.connect).setView(layout)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String newName = playerNameField.getText().toString();
						// Stored only when the text differs, e.g. keeping the loaded name writes
						// nothing.
						if (!newName.equals(playerName)) {
							ProManager.savePlayerName(GameRoomActivity.this, newName);
							playerName = newName;
						}
						Map<String, String> logInfo = new HashMap<String, String>();
						if (connectionMode == WIFI) {
							logInfo.put("type", "WIFI");
							// When Wi-Fi is not connected, a second dialog offers the Wi-Fi
							// settings screen; refusing it closes the whole activity.
							if (!AndroidUtils.isWifiConnected(GameRoomActivity.this)) {
								new AlertDialog.Builder(GameRoomActivity.this).setTitle(R.string.enable_wifi)
										.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												try {
													Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
													startActivityForResult(i, REQUEST_ENABLE_WIFI);
												} catch (Exception e) {
													e.printStackTrace();
												} finally {
													dialog.dismiss();
												}
											}
										}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												// cancel the operation
												GameRoomActivity.this.finish();
											}
										}).show();
							} else {
								GameRoomActivity.this.startCreateRoom();
							}
						} else if (connectionMode == BLUETOOTH) {
							logInfo.put("type", "BLUETOOTH");
							BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
							if (btAdapter == null) {
								Toast.makeText(GameRoomActivity.this, "BluetoothAdapter is not found!", Toast.LENGTH_LONG)
										.show();
								// Returning here leaves the dialog open and skips the event log.
								return;
							}
							// With Bluetooth off, the room is built only after the enable request
							// returns RESULT_OK.
							if (!btAdapter.isEnabled()) {
								try {
									Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
									startActivityForResult(i, REQUEST_ENABLE_BT);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								GameRoomActivity.this.startCreateRoom();
							}
						}
						// Reached in both modes whether or not the room is built yet, so the event
						// counts connect attempts.
						ProManager.logFlurryEvent("Local_Connect", logInfo);
						dialog.dismiss();
					}
				}).setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Back while the mode dialog is open closes the activity, since without a
						// mode there is nothing to show.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							GameRoomActivity.this.finish();
							return true;
						}
						return false;
					}
				}).create();
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_ENABLE_WIFI:
			// Checks the connection itself rather than resultCode, so whatever the user did in
			// settings, only a live Wi-Fi link leads to a room.
			if (AndroidUtils.isWifiConnected(this)) {
				// Appends the mode to a title that already carries the room suffix, e.g. "App -
				// Room" becomes "App - Room - WIFI".
				setTitle(getTitle() + " - " + getString(R.string.wifi));
				startCreateRoom();
			} else {
				log.warn("WIFI not enabled");
				Toast.makeText(this, R.string.wifi_is_not_enabled, Toast.LENGTH_SHORT).show();
				// cancel the operation
				finish();
			}
			break;
		case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {
				setTitle(getTitle() + " - " + getString(R.string.bluetooth));
				startCreateRoom();
			} else {
				// User did not enable Bluetooth or an error occured
				log.warn("BT not enabled");
				Toast.makeText(this, R.string.bluetooth_is_not_enabled, Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		case REQUEST_CONNECT_DEVICE:
			// The connect runs on a worker through submitCallable, with the spinner shown until it
			// returns, so the UI thread is not held up.
			if (resultCode == Activity.RESULT_OK) {
				uiHandler.sendEmptyMessage(MESSAGE_START_PROGRESS);
				MyApplication.submitCallable(new Callable<Boolean>() {
					@Override
					public Boolean call() {
						String address = data.getExtras().getString("device_address");

						boolean connected = ((BluetoothGameManager) getRoom()).connect(address);

						uiHandler.sendEmptyMessage(MESSAGE_END_PROGRESS);

						// On failure the options menu is reopened so the player can pick server or
						// client again, and a help alert is shown.
						if (!connected) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										openOptionsMenu();
										new AlertDialog.Builder(GameRoomActivity.this)
												.setMessage(
														"Failed to connect! For paired device, please try with unpair and pair again, if still can't, because Bluetooth is not well implemented on some device, expecially on HTC, recommend using WIFI connection!")
												.setPositiveButton(R.string.ok, null).show();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

						}
						return connected;
					}
				});
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// The mode dialog is dismissed and the room exited before super.onDestroy, so nothing is
		// left tied to a destroyed activity.
		if (dialog != null) {
			dialog.dismiss();
		}
		if (gameRoom != null) {
			gameRoom.exit();
			gameRoom = null; // clean up
		}
		if (connector != null) {
			connector.interruptAndRelease();
		}
		super.onDestroy();
	}

	@Override
	public void onRestart() {
		super.onRestart();

		// After coming back from a stopped state, the room is asked to refresh so the list can
		// catch up on changes missed meanwhile.
		if (gameRoom != null) {
			gameRoom.refresh();
		}

		if (session != null) {
			session.refresh();
		}
	}

	@Override
	public void onResume() {
		// Set before super.onResume so any update arriving during resume is not skipped.
		resumed = true;
		super.onResume();

		if (ProManager.shouldShowAds(this)) {
			AdManager.attach(this, (RelativeLayout) findViewById(R.id.root));
		}

		// Catches up on player changes that updatePlayerList skipped while the activity was
		// paused.
		if (gameRoom != null) {
			refreshListAdapter();
		}
	}

	@Override
	public void onPause() {
		resumed = false;

		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Pairs with endFlurrySession in onStop, so each visible period is one analytics session.
		MyApplication.startFlurrySession(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		MyApplication.endFlurrySession(this);
	}

	@Override
	public void onBackPressed() {
		// super finishes the activity first; the room is then exited and cleared here, and
		// onDestroy finds it null.
		super.onBackPressed();

		// clean up
		if (gameRoom != null) {
			gameRoom.exit();
			gameRoom = null;
		}
	}

	private void startCreateRoom() {
		// Shows the spinner at once on the UI thread; the task sends its own start and end
		// messages as well.
		setProgressBarIndeterminateVisibility(true);
		MyApplication.executeTask(createRoomTask);
	}

	/**
	 * Any exception from createRoom logs a warning, shows a retry toast and closes the activity;
	 * the end-progress message is still sent afterwards.
	 */
	private final Runnable createRoomTask = new Runnable() {
		@Override
		public void run() {
			uiHandler.sendEmptyMessage(MESSAGE_START_PROGRESS);
			try {
				createRoom();
			} catch (Exception e) {
				ProManager.logWarning("Create Room Failed!");
				GameRoomActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GameRoomActivity.this, R.string.error_retry_, Toast.LENGTH_LONG).show();
						GameRoomActivity.this.finish();
					}
				});
			}
			uiHandler.sendEmptyMessage(MESSAGE_END_PROGRESS);
		}

	};

	private void createRoom() {
		long start = System.currentTimeMillis();
		// Every mode value builds a room here, with WIFI as the default.
		if (connectionMode == WIFI) {
			gameRoom = new ClusterTransport();
		} else if (connectionMode == BLUETOOTH) {
			gameRoom = new BluetoothGameManager(this);
			// In Bluetooth mode the room starts idle, so the options menu is opened for the player
			// to choose server or client.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					openOptionsMenu();
					Toast.makeText(GameRoomActivity.this, R.string.confirm_version_agreed, Toast.LENGTH_LONG).show();
				}
			});
		}
		// The two timings split the cost of constructing the room from the cost of entering it.
		long t1 = System.currentTimeMillis();
		if (log.isInfoEnabled()) {
			log.info("it takes " + (t1 - start) + " ms to create room!");
		}
		// gameRoom is static and can be cleared on the UI thread by onDestroy or onBackPressed
		// while this runs on a worker, so each step checks it again.
		if (gameRoom == null) {
			return;
		}
		gameRoom.enter(playerName);

		long t2 = System.currentTimeMillis();
		if (log.isInfoEnabled()) {
			log.info("it takes " + (t2 - t1) + " ms to enter room!");
		}
		if (gameRoom == null) {
			return;
		}

		// Found, lost and changed players all lead to the same list refresh, which happens only
		// while the activity is resumed.
		gameRoom.addObserver(new PlayerObserver() {
			@Override
			public void onPlayerStateChanged(Player player, PlayerState state) {
				refreshPlayers();
			}

			@Override
			public void onPlayerLost(Player p) {
				refreshPlayers();
			}

			@Override
			public void onPlayerFound(Player p) {
				refreshPlayers();
			}

			private void refreshPlayers() {
				if (resumed) {
					updatePlayerList();
				}
			}

			@Override
			public void onGameCreated(final Game game) {
				// The game is handed over through ObjectStore under the key "game" before
				// VsRemoteGameActivity starts; the event log after it runs on the calling thread.
				final Intent intent = new Intent();
				GameRoomActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ObjectStore.storeValue("game", game);
						intent.setClass(GameRoomActivity.this, VsRemoteGameActivity.class);
						startActivity(intent);
					}
				});
				Map<String, String> logInfo = new HashMap<String, String>();
				if (connectionMode == WIFI) {
					logInfo.put("type", "WIFI");
				} else if (connectionMode == BLUETOOTH) {
					logInfo.put("type", "BLUETOOTH");
				}
				ProManager.logFlurryEvent("Vs_Remote_Game_Created", logInfo);
			}
		});
		// Returns a PendingResult at once; the invite dialog later completes it on accept or
		// cancels it on refuse.
		gameRoom.setInviteAcceptor(new InviteAcceptor() {
			@Override
			public Awaitable answerInvite(final Player p) {
				final Awaitable result = new PendingResult();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog dialog = new AlertDialog.Builder(GameRoomActivity.this)
								.setTitle(GameRoomActivity.this.getString(R.string.be_invited, p.getName()))
								.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										result.complete();
										dialog.dismiss();
									}
								}).setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										result.cancel();
										dialog.dismiss();
									}
								}).create();
						// The dialog is shown only if the activity is not finishing, since showing
						// one for a finishing activity can fail.
						if (isFinishing()) {
							return;
						}
						dialog.show();
					}
				});
				return result;
			}
		});
		// Refresh is asked for before the first list update so the adapter starts from the room's
		// current players.
		gameRoom.refresh();
		updatePlayerList();
	}

	private void refreshListAdapter() {
		// The first call creates an adapter bound to the current gameRoom; later calls only notify
		// it of data changes.
		PlayerListAdapter adapter = (PlayerListAdapter) getListAdapter();
		if (adapter == null) {
			if (gameRoom != null) {
				adapter = new PlayerListAdapter(this, gameRoom);
				setListAdapter(adapter);
			}
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void updatePlayerList() {
		// May be called from worker threads, so the adapter is touched only in the Runnable posted
		// to the UI thread.
		if (resumed && gameRoom != null) {
			if (log.isInfoEnabled()) {
				log.info("update Player list:" + gameRoom.getPlayers());
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshListAdapter();
				}
			});
		} else {
			if (log.isInfoEnabled()) {
				log.info("activity is not in front!, not update player list");
			}
		}
	}

	/**
	 * Static accessor used by the connect Callable to reach the Bluetooth room.
	 */
	private static PlayerRegistry getRoom() {
		return gameRoom;
	}
}
