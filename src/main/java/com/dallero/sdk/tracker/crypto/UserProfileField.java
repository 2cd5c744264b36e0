/*
 * Eleven profile field constants; their declaration order fixes each ordinal.
 */
package com.dallero.sdk.tracker.crypto;

public enum UserProfileField {
        username, phone_number, email, first_name, last_name, nick_name, gender, birthday, avatar, mobileVerify, Padding
}
