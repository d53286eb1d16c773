/*
 * Persistable product record, always stored under the "user.product" key. serialize writes the
 * five strings in a fixed order, and deserialize reads them back in that same order.
 */
package com.huawei.ability.model;

import com.huawei.ability.rms.Storable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Product implements Storable {
    
    public String productID;
    public String productName;
    public String productDesc;
    public String status;
    public String pType;
    
    /**
     * sid is not part of the serialized bytes; it is kept in memory only and set through setSid.
     */
    private int sid = 0;
    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getKey() {
        return "user.product";
    }
    
    /**
     * All five fields must be non-null, because writeUTF throws NullPointerException on null and
     * these fields have no defaults.
     */
    public byte[] serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeUTF(productID);
        dos.writeUTF(productName);
        dos.writeUTF(productDesc);
        dos.writeUTF(status);
        dos.writeUTF(pType);
        
        dos.close();
        baos.close();
        return baos.toByteArray();
    }

    /**
     * Reads exactly the five strings that serialize wrote; shorter data throws EOFException, and
     * sid stays 0.
     */
    public static Product deserialize(byte[] b) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(b);
        DataInputStream dis = new DataInputStream(bais);
        Product product = new Product();
        product.productID = dis.readUTF();
        product.productName = dis.readUTF();
        product.productDesc = dis.readUTF();
        product.status = dis.readUTF();
        product.pType = dis.readUTF();
        
        dis.close();
        bais.close();
        return product;
    }
}
