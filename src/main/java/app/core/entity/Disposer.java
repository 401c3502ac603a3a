/*
 * Takes any number of f.a.a.d.b entities in one call.
 */
package app.core.entity;

public abstract interface Disposer {
	/**
	 * 在游戏线程中回收传入的几个节点
	 */
	public abstract void dispose(f.a.a.d.b... entities);
}
