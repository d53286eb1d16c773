/*
 * Steps through a collection one element at a time, with removal, like java.util.Iterator.
 */
package com.huawei.ability.utils;

public interface Iterator { 
	 
    public abstract boolean hasNext(); 
 
    public abstract Object next(); 
 
    public abstract void remove(); 
}
