package app.ai.plan;

import java.util.List;

/**
 * @see Strategy在计算好所有backupgroup后, 通过Selector获得最终目标角度
 */
public interface Selector {

	/**
	 * 选择一个组，并最终确定出一个角度作为目标角度
	 * 
	 * @param allSortedGroups 按权值从高到低排序
	 */
	public Backup select(List<BackupGroup> allSortedGroups);

	/**
	 * 给定角度是否被接受
	 */
	public boolean accepts(int angle);

}
