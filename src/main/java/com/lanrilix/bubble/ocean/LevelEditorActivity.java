/*
 * Lets the user build a custom level on an 11-row bubble grid: a bubble type is picked from a
 * palette at the top, touching grid cells overwrites them with that type, a test run happens in
 * another activity, and the level can be uploaded only after that test succeeds. a() reads the
 * saved layout and test flag from the "editor" preferences into bubbleModel and preferences, which
 * buildScene() and onStop() then rely on. c() builds the scene through buildScene() and wipes the
 * stored layout if that throws. testPassed is shared state: edits and clearing set it false, a
 * RESULT_OK reply to request 1111 sets it true, and setTestPassed keeps the upload button's state
 * in step.
 */
package com.lanrilix.bubble.ocean;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import app.game.resources.IdConstants;
import app.bubble.board.BubbleBoard;
import app.bubble.board.BubbleContainer;
import app.bubble.board.RemoteBubbleScene;
import app.background.cache.BubblePool;
import app.background.cache.BubbleSprite;
import app.background.cache.Fonts;
import app.background.cache.SvgCache;
import app.level.BubbleLevelParser;
import app.solrenia.Bubble;
import app.solrenia.BubbleModels;
import app.solrenia.HexGrid;
import app.jalrania.ui.LevelSubmitDialog;
import app.jalrania.ui.SubmitDismissListener;
import app.core.Position;
import app.core.entity.touch.TouchPredicate;
import app.core.entity.touch.TouchSprite;
import app.core.entity.touch.TouchTiledSprite;
import texture.cache.FileTexture;

import com.lanrilix.bubble.ocean.model.BubbleModel;
import com.lanrilix.bubble.ocean.model.BubbleType;
import com.lanrilix.common.andengine.ShapeUtil;

import f.a.a.d.h.a;
import f.a.a.d.h.c_2;

public class LevelEditorActivity extends AbstractAndEngineActivity {

	public BubblePool bubbleSpriteFactory;
	public f.a.a.d.a bubbleLayer;
	public BubbleBoard bubbleGrid;
	public c_2 cursor;
	public BubbleSprite bubbleSprites[];
	public BubbleModel bubbleModel;
	/**
	 * Index into bubbleSprites of the palette entry that grid touches apply; starting at 0 selects
	 * the first palette entry.
	 */
	public int selectedIndex = 0;
	/**
	 * True only after the test activity answered RESULT_OK with no edit since; it gates the upload
	 * button and is saved with the layout.
	 */
	public boolean testPassed = false;
	public f.a.a.d.i.a testText;
	public f.a.a.d.i.a uploadText;
	public a testButton;
	public a uploadButton;

	/**
	 * Opened in a(); onStop() and resetModel() write the "saved" and "testPassed" keys through it,
	 * so both assume a() has already run.
	 */
	public SharedPreferences preferences;

	@Override
	public void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		Toast.makeText(this, R.string.level_edit_remind, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onStart() {
		super.onStart();
		MyApplication.startFlurrySession(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		MyApplication.endFlurrySession(this);

		// Saves the 11 editable rows as text so a() can parse them back; commit() writes before
		// returning.
		String content = BubbleLevelParser.toEchoString(getBubbleTypes());
		preferences.edit().putString("saved", content).putBoolean("testPassed", testPassed).commit();
	}

	@Override
	public f.a.a.c.d.a.a_2 getScreenOrientation() {
		return f.a.a.c.d.a.a_2.PORTRAIT;
	}

	public f.a.a.d.f.b buildScene() {
		engine.enableCpuSave(25);

		scene = new f.a.a.d.f.a(camera);
		for (int i = 0; i < IdConstants.nextId; i++) {
			scene.c(new f.a.a.d.a());
		}
		scene.E();
		scene.d(true);
		scene.c(true);
		scene.a(new f.a.a.d.f.d.b(0f, 0f, 0f));

		// A screen wider than tall picks TITLE_BACKGROUND, otherwise OCEAN_BACKGROUND.
		boolean isTablet = screenWidth > screenHeight;
		FileTexture backgroundTexture = isTablet ? SvgCache.TITLE_BACKGROUND : SvgCache.OCEAN_BACKGROUND;
		f.a.a.d.a background = backgroundTexture.createSprite((float) screenWidth, (float) screenHeight);
		background.b(0f, 0f);
		scene.a(IdConstants.ID_NONE).c(background);

		float squareSize = screenWidth > screenHeight ? screenWidth : screenHeight;
		float waterOffset = screenHeight * 0.01f;
		c_2 aboveWater = SvgCache.ABOVE_WATER.createSprite(squareSize, 0f);
		aboveWater.b(0f, waterOffset);
		ShapeUtil.applyAlphaBlend(aboveWater);
		aboveWater.a(0.6f);
		scene.a(IdConstants.ID_ONE).c(aboveWater);

		BubbleModel model = BubbleModels.createEmptyModel();

		// This local shadows the scene field; it is used only to get the bubble size, and every
		// later scene access goes through this.scene.
		BubbleContainer scene = new RemoteBubbleScene(true, false, screenWidth, screenHeight, model);
		scene.loadStrings(getResources());

		float bubbleSize = scene.getBubbleSize();

		final float MAGIC_VALUE1_IPHONE = 0.2f;
		// Centres eight bubble widths horizontally: with screenWidth 480 and bubbleSize 50 the
		// grid starts at x = (480 - 400) / 2 = 40, and at 20% of the screen height.
		float gridStartX = (screenWidth - 8 * bubbleSize) / 2;
		float gridStartY = MAGIC_VALUE1_IPHONE * screenHeight;
		bubbleSpriteFactory = SvgCache.takeBubblePool(bubbleSize);
		bubbleSpriteFactory.enableParticles((f.a.a.d.a) this.scene.a(IdConstants.ID_TWO));

		BubbleType[] bubbleTypes = BubbleType.bubbleTypesForEditor;
		bubbleLayer = (f.a.a.d.a) this.scene.a(IdConstants.ID_FOUR);

		cursor = SvgCache.CHOOSE_HIGHLIGHT.createSprite((int) (1.2f * bubbleSize), 0.0f);
		this.scene.a(IdConstants.ID_TWO).c(cursor);
		bubbleSprites = new BubbleSprite[bubbleTypes.length];
		int index = 0;
		// Palette sprites go four to a row, centred on the screen: with screenWidth 480 and
		// bubbleSize 50, index 0 sits at x = 215 - 150 = 65 and index 3 at 215 + 150 = 365, each
		// later row 75 lower; each handler captures its own index.
		for (BubbleType bubbleType : bubbleTypes) {
			BubbleSprite sprite = bubbleSpriteFactory.obtainSprite(bubbleType);
			final int spriteIndex = index;
			sprite.setTouchHandler(new TouchPredicate() {
				@Override
				public boolean onTouch(f.a.a.d.e.a shape, f.a.a.f.a.a touch, float x, float y) {
					selectBubble(spriteIndex);
					return false;
				}
			});
			this.scene.a((f.a.a.d.f.b.c_2) sprite);
			bubbleSprites[index] = sprite;
			sprite.b((screenWidth / 2 - bubbleSize / 2) + (-1.5f + index % 4) * bubbleSize * 2, bubbleSize / 2
					+ index / 4 * bubbleSize * 1.5f);
			sprite.e(1f);
			index++;
			bubbleLayer.c(sprite);
		}
		// The last palette entry is moved to the centre column, half a palette row down (y = 25 +
		// 37.5 with bubbleSize 50).
		bubbleSprites[bubbleSprites.length - 1].b(screenWidth / 2 - bubbleSize / 2, bubbleSize / 2 + (0.5f) * bubbleSize * 1.5f);

		// Needs the palette array and cursor above; the first call resets and then enlarges the
		// same index 0.
		selectBubble(selectedIndex);

		bubbleGrid = new BubbleBoard(bubbleSize, bubbleModel);
		bubbleGrid.layout(gridStartX, gridStartY);
		bubbleGrid.setEngine(bubbleLayer);

		// Only rows 0 to 10 are editable and get sprites; later rows of the model are left without
		// one.
		for (Bubble bubble : bubbleModel.getAllBubbles()) {
			if (bubble.getRow() >= 11) {
				continue;
			}
			BubbleSprite actor = bubbleSpriteFactory.obtainSprite(bubble.getType());
			bubbleGrid.attachSprite(bubble, actor);
		}

		// An invisible overlay the size of the board catches the touches; each touch point is
		// converted into the overlay's own coordinates and mapped to the grid cell under it.
		TouchTiledSprite tileGrid = SvgCache.BLANK_BACKGROUND.createSprite(10f, 10f, new TouchPredicate() {

			public Bubble lastBubble = null;

			@Override
			public boolean onTouch(final f.a.a.d.e.a shape, f.a.a.f.a.a touch, float x, float y) {
				float[] rel = shape.e(x, y);
				final Bubble bubble = bubbleGrid.getBubbleAt(rel[0], rel[1]);

				// Dragging across one cell edits it only once; a new touch starts afresh. A cell
				// without a sprite takes the touch but does not become lastBubble.
				if (touch.f()) {
					lastBubble = null;
				}
				if (bubble != null && bubble != lastBubble) {
					final BubbleSprite sprite = bubble.getSprite();
					if (sprite == null) {
						return true;
					}
					lastBubble = bubble;
					final BubbleType bubbleType = getBubbleSprites(LevelEditorActivity.this)[getSelectedIndex(LevelEditorActivity.this)].getBubbleType();
					// A cell already holding the selected type is left alone, so retouching it
					// keeps testPassed.
					if (bubbleType != sprite.getBubbleType()) {
						getBubbleModel(LevelEditorActivity.this).forceSet(bubble.getRow(), bubble.getColumn(), bubbleType);
						setTestPassed(false);
						final BubbleSprite newSprite = getBubbleSpriteFactory(LevelEditorActivity.this).obtainSprite(bubbleType);
						// The model changes right away, but the sprite swap is handed to
						// a(runnable) instead of being done inside the touch handler.
						Runnable runnable = new Runnable() {
							@Override
							public void run() {
								if (sprite.d()) {
									getBubbleSpriteFactory(LevelEditorActivity.this).recycle(sprite);
								}
								bubbleGrid.attachSprite(bubble, newSprite);
								newSprite.burstParticles(10, 1.5f, 0.6f);
							}
						};
						a(runnable);
					}
				}
				return true;
			}
		});
		ShapeUtil.applyAlphaBlend(tileGrid);
		tileGrid.a(0.0f);
		tileGrid.g(bubbleGrid.getWidth());
		tileGrid.f(bubbleGrid.getHeight());
		tileGrid.b(gridStartX, gridStartY);
		this.scene.a((f.a.a.d.f.b.c_2) tileGrid);
		this.scene.a(IdConstants.ID_THREE).c(tileGrid);

		// The status strip spans one bubble per column; it lines up with cell (0,0), moves half a
		// bubble left when row 0 is the shorter row, and sits above row 0 by its border height
		// plus one row height.
		int columnCount = bubbleModel.getColNum();
		float statusWidth = columnCount * bubbleSize;

		TouchSprite progressStatus = SvgCache.STONE_STATES.createSprite((int) statusWidth, 0.0f);

		Bubble firstBubble = bubbleModel.getBubble(0, 0);
		boolean longRow = bubbleModel.isLongerRow(0);
		Position pos = bubbleGrid.getPosition(firstBubble);

		float statusX = pos.getX();
		if (!longRow) {
			statusX -= bubbleSize / 2;
		}
		float borderHeight = progressStatus.getHeight() - bubbleSize;
		float statusY = pos.getY() - borderHeight - bubbleSize * HexGrid.ROW_HEIGHT_RATIO;
		progressStatus.b(statusX, statusY);
		this.scene.a(IdConstants.ID_ONE).c(progressStatus);

		testText = new f.a.a.d.i.a(0, 0, Fonts.defaultFontC.createFont(0.5f * bubbleSize, Color.GREEN), getString(R.string.test_edit_level));
		uploadText = new f.a.a.d.i.a(0, 0, Fonts.defaultFontC.createFont(0.5f * bubbleSize, Color.RED), getString(R.string.uploadLevel));

		// Each button is twice its label's width and 1.5 times its height.
		testButton = SvgCache.BUTTON_STATES.createSprite((int) (2 * testText.getWidth()), (int) (1.5f * testText.getHeight()), new TouchPredicate() {

			public boolean pressed;

			@Override
			public boolean onTouch(f.a.a.d.e.a shape, f.a.a.f.a.a touch, float x, float y) {
				if (touch.f()) {
					pressed = true;
					getTestButton(LevelEditorActivity.this).b(1);
					return true;
				} else if (touch.g()) {
					float width = shape.getWidth();
					float height = shape.getHeight();
					// The button stays pressed while the finger is within one full width or height
					// of its centre: for width 100, x from -50 to 150 still counts as inside.
					if (Math.abs(x - (0.5f) * width) > 1f * width || Math.abs(y - 0.5f * height) > 1f * height) {
						if (pressed) {
							pressed = false;
							getTestButton(LevelEditorActivity.this).b(0);
						}
					} else {
						if (!pressed) {
							pressed = true;
							getTestButton(LevelEditorActivity.this).b(1);
						}
					}
					return true;
				} else if (touch.i()) {
					if (pressed) {
						getTestButton(LevelEditorActivity.this).b(0);

						final BubbleType[][] types = getBubbleTypes();
						if (logger.isInfoEnabled()) {
							String modelStr = new BubbleModel(types).echoToString();
							logger.info("going to test with model:\n" + modelStr);
						}

						// A level failing the minimum checks shows a toast and no test is started.
						if (isLevelTooSimple(types)) {
							return false;
						}
						Intent intent = new Intent();
						intent.setClass(LevelEditorActivity.this, LevelTestActivity.class);
						// The key is spelled "levelCotent" and has to be read back under exactly
						// that spelling.
						intent.putExtra("levelCotent", BubbleLevelParser.toEchoString(types));
						// Request code 1111 is the one onActivityResult checks before setting
						// testPassed.
						startActivityForResult(intent, 1111);
					}

				}
				return true;
			}
		});

		uploadButton = SvgCache.BUTTON_STATES.createSprite((int) (2 * uploadText.getWidth()), (int) (1.5f * uploadText.getHeight()), new TouchPredicate() {

			public boolean pressed;

			@Override
			public boolean onTouch(f.a.a.d.e.a shape, f.a.a.f.a.a touch, float x, float y) {
				// Until a test has passed, every touch on the upload button is declined with
				// false.
				if (!isTestPassed(LevelEditorActivity.this)) {
					return false;
				}
				if (touch.f()) {
					pressed = true;
					getUploadButton(LevelEditorActivity.this).b(1);
					return true;
				} else if (touch.g()) {
					float width = shape.getWidth();
					float height = shape.getHeight();
					if (Math.abs(x - (0.5f) * width) > 1f * width || Math.abs(y - 0.5f * height) > 1f * height) {
						if (pressed) {
							pressed = false;
							getUploadButton(LevelEditorActivity.this).b(0);
						}
					} else {
						if (!pressed) {
							pressed = true;
							getUploadButton(LevelEditorActivity.this).b(1);
						}
					}
					return true;
				} else if (touch.i()) {
					if (pressed) {
						getUploadButton(LevelEditorActivity.this).b(0);

						int times = getUploadCount();
						// The count is static, so it is shared by every instance for the life of
						// the process; since the check runs before the increment, counts 0 through
						// 20 pass, which allows 21 uploads.
						if (times > 20) {
							Toast.makeText(LevelEditorActivity.this, R.string.upload_times_exceed_limit_, Toast.LENGTH_LONG).show();
							return false;
						}
						incrementUploadCount();

						final String content = BubbleLevelParser.toEchoString(getBubbleTypes());

						// The dialog is built inside runOnUiThread so it is created on the UI
						// thread whatever thread delivers this touch.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Dialog dialog = new LevelSubmitDialog(LevelEditorActivity.this, content, new SubmitDismissListener() {
									@Override
									public void onDismissed(boolean uploadSucceeded) {
										// The board is cleared only after a successful upload; a
										// failed or cancelled one keeps the level for another try.
										if (uploadSucceeded) {
											clearAllBubbles();
										}
									}
								});
								dialog.setTitle(R.string.uploadLevel);
								dialog.show();
							}
						});
					}

				}
				return true;
			}
		});

		// setTestPassed reads uploadButton, so this is the first point at which the restored flag
		// can be applied.
		setTestPassed(testPassed);

		this.scene.a((f.a.a.d.f.b.c_2) testButton);
		this.scene.a((f.a.a.d.f.b.c_2) uploadButton);

		// Buttons are twice the label width, so subtracting one label width centres them on the
		// quarter and three-quarter points of the screen, at 85% of its height.
		testButton.b(screenWidth / 4 - testText.getWidth(), screenHeight * 0.85f);
		ShapeUtil.centerOverParent(testButton, testText);

		uploadButton.b(screenWidth / 4 * 3 - uploadText.getWidth(), screenHeight * 0.85f);
		ShapeUtil.centerOverParent(uploadButton, uploadText);

		this.scene.a(IdConstants.ID_FOUR).c(testButton);
		this.scene.a(IdConstants.ID_FOUR).c(testText);
		this.scene.a(IdConstants.ID_FOUR).c(uploadButton);
		this.scene.a(IdConstants.ID_FOUR).c(uploadText);

		return this.scene;
	}

	/**
	 * Sets every editable cell to BubbleType.NULL, skipping cells already NULL; like touch edits,
	 * the model changes at once while sprite swaps are deferred through a().
	 */
	public final void clearAllBubbles() {
		setTestPassed(false);
		for (final Bubble bubble : bubbleModel.getAllBubbles()) {
			if (bubble.getRow() >= 11) {
				continue;
			}
			final BubbleSprite current = bubble.getSprite();
			BubbleType type = BubbleType.NULL;
			if (type != current.getBubbleType()) {
				bubbleModel.forceSet(bubble.getRow(), bubble.getColumn(), type);
				final BubbleSprite newSprite = bubbleSpriteFactory.obtainSprite(type);
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						current.d();
						bubbleGrid.attachSprite(bubble, newSprite);
					}
				};
				a(runnable);
			}

		}
	}

	/**
	 * Replaces the model with an empty 11-row one and clears both saved keys, so the next a()
	 * starts from an empty layout; preferences must already be set.
	 */
	public final void resetModel() {
		bubbleModel = new BubbleModel(BubbleLevelParser.parseLevels("", 11), false);
		testPassed = false;
		preferences.edit().putString("saved", "").putBoolean("testPassed", testPassed).commit();
	}

	public static BubbleSprite[] getBubbleSprites(LevelEditorActivity activity) {
		return activity.bubbleSprites;
	}

	/**
	 * Shrinks the previous selection back to scale 1 and stops its emitter before enlarging the
	 * new one to 1.2 and moving the cursor over it.
	 */
	public final void selectBubble(int index) {
		bubbleSprites[selectedIndex].e(1f);
		bubbleSprites[selectedIndex].stopEmitter();

		selectedIndex = index;
		bubbleSprites[selectedIndex].e(1.2f);
		ShapeUtil.centerOverParent(bubbleSprites[selectedIndex], cursor);
		bubbleSprites[selectedIndex].burstParticles(20, 120.0f, 0.75f);
	}

	@Override
	public void b() {

	}

	/**
	 * If building throws, the stored layout is wiped and the activity finishes, so a saved layout
	 * that breaks the build is not loaded on the next launch.
	 */
	@Override
	public f.a.a.d.f.b c() {
		try {
			return buildScene();
		} catch (Exception e) {
			e.printStackTrace();
			resetModel();
			finish();
			return null;
		}
	}

	/**
	 * Any editable cell whose type parses as null discards the whole model; if parsing throws,
	 * bubbleModel keeps its earlier value, null on a first run, and the null check below then
	 * resets to an empty model.
	 */
	@Override
	public void a() {
		preferences = getSharedPreferences("editor", MODE_PRIVATE);
		String content = preferences.getString("saved", "");
		testPassed = preferences.getBoolean("testPassed", false);
		try {
			BubbleType[][] bubbleTypes = BubbleLevelParser.parseLevels(content, 11);

			bubbleModel = new BubbleModel(bubbleTypes, false);
			if (logger.isInfoEnabled()) {
				logger.info("model from saved:\n{}", bubbleModel.echoToString());
			}
			for (Bubble bubble : bubbleModel.getAllBubbles()) {
				if (bubble.getRow() >= 11) {
					continue;
				}
				BubbleType bubbleType = bubble.getType();
				if (bubbleType == null) {
					// abort
					bubbleModel = null;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bubbleModel == null) {
			resetModel();
		}
	}

	/**
	 * Returns true when the level has fewer than 4 rows left, fewer than 20 valid bubbles, or
	 * fewer than 2 bubble types; e.g. 3 rows fails whatever the other counts. The toast shows the
	 * same three thresholds.
	 */
	public boolean isLevelTooSimple(BubbleType[][] levelContent) {
		BubbleModel model = new BubbleModel(levelContent);

		boolean isOk = true;

		isOk = isOk && model.getLeftRows() >= 4;
		isOk = isOk && model.getLeftValidBubblesNum() >= 20;
		isOk = isOk && model.getLeftValidBubbleTypes().size() >= 2;

		if (!isOk) {
			Toast.makeText(this, getString(R.string.upload_level_too_simple, 4, 20, 2), Toast.LENGTH_LONG).show();
		}

		return !isOk;
	}

	/**
	 * Passed puts the upload button in state 0, not passed in state 1; H() is compared first so
	 * b() runs only on a change.
	 */
	public void setTestPassed(boolean testPassed) {
		this.testPassed = testPassed;
		if (this.testPassed) {
			if (uploadButton.H() != 0) {
				uploadButton.b(0);
			}
		} else {
			if (uploadButton.H() != 1) {
				uploadButton.b(1);
			}
		}
	}

	public static boolean isTestPassed(LevelEditorActivity activity) {
		return activity.testPassed;
	}

	/**
	 * The returned outer array holds the same row arrays that getPresentBubbleTypeArray returned,
	 * cut to the first 11; the model must have at least 11 rows.
	 */
	public BubbleType[][] getBubbleTypes() {
		BubbleType[][] types = bubbleModel.getPresentBubbleTypeArray();
		// only the 11 editable rows are kept
		BubbleType[][] editableRows = new BubbleType[11][];
		for (int i = 0; i < 11; i++) {
			editableRows[i] = types[i];
		}
		return editableRows;
	}

	public static a getUploadButton(LevelEditorActivity activity) {
		return activity.uploadButton;
	}

	public static a getTestButton(LevelEditorActivity activity) {
		return activity.testButton;
	}

	public static BubblePool getBubbleSpriteFactory(LevelEditorActivity activity) {
		return activity.bubbleSpriteFactory;
	}

	public static BubbleModel getBubbleModel(LevelEditorActivity activity) {
		return activity.bubbleModel;
	}

	public static int getSelectedIndex(LevelEditorActivity activity) {
		return activity.selectedIndex;
	}

	public static int uploadCount;

	public static void selectBubbleFor(LevelEditorActivity activity, int index) {
		activity.selectBubble(index);
	}

	/**
	 * Returns the count from before the increment.
	 */
	public static int incrementUploadCount() {
		return uploadCount++;
	}

	public static int getUploadCount() {
		return uploadCount;
	}

	public static void clearAllBubblesFor(LevelEditorActivity activity) {
		activity.clearAllBubbles();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (logger.isInfoEnabled()) {
			logger.debug("onActivityResult requestCode {} resultCode {}", requestCode, resultCode);
		}
		// Only a RESULT_OK answer to request 1111 changes the flag; any other result leaves it as
		// it was.
		if (requestCode == 1111 && resultCode == RESULT_OK) {
			setTestPassed(true);
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		SvgCache.init(this, h());
	}

	@Override
	public int q() {
		return R.layout.main_game;
	}

	@Override
	public int r() {
		return R.id.game_renderSurfaceView;
	}

}
