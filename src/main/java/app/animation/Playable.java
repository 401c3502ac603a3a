package app.animation;

/**
 * 可播放
 */
public interface Playable {
    /**
     * 释放资源
     */
    void release();

    /**
     * 停止播放
     */
    void stop();

}
