package com.dallero.sdk.ha.verify;

/**
 * Has no members.
 */
public class Placeholder {

}
