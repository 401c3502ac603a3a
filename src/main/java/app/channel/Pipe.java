/*
 * Pairs a sending side and a receiving side for messages of one serializable type.
 */
package app.channel;

import java.io.Serializable;

/**
 * 信道
 */
public interface Pipe<T extends Serializable> {
    Sender<T> sender();

    Receiver<T> receiver();
}
