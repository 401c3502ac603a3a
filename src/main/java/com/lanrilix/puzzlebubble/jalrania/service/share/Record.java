/*
 * Holds the result of one play of a level as a serializable record: level id, shot count, time
 * spent, final score, user name and a timestamp, plus an ip. Values are set through the full
 * constructor, the ip setter, or direct access to the public fields.
 */
package com.lanrilix.puzzlebubble.jalrania.service.share;

import java.io.Serializable;

public class Record implements Serializable{

	public static final long serialVersionUID = 8831560239569941189L;

	public String ip;
	
	/**
	 * 最终分数
	 */
	public int finalScore;
	
	/**
	 * 本关卡id
	 */
	public long levelId;
	
	/**
	 * 射击次数
	 */
	public int shootNum;
	
	/**
	 * 耗时
	 */
	public int spendTime;
	
	/**
	 * 时间
	 */
	public long time;
	
	/**
	 * 用户名
	 */
	public String userName;
	
	public Record() {}
	
	/**
	 * Fills every field except ip, which stays null until setIp is called.
	 */
	public Record(long levelId, int shootNum, int spendTime, int finalScore, String userName, long time) {
		super();
		this.levelId = levelId;
		this.shootNum = shootNum;
		this.spendTime = spendTime;
		this.finalScore = finalScore;
		this.userName = userName;
		this.time = time;
	}

	public int getFinalScore() {
		return finalScore;
	}

	public String getIp() {
		return ip;
	}

	public long getLevelId() {
		return levelId;
	}

	public int getShootNum() {
		return shootNum;
	}

	public int getSpendTime() {
		return spendTime;
	}

	public long getTime() {
		return time;
	}

	public String getUserName() {
		return userName;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	@Override
	public String toString() {
		// Leaves out ip.
		return String
				.format("Record [finalScore=%s, levelId=%s, shootNum=%s, spendTime=%s, time=%s, userName=%s]",
						finalScore, levelId, shootNum, spendTime, time,
						userName);
	}

}
