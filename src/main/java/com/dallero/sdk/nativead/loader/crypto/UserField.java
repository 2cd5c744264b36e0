package com.dallero.sdk.nativead.loader.crypto;

public enum UserField {
    username,
    phone_number,
    email,
    first_name,
    last_name,
    nick_name,
    gender,
    birthday,
    avatar,
    mobileVerify,
    Padding
}
