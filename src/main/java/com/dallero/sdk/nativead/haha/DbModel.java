package com.dallero.sdk.nativead.haha;

/**
 * Base type of the models that are written through DbContentProvider.
 */
public class DbModel {
}
