/*
 * An empty class with no members.
 */
package com.sdk.commplatform.framework.util;

public class SdkResources {
}
