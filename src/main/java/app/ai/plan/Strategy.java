/*
 * A Player whose final target angle can be chosen by a Selector.
 */
package app.ai.plan;

/**
 * 实现在computeAngle方法里面返回目标角度
 */
public interface Strategy extends Player {

	public void setSelector(Selector selector);

}
