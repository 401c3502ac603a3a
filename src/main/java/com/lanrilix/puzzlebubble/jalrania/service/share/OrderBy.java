package com.lanrilix.puzzlebubble.jalrania.service.share;

/**
 * Sort orders for level lists. DESC means largest or newest first.
 */
public enum OrderBy {

	CREATED_TIME_DESC,	//按上传顺序由新到旧
	
	DOWNLOAD_DESC,		//离线下载量由多到少
	
	PLAY_DESC,			//游玩量由多到少
	
	HARD_DESC,			//难度由大到小
	
	HARD_ASC,			//难度由小到大
	
	LIKE_DESC,			//喜欢数由多到少
	
	RANDOM;				//随机
}
