/*
 * Declares a class with no fields or methods.
 */
package com.dallero.sdk.ads;

public class EmptyHolder {
}
