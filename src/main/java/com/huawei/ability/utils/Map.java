/*
 * Key-value table contract modelled on java.util.Map. Besides the usual methods, it gives array
 * views of keys and values, array-taking overloads of both, and walks keys through this package's
 * Iterator.
 */
package com.huawei.ability.utils;

public interface Map { 
 
    public abstract void clear(); 
 
    public abstract boolean containsKey(Object obj); 
 
    public abstract boolean containsValue(Object obj); 
 
    public abstract Object get(Object obj); 
 
    public abstract boolean isEmpty(); 
 
    public abstract Object put(Object obj, Object obj1); 
 
    public abstract Object remove(Object obj); 
 
    public abstract int size(); 
     
    public abstract Object[] keys();
    
    public abstract Object[] values();
    
    public abstract Object[] keys(Object[] t);
    
    public abstract Object[] values(Object[] t);
    
    public abstract Iterator keysIterator();
}
