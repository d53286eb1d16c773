package com.huawei.ability.encrypt;

/**
 * Streaming hash contract: feed bytes through the update overloads in order, then call digest.
 * reset returns to the start so the instance can be reused. hashSize gives the result length,
 * blockSize the internal block length.
 */
public interface IMessageDigest {
    /**
     * Desc:It can reset an algorithm to its initial state (as if it had just been constructed).
     *
     * <p>void
     */
    void reset();

    /**
     * Desc:It can returns the length in bytes of the state of this
     * algorithm.
     *
     * <p>int
     */
    int blockSize();

    /**
     * Desc:It can add a byte (0 - 255) to the state of this algorithm.
     *
     * <p>void
     * 
     * @param OneByte
     *            byte
     */
    void update(byte OneByte);

    /**
     * Desc:It can function is presented n bytes.
     *
     * <p>void
     * 
     * @param Block
     *            byte[]
     */
    void update(byte[] Block);

    /**
     * Desc:It can function is presented n bytes.
     *
     * <p>void
     * 
     * @param Block
     *            byte[]
     * @param off
     *            int
     * @param len
     *            int
     */
    void update(byte[] Block, int off, int len);

    /**
     * Desc:It can finish off the algorithm completely, and returns the
     * message digest as a byte array.
     *
     * <p>byte[]
     */
    byte[] digest();

    /**
     * Desc:The name of the algorithm, possibly qualified with
     * provider-specific details.
     *
     * <p>String
     */
    String name();

    /**
     * Desc:It can returns the length in bytes of the result (message
     * digest) from this algorithm.
     *
     * <p>int
     */
    int hashSize();

    /**
     * Desc:Expose whether or not this algorithm is self-testable.
     *
     * <p>boolean
     */
    boolean selfTest();
}
