/*
 * Pipe whose sender and receiver are the same message queue; its take waits after getting a
 * message before handing it over.
 */
package app.channel;

import java.io.Serializable;
import java.util.Random;

/**
 * 延迟信道，接收时随机延迟
 */
public class DelayedChannel<T extends Serializable> implements Pipe<T> {
    public Random random = new Random();

    public MessageQueue<T> channel = new MessageQueue<T>() {
        @Override
        public T take() {
            T take = super.take();
            try {
                // nextInt(1000) gives a delay of 0 to 999 ms; an interrupt cuts the sleep short,
                // and receive(timeout) is not overridden, so it has no delay.
                Thread.sleep(random.nextInt(1000));
            } catch (InterruptedException e) {
                //ignore
            }
            return take;
        }
    };

    @Override
    public Receiver<T> receiver() {
        return channel;
    }

    @Override
    public Sender<T> sender() {
        return channel;
    }
}
