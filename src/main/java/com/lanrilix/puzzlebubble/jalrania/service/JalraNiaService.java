/*
 * Declares the level-store operations: uploading shared levels and listing them by order and
 * version level, per-level counters, score submission and top records, the latest app version
 * name, and battle and pet leaderboards. Submit methods return an int that the implementation
 * computes, such as a rank or a count.
 */
package com.lanrilix.puzzlebubble.jalrania.service;

import com.lanrilix.puzzlebubble.jalrania.service.client.WebJalraNiaService;
import com.lanrilix.puzzlebubble.jalrania.service.share.BattleRecord;
import com.lanrilix.puzzlebubble.jalrania.service.share.DownloadLevel;
import com.lanrilix.puzzlebubble.jalrania.service.share.OrderBy;
import com.lanrilix.puzzlebubble.jalrania.service.share.PetRecord;
import com.lanrilix.puzzlebubble.jalrania.service.share.Record;

import java.util.List;

public interface JalraNiaService {
	/**
	 * Interface fields are implicitly static final, so the web implementation is created once,
	 * when the interface is first initialized.
	 */
	public static JalraNiaService instance = new WebJalraNiaService();
	
	public long upload(final DownloadLevel downloadLevel);
	
	public List<Long> fetchIdsWithVersion(final int start, final int count,
			final OrderBy orderBy, final int level);
	
	public List<DownloadLevel> fetchContents(final List<Long> ids);

	public void download(final long id);
	
	public void play(final long id);

	public void like(final long id);
	
	public void dislike(final long id);
	
	public int submitScore(final long levelId, final int score, final int moves, final int bubbleNum, final String player);

	public String getAppLatestVersionName();
	
	public List<Record> getTopRecords(final long id, final int top, final long since, final long until);

	public List<DownloadLevel> fetchWithVersion(final int start, final int count,
			final OrderBy orderBy, final int level);

	public int submitBattleRecord(BattleRecord battleRecord);

	public List<BattleRecord> getTopBattleRecords(String date, int top);

	public int submitPetRecord(PetRecord pet);

	public List<PetRecord> getTopPetRecords(int top);
	
}
