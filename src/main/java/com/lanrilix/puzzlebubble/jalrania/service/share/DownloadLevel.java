/*
 * Holds one shared level as a serializable record: who shared it, its name, whether it is a long
 * level, upload time, download count, difficulty, layout content, and like and dislike counts. Two
 * derived methods turn the difficulty and the votes into ratings between 0 and 1. The downloaded
 * flag is transient, so it is not serialized and comes back false after deserialization.
 */
package com.lanrilix.puzzlebubble.jalrania.service.share;

import java.io.Serializable;

public class DownloadLevel implements Serializable{

	
	public static final long serialVersionUID = -818991206556281888L;

	/**
	 * 关卡id
	 */
	public long id;
	
	/**
	 * 分享者
	 */
	public String author;
	
	/**
	 * 关卡名字
	 */
	public String name;
	
	/**
	 * 关卡是长图还是短图
	 */
	public boolean longLevel = false;
	
	/**
	 * 上传时间
	 */
	public long createdTime;
	
	/**
	 * 离线下载量
	 */
	public long downloadTimes;
	
	/**
	 * 关卡难度星级
	 */
	public int hardLevel;
	
	/**
	 * 关卡布局内容
	 */
	public String levelContent;
	
	/**
	 * 喜欢的人数
	 */
	public long likeNum;
	
	/**
	 * 不喜欢的人数
	 */
	public long dislikeNum;
	
	/**
	 * Leaves every field at its default: strings null, counts and id zero, longLevel false.
	 */
	public DownloadLevel() {}
	
	/**
	 * 标志是否离线下载
	 */
	public transient boolean downloaded;
	
	/**
	 * Sets only author, name and content; id, createdTime, the counts and hardLevel stay zero, and
	 * longLevel stays false.
	 */
	public DownloadLevel(String author, String name, String levelContent) {
		super();
		this.author = author;
		this.name = name;
		this.levelContent = levelContent;
	}

	public String getAuthor() {
		return author;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public long getDislikeNum() {
		return dislikeNum;
	}

	public long getDownloadTimes() {
		return downloadTimes;
	}

	public int getHardLevel() {
		return hardLevel;
	}
	
	/**
	 * 返回关卡难度评级
	 * @return	0到1之间的小数
	 */
	public float getHardLevelRating(){
		// Long levels divide by 170, short ones by 80: hardLevel 40 gives 0.5 on a short level and
		// about 0.235 on a long one.
		float rate = hardLevel / (longLevel ? 170f : 80f);
		
		// Clamps to 0..1, so hardLevel 200 on a short level (2.5) returns 1 and any negative
		// hardLevel returns 0.
		if(rate > 1){
			rate = 1;
		}else if(rate < 0){
			rate = 0;
		}
		
		return rate;
	}
	
	public long getId() {
		return id;
	}

	public String getLevelContent() {
		return levelContent;
	}
	
	/**
	 * 返回关卡获喜爱评级
	 * @return		0到1之间的小数
	 */
	public float getLevelLoveRating(){
		float rate = 0;
		long sum = likeNum + dislikeNum;
		// With no votes the rating is a neutral 0.5 rather than a division by zero.
		if(sum == 0){
			rate = 0.5f;
		}else{
			// Multiplying by 1f forces float division; 3 likes and 1 dislike give 0.75, where long
			// division would give 0.
			rate = 1f * likeNum / sum;
		}
		
		// Only reachable with negative counts, e.g. 5 likes and -2 dislikes give 5/3, clamped to
		// 1.
		if(rate > 1){
			rate = 1;
		}else if(rate < 0){
			rate = 0;
		}
		
		return rate;
	}

	public long getLikeNum() {
		return likeNum;
	}

	public String getName() {
		return name;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public boolean isLongLevel() {
		return longLevel;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public void setDislikeNum(long dislikeNum) {
		this.dislikeNum = dislikeNum;
	}

	public void setDownloadTimes(long downloadTimes) {
		this.downloadTimes = downloadTimes;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public void setHardLevel(int hardLevel) {
		this.hardLevel = hardLevel;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLevelContent(String levelContent) {
		this.levelContent = levelContent;
	}

	public void setLikeNum(long likeNum) {
		this.likeNum = likeNum;
	}

	public void setLongLevel(boolean longLevel) {
		this.longLevel = longLevel;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// Leaves out the transient downloaded flag.
		return "DownloadLevel [author=" + author + ", name=" + name
				+ ", longLevel=" + longLevel + ", createdTime=" + createdTime
				+ ", dislikeNum=" + dislikeNum + ", downloadTimes="
				+ downloadTimes + ", hardLevel=" + hardLevel + ", id=" + id
				+ ", levelContent=" + levelContent + ", likeNum=" + likeNum
				+ "]";
	}
	
	

}
