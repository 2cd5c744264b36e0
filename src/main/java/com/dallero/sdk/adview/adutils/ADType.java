/*
 * Integer ad-kind constants that @IntDef checks at compile time; source retention means the
 * annotation is not kept in compiled classes.
 */
package com.dallero.sdk.adview.adutils;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef ({ ADType.TYPE_IMAGE, ADType.TYPE_VIDEO, ADType.TYPE_NATIVE})
@Retention (RetentionPolicy.SOURCE)
public @interface ADType {
  int TYPE_IMAGE = 0;
  int TYPE_VIDEO = 1;
  int TYPE_NATIVE = 3;
}
