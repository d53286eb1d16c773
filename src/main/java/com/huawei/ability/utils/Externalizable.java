/*
 * Lets an object write its own fields to a DataOutputStream and read them back from a
 * DataInputStream.
 */
package com.huawei.ability.utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface Externalizable {
    
	public abstract void write(DataOutputStream out) throws IOException;
    
    public abstract void read(DataInputStream in) throws IOException;
}
