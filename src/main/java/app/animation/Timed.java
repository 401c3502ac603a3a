package app.animation;

/**
 * 有时间相关的概念，x秒/时间
 */
public interface Timed<T extends Playable> {

    /**
     * @return 时间播放倍率, 或者速度
     */
    float getSpeed();

}
