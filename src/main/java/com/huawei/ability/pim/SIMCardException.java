package com.huawei.ability.pim;

/**
 * <b>Function:</b> 某些特殊情景需要判断是否插入SIM卡 <br>
 */
public class SIMCardException extends Exception {}
