package app.channel;

import java.io.Serializable;

/**
 * 发送者
 */
public interface Sender<T extends Serializable> {
    /**
     * 发送一个对象.
     */
    void send(T o);
}
