package com.huawei.ability.utils;

/**
 * Unit of work for the thread pool; run() takes no arguments and declares no checked exceptions.
 */
public interface Comparator {
	
	/**
	 * compare
	 * <p>
	 * return >0 => o1>o2
	 * <p>
	 *        =0 => o1=o2
	 *        <0 => o1<o2
	 * @param o1 Object
	 * @param o2 Object
	 * @return int
	 */
    public int compare(Object o1, Object o2);
}
