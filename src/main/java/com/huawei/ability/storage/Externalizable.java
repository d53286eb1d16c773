package com.huawei.ability.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Externalizable interface of file
 *
 */
public interface Externalizable {
    /**
     * Read data from specify databuffer
     *
     * @param dis
     * @throws IOException
     */
    void read(DataInputStream dis) throws IOException;

    /**
     * Write data to specify databuffer
     *
     * @param dos
     * @throws IOException
     */
    void write(DataOutputStream dos) throws IOException;
}
