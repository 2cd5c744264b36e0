package com.dallero.sdk.nativead.model;

import com.dallero.sdk.nativead.data.BaseModel;

/**
 * Common parent of parsed server responses, adding only a private tag.
 */
public class BaseResponse extends BaseModel {
    private String tag = "PublicResponse";

}
