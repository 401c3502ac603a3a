/*
 * Unbounded LinkedBlockingQueue that serves as both the sending and the receiving side, so sends
 * do not wait and receivers block for data; interruption comes back as a null result instead of an
 * exception.
 */
package app.channel;

import java.io.Serializable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 一个信息队列
 *
 * @param <T> 信息类型
 */
public class MessageQueue<T extends Serializable> implements Receiver<T>, Sender<T> {
    public BlockingQueue<T> queue;

    public MessageQueue() {
        this.queue = new LinkedBlockingQueue<>();
    }

    /**
     * 阻塞式接收，如果没有数据就暂停线程
     *
     * @return 一个获取到的数据，被中断时为 null
     */
    @Override
    public T take() {
        try {
            return queue.take();
        } catch (InterruptedException e) {
            // The interrupt flag, cleared when the exception is thrown, is not set again; since
            // the queue cannot hold null, a null result means an interrupt.
            return null;
        }
    }

    public void clear() {
        queue.clear();
    }

    /**
     * 带超时的接收
     *
     * @return 一个数据，超时或被中断时为 null
     */
    @Override
    public T receive(long timeout) {
        try {
            // Waits at most timeout milliseconds; zero or a negative value checks once without
            // waiting.
            return queue.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return null;
        }
    }

    /**
     * 发送一个消息
     *
     * @param obj 某个消息
     */
    @Override
    public void send(T obj) {
        // offer adds without waiting because the default capacity is Integer.MAX_VALUE;
        // LinkedBlockingQueue rejects a null message with NullPointerException.
        queue.offer(obj);
    }
}
