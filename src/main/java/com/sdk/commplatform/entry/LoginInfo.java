/*
 * An empty type with no fields or methods; it carries no data itself.
 */
package com.sdk.commplatform.entry;

public class LoginInfo {
}
