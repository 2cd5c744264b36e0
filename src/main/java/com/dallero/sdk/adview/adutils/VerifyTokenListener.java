/*
 * Single callback that reports the outcome of a token check as one TokenResult value.
 */
package com.dallero.sdk.adview.adutils;

public interface VerifyTokenListener {
  void onTokenVerified(TokenResult result);

  enum TokenResult {
    TOKEN_NOT_FOUND, TOKEN_EXPIRED, NOT_USED, SUCCESS, INTERNAL_ERROR;
  }
}
