/*
 * In-memory implementation of the service interface that keeps levels, score lists and
 * leaderboards in this instance's maps and lists. The constructor seeds levels through upload and
 * the counter methods, so upload's id and counter rules apply to them too. Paging queries sort a
 * copy of the stored levels and then sleep a random delay, while the submit methods replace or
 * append entries and report a position computed by the matching top-list method.
 */
package com.lanrilix.puzzlebubble.jalrania.service.client;

import com.lanrilix.puzzlebubble.jalrania.service.JalraNiaService;
import com.lanrilix.puzzlebubble.jalrania.service.share.BattleRecord;
import com.lanrilix.puzzlebubble.jalrania.service.share.DownloadLevel;
import com.lanrilix.puzzlebubble.jalrania.service.share.OrderBy;
import com.lanrilix.puzzlebubble.jalrania.service.share.PetRecord;
import com.lanrilix.puzzlebubble.jalrania.service.share.Record;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MockJalraNiaService implements JalraNiaService {
	/**
	 * Keyed by the id that upload assigns; the values are the objects passed to upload, which the
	 * counter methods change in place.
	 */
	public Map<Long, DownloadLevel> downloadLevelMap = new HashMap<Long, DownloadLevel>();
	/**
	 * Maps a level id to its submitted scores in submission order; it is assigned at the end of
	 * the constructor, after seeding, and seeding never reads it.
	 */
	public Map<Long, List<Record>> recordsMap;
	public List<BattleRecord> battleRecords = new ArrayList<BattleRecord>();
	public List<PetRecord> petRecords = new ArrayList<PetRecord>();
	
	public MockJalraNiaService(){
		long sampleId = upload(new DownloadLevel("sample_author", "hha", "1 1 2 2 3 3 4 4\n"
			+ " 1 1 2 2 3 3 4 \n3 3 4 4 1 1 2 2\n 3 4 4 1 1 2 2\n- - - - - - - -\n"));

		download(sampleId);
		like(sampleId);
		like(sampleId);

		long demoId = upload(new DownloadLevel("demo_author", "123", "1 1 1 1 1 1 1 1\n" +
				" 2 2 2 2 2 2 2 \n" +
				"3 3 3 3 3 3 3 3\n" +
				" 4 4 4 4 4 4 4\n" +
				"- - - - - - - -\n"));
		
		download(demoId);
		download(demoId);
		like(demoId);
		like(demoId);
		like(demoId);
		
		// Thirty more levels whose last bubble on row four cycles from 1 to 8 via i % 8 + 1; for
		// example, i = 9 gives 2.
		for(int i = 0; i < 30; i ++){
			int tr = i % 8 + 1;

			upload(new DownloadLevel("l" + i, "t" + i, "1 1 1 1 1 1 1 1\n" +
					" 2 2 2 2 2 2 2 \n" +
					"3 3 3 3 3 3 3 3\n" +
					" 4 4 4 4 4 4 " + tr + "\n" +
					"- - - - - - - -\n"));
		}
		
		recordsMap = new HashMap<Long, List<Record>>();
	}
	
	@Override
	public void dislike(long id) {
		DownloadLevel level = downloadLevelMap.get(id);
		if(level != null){
			level.setDislikeNum(level.getDislikeNum() + 1);
		}
	}

	@Override
	public void download(long id) {
		DownloadLevel level = downloadLevelMap.get(id);
		if(level != null){
			level.setDownloadTimes(level.getDownloadTimes() + 1);
		}
	}

	@Override
	public List<DownloadLevel> fetchContents(List<Long> ids) {
		List<DownloadLevel> list = new ArrayList<DownloadLevel>();
		for(Long l : ids){
			// Unknown ids add null, so the result always has one entry per requested id, in the
			// same order.
			list.add(downloadLevelMap.get(l));
		}
		return list;
	}

	@Override
	public List<Long> fetchIdsWithVersion(int start, int count,
			OrderBy orderBy, int level) {
		// The ids come from the same sorted, paged list, so this call also incurs the random
		// delay.
		List<DownloadLevel> dl = fetchWithVersion(start, count, orderBy, level);
		List<Long> list = new ArrayList<Long>();
		for(DownloadLevel l : dl){
			list.add(l.getId());
		}
		return list;
	}

	@Override
	public List<DownloadLevel> fetchWithVersion(int start, int count,
			OrderBy orderBy, int level) {
		// Sorting a copy leaves the map untouched; for an order that the switch does not handle,
		// the list keeps HashMap iteration order.
		List<DownloadLevel> dl = new ArrayList<DownloadLevel>(downloadLevelMap.values());
		Comparator<DownloadLevel> cp = null;
		switch(orderBy){
			case CREATED_TIME_DESC:cp = new Comparator<DownloadLevel>() {
				@Override
				public int compare(DownloadLevel o1, DownloadLevel o2) {
					return (int)(o1.getCreatedTime() - o2.getCreatedTime()) * -1;
				}
				};
				break;
			case LIKE_DESC:cp = new Comparator<DownloadLevel>() {
				@Override
				public int compare(DownloadLevel o1, DownloadLevel o2) {
					return (int)(o1.getLikeNum() - o2.getLikeNum()) * -1;
				}
				};
				break;
			case DOWNLOAD_DESC:cp = new Comparator<DownloadLevel>() {
				@Override
				public int compare(DownloadLevel o1, DownloadLevel o2) {
					return (int)(o1.getDownloadTimes() - o2.getDownloadTimes()) * -1;
				}
				};
				break;
		}
		if(cp != null){
			Collections.sort(dl, cp);
		}
		List<DownloadLevel> page = new ArrayList<DownloadLevel>();
		for(; start < count && start < dl.size(); start ++){
			page.add(dl.get(start));
		}
		
		// simulates network latency
		try{
			Thread.sleep((long)(Math.random() * 10000));
		}catch(InterruptedException e){}
		
		return page;
	}

	@Override
	public List<Record> getTopRecords(long id, int top, long since, long until) {
		List<Record> l = recordsMap.get(id);
		// Returns the stored list itself, not a copy, and only when top is 0; any other top, or an
		// unknown id, yields an immutable empty list.
		if(l != null && top == 0){
			return l;
		}else{
			return Collections.emptyList();
		}
	}

	@Override
	public void like(long id) {
		DownloadLevel level = downloadLevelMap.get(id);
		if(level != null){
			level.setLikeNum(level.getLikeNum() + 1);
		}
	}

	@Override
	public int submitScore(long levelId, int score, int move, int bubbleNum,
			String player) {
		List<Record> list = recordsMap.get(levelId);
		if(list == null){
			list = new ArrayList<Record>();
			recordsMap.put(levelId, list);
		}
		
		list.add(new Record(levelId, score, move, bubbleNum, player, System.currentTimeMillis()));
		// The count of scores for this level including the new one; for example, the third
		// submission returns 3.
		return list.size();
	}

	@Override
	public long upload(DownloadLevel level) {
		// Ids start at the current millisecond and count up past keys already taken, so uploads
		// within the same millisecond still get distinct ids.
		long id = System.currentTimeMillis();
		while(downloadLevelMap.containsKey(id)){
			id ++;
		}
		level.setId(id);
		level.setCreatedTime(System.currentTimeMillis());
		// Difficulty and counters are derived from the id; for example, id 1234 gives hard level
		// 44, 34 likes and 14 dislikes.
		level.setHardLevel((int) (id % 70));
		level.setLikeNum((int) (id % 50));
		level.setDislikeNum((int) (id % 20));
		downloadLevelMap.put(id, level);
		return id;
	}

	@Override
	public String getAppLatestVersionName() {
		return null;
	}

	@Override
	public int submitBattleRecord(BattleRecord battleRecord) {
		for(Iterator<BattleRecord> it = battleRecords.iterator(); it.hasNext();){
			BattleRecord r = it.next();
			// Removing through the iterator drops every earlier record with the same category and
			// user, so each user keeps one entry per category.
			if(r.category.equals(battleRecord.category) && r.userId.equals(battleRecord.userId)){
				it.remove();
			}
		}
		battleRecords.add(battleRecord);
		// The rank is the 1-based index after sorting by wins, descending. The sort is stable, so
		// with stored wins of 5 and 3, a new record with 3 wins lands after the older tie and gets
		// rank 3.
		return getTopBattleRecords(battleRecord.category, 0).indexOf(battleRecord) + 1;
	}

	// the first argument is the category and the second the page, as the callers pass them
	@Override
	public List<BattleRecord> getTopBattleRecords(String date, int top) {
		List<BattleRecord> list = new ArrayList<BattleRecord>();
		for(BattleRecord r : battleRecords){
			if(r.category.equals(date)){
				list.add(r);
			}
		}
		Collections.sort(list, new Comparator<BattleRecord>() {
			@Override
			public int compare(BattleRecord o1, BattleRecord o2) {
				return o2.win - o1.win;
			}
		});
		return top == 0 ? list : new ArrayList<BattleRecord>();
	}

	@Override
	public int submitPetRecord(PetRecord pet) {
		for(Iterator<PetRecord> it = petRecords.iterator(); it.hasNext();){
			PetRecord r = it.next();
			if(r.userId.equals(pet.userId) && r.petRobotName.equals(pet.petRobotName)){
				it.remove();
			}
		}
		petRecords.add(pet);
		// Same rank rule, ordered by level and then by experience, both descending.
		return getTopPetRecords(0).indexOf(pet) + 1;
	}

	// the argument is the page
	@Override
	public List<PetRecord> getTopPetRecords(int top) {
		List<PetRecord> list = new ArrayList<PetRecord>(petRecords);
		Collections.sort(list, new Comparator<PetRecord>() {
			@Override
			public int compare(PetRecord o1, PetRecord o2) {
				return o1.level != o2.level ? o2.level - o1.level : o2.exp - o1.exp;
			}
		});
		return top == 0 ? list : new ArrayList<PetRecord>();
	}

	@Override
	public void play(long id) {
	}

}
