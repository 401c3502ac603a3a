/*
 * Base for an animation that carries its own speed and time scale next to the Timed group it came
 * from, whose rate getSourceSpeed reads.
 */
package app.animation;

/**
 * 动画抽象类
 */
public abstract class AbstractAnimation implements Playable {
    /**
     * 当前播放速度
     */
    public float speed = 1;

    /**
     * 时间缩放系数
     */
    public float timeScale = 1;

    /**
     * 数据源
     */
    public final Timed<? extends Playable> source;

    public AbstractAnimation(Timed<? extends Playable> source) {
        this.source = source;
    }

    public Timed<? extends Playable> getSource() {
        return source;
    }

    /**
     * Reads the source's current speed on each call; a null source passed to the constructor makes
     * this throw NullPointerException.
     */
    public float getSourceSpeed() {
        return source.getSpeed();
    }
}
