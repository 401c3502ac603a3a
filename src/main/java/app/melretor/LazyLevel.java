/*
 * Holds a level id and creates the level through a factory only when it is needed, either at once
 * with loadLevel or on a background task in loadLevelInBackground. setFactory must run before
 * either.
 */
package app.melretor;

import com.lanrilix.bubble.ocean.MyApplication;

import f.a.a.a.f.a;

public class LazyLevel {

	public a level;
	public String levelId;
	public LevelFactory factory;
	
	public LazyLevel(String levelId) {
		this.levelId = levelId;
	}

	public static interface LevelFactory {
		a create(String levelId);
	}

	public a getLevel() {
		return level;
	}

	public void setFactory(LevelFactory factory) {
		this.factory = factory;
	}

	public a loadLevel() {
		if(level == null) {
			level = factory.create(levelId);
		}
		return level;
	}
	
	public void clearLevel() {
		level = null;
	}
	
	public void play() {
		loadLevelInBackground(0);
	}
	
	/**
	 * With no level yet, creation, a 500 ms pause and the calls to a(frame) and c() all run on the
	 * task thread; otherwise those calls run on the caller's thread.
	 */
	public void loadLevelInBackground(final int frame) {
		if (level == null) {
			try {
				MyApplication.executeTask(new Runnable() {
					public void run() {
						level = factory.create(levelId);
						// short pause before the new level is started
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
						}
						if (level != null) {
							level.a(frame);
							level.c();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			level.a(frame);
			level.c();
		}
	}
}
