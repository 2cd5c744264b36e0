/*
 * A shared base for response models, extended by AdListResponse; it is itself a DbModel and holds
 * only a private tag string.
 */
package com.dallero.sdk.nativead.model;

import com.dallero.sdk.nativead.haha.DbModel;

public class BaseResponse extends DbModel {
    private String tag = "PublicResponse";

}
