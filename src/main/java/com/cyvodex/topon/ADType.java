/*
 * Declares an empty enum with no constants, so it holds no values.
 */
package com.cyvodex.topon;

public enum ADType {
}
