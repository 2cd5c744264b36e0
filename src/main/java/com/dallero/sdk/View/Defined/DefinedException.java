/*
 * Checked exception type whose only constructor takes a message string.
 */
package com.dallero.sdk.View.Defined;

public class DefinedException extends Exception {
    public DefinedException(String message){
    }
}
