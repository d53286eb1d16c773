/*
 * Checked exception that signals a failed text message send.
 */
package com.huawei.ability.pim;

public class SMSErrorException extends Exception {
}
