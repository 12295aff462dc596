/*
 * Empty class with no members, holding no state or behavior.
 */
package com.cisco.cts_framework.twitter;

public class TwitterUtils {

}
