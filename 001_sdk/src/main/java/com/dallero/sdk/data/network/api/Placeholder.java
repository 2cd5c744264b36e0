/*
 * Declares an empty public class with no fields or methods.
 */
package com.dallero.sdk.data.network.api;

public class Placeholder {
}
