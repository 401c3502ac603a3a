package app.channel;

import java.io.Serializable;

/**
 * 接收器
 */
public interface Receiver<T extends Serializable> {

    /**
     * 接收一个参数
     *
     * @return 接收到的参数
     */
    T take();

    /**
     * 带超时的接收
     *
     * @return 接收到的参数
     */
    T receive(long timeout);
}
