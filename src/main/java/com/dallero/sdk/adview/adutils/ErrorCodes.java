/*
 * Turns four-digit server codes into a response category and a short message. The thousands digit
 * picks the category (2 success, 3 system, 4 user, 5 client), and the remainder picks the message
 * within that category. Both public methods split the code the same way, so their results stay
 * consistent with each other. Values that match no case fall back to RESPONSE_UNKNOWN or UNKNOWN
 * MESSAGE.
 */
package com.dallero.sdk.adview.adutils;

public class ErrorCodes {


  private static final String UNKNOWN_MESSAGE = "UNKNOWN MESSAGE";
  private static final String SUCCESS_MESSEGE = "SUCCESS";
  private static final String AD_IS_VALID = "CHECK VALID";
  private static final String DB_NOT_AVAILABLE = "DB NOT AVAILABLE";
  private static final String BAD_REQUEST = "BAD REQUEST";
  private static final String DEVICE_ID_NOT_FOUND = "DEVICE Id NOT FOUND";
  private static final String SPAM_DETECTOR = "SPAM_DETECTOR";
  private static final String EXCEPTION_ERROR = "EXCEPTION_ERROR";
  private static final String TOKEN_NOT_FOUND = "TOKEN NOT FOUND";
  private static final String NO_Ad_AVAILABLE = "NO Ad AVAILABLE";
  private static final String NO_Ad_READY = "NO Ad READY";
  private static final String TOKEN_NOT_USED = "TOKEN_NOT_USED";
  private static final String TOKEN_EXPIRED = "TOKEN_EXPIRED";
  private static final String AD_REFERENCE_ERROR = "AD_REFERENCE_ERROR";
  private static final String AD_UNIT_DISABLED = "AD_UNIT_DISABLED";
  private static final String AD_UNIT_NOT_FOUND = "AD_UNIT_NOT_FOUND";
  private static final String APPLICATION_NOT_FOUND = "APPLICATION_NOT_FOUND";
  private static final String NO_NETWORK_CONNECT = "NO NETWORK CONNECT";
  private static final String NO_INTERNET_ACCESS = "NO INTERNET ACCESS";

  /**
   * These codes follow the same thousands-digit scheme, so serverCodeMapper resolves them by their
   * remainder; for example, 4001 gives TOKEN NOT FOUND.
   */
  public static final int CODE_TOKEN_NOT_FOUND = 4001;
  public static final int CODE_NO_AD_AVAILABLE = 4002;
  public static final int CODE_NO_AD_READY = 4003;
  public static final int CODE_UNIT_NOT_FOUND = 4008;

  public static final int CODE_HAS_INTERNET_ACCESS = 5001;
  public static final int CODE_NO_NETWORK_CONNECT = 5002;
  public static final int CODE_NO_INTERNET_ACCESS = 5003;

  /**
   * Category values returned by serverResponseType; except for RESPONSE_UNKNOWN, each equals the
   * thousands digit it stands for.
   */
  public static final int RESPONSE_SUCCESS=2;
  public static final int RESPONSE_SYSTEM_ERROR=3;
  public static final int RESPONSE_USER_ERROR=4;
  public static final int RESPONSE_CLIENT_ERROR=5;
  public static final int RESPONSE_UNKNOWN=-1;


  /**
   * Integer division takes the thousands digit: 3002 gives 3, so the result is
   * RESPONSE_SYSTEM_ERROR. Codes under 2000, codes of 6000 or more, and negatives (-4002 / 1000 is
   * -4) all fall to the default.
   */
  public static int serverResponseType(int erroCode) {
    int type;
    switch (erroCode / 1000) {
      case 2:
        type = RESPONSE_SUCCESS;
        break;
      case 3:
        type = RESPONSE_SYSTEM_ERROR;
        break;
      case 4:
        type = RESPONSE_USER_ERROR;
        break;
      case 5:
        type = RESPONSE_CLIENT_ERROR;
        break;
      default:
        type = RESPONSE_UNKNOWN;
    }
    return type;
  }

  /**
   * Routes by thousands digit to a helper that switches on the remainder; for example, 4002 goes
   * to userError with 4002 % 1000 = 2 and returns NO Ad AVAILABLE.
   */
  public static String serverCodeMapper(int erroCode) {
    String message;
    switch (erroCode / 1000) {
      case 2:
        message = successResponse(erroCode);
        break;
      case 3:
        message = systemError(erroCode);
        break;
      case 4:
        message = userError(erroCode);
        break;
      case 5:
        message = clientError(erroCode);
        break;
      default:
        message = UNKNOWN_MESSAGE;
    }
    return message;
  }

  /**
   * Only remainders 1 and 2 have messages; any other remainder, including 0, gives UNKNOWN
   * MESSAGE.
   */
  private static String clientError(int code) {
    String message;
    switch (code % 1000) {
      case 1:
        message = NO_NETWORK_CONNECT;
        break;
      case 2:
        message = NO_INTERNET_ACCESS;
        break;

      default:
        message = UNKNOWN_MESSAGE;
    }
    return message;
  }


  private static String userError(int code) {
    String message;
    switch (code % 1000) {
      case 1:
        message = TOKEN_NOT_FOUND;
        break;
      case 2:
        message = NO_Ad_AVAILABLE;
        break;
      case 3:
        message = NO_Ad_READY;
        break;

      default:
        message = UNKNOWN_MESSAGE;


    }
    return message;
  }


  private static String systemError(int code) {
    String message;
    switch (code % 1000) {
      case 1:
        message = DB_NOT_AVAILABLE;
        break;
      case 2:
        message = BAD_REQUEST;
        break;
      case 3:
        message = DEVICE_ID_NOT_FOUND;
        break;


      default:
        message = UNKNOWN_MESSAGE;


    }
    return message;
  }


  /**
   * The code is ignored, so every 2xxx value maps to the same success text.
   */
  private static String successResponse(int code) {
    return SUCCESS_MESSEGE;
  }
}
