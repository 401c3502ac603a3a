/*
 * Holds a list of playable items and a shared speed that the group reports through Timed;
 * releaseAll stops and then releases each item, newest first.
 */
package app.animation;

import java.util.ArrayList;

/**
 * 抽象一个动画组
 * @param <T> 动画类型
 */
public abstract class AnimationGroup<T extends Playable> implements Timed<T> {
    public final ArrayList<T> items = new ArrayList<>();

    public float speed = 1;

    @Override
    public float getSpeed() {
        return speed;
    }

    /**
     * 停止并且释放所有动画
     */
    public void releaseAll() {
        ArrayList<T> items = this.items;
        // Walks from the last item back to the first; the list is not cleared, so released items
        // stay in it.
        for (int i = items.size() - 1; i >= 0; i--) {
            T animate = items.get(i);
            animate.stop();
            animate.release();
        }
    }

    /**
     * 加入一个Animation
     *
     * @param item T
     */
    public void add(T item) {
        this.items.add(item);
    }
}
