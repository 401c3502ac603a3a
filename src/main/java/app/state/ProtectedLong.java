/*
 * Keeps a long both plain and encoded as value times a random multiplier from 1 to 10 plus an
 * offset from 1 to 1000. Reads rebuild value from the encoded copy, so a change to value alone is
 * undone on the next getValue.
 */
package app.state;

/**
 * 简单加密, 防内存修改
 * 原理就是编码long变更的数值
 */
public class ProtectedLong {

    public long value;
    public long encoded;
    public final int multiplier;
    public final int offset;

    public ProtectedLong(long value) {
        this.multiplier = (int) (Math.random() * 10 + 1);
        this.offset = (int) (Math.random() * 1000 + 1);
        setValue(value);
    }

    public final void encode() {
        // With value 5, multiplier 3 and offset 7 this gives 22, and decoding (22-7)/3 returns 5;
        // values whose product passes the long range wrap and do not decode back.
        this.encoded = this.value * multiplier + offset;
    }

    public final void decode() {
        // Division is exact when encoded was set through setValue, because encoded minus offset is
        // then a multiple of the multiplier.
        if (value != (encoded - offset) / multiplier) {
            synchronized (this) {
                value = (encoded - offset) / multiplier;
            }
        }
    }

    public final long getValue() {
        decode();
        return value;
    }

    public final int getIntValue() {
        decode();
        return (int) value;
    }

    public final void add(long count) {
        setValue(getValue() + count);
    }

    public final synchronized void setValue(long value) {
        this.value = value;
        encode();
    }

}
