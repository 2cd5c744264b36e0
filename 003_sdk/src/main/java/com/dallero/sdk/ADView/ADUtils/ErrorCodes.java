/*
 * Interprets numeric server codes in which the thousands digit picks a category and the remainder
 * picks a message within it. serverResponseType maps the category to one of the RESPONSE_
 * constants. serverCodeMapper sends the code to a helper for that category, which turns the
 * remainder into a fixed message string. Any category or remainder without a case gives
 * UNKNOWN_MESSAGE.
 */
package com.dallero.sdk.ADView.ADUtils;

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
     * These codes follow the same split: 4003 is category 4 with remainder 3, which userError maps
     * to NO_Ad_READY, and 4008 falls to UNKNOWN_MESSAGE.
     */
    public static final int CODE_TOKEN_NOT_FOUND = 4001;
    public static final int CODE_NO_AD_AVAILABLE = 4002;
    public static final int CODE_NO_AD_READY = 4003;
    public static final int CODE_UNIT_NOT_FOUND = 4008;
    public static final int CODE_HAS_INTERNET_ACCESS = 5001;
    public static final int CODE_NO_NETWORK_CONNECT = 5002;
    public static final int CODE_NO_INTERNET_ACCESS = 5003;

    /**
     * Each category value equals the thousands digit it stands for, so for codes 2000 to 5999
     * serverResponseType returns serverCode/1000 unchanged.
     */
    public static final int RESPONSE_SUCCESS = 2;
    public static final int RESPONSE_SYSTEM_ERROR = 3;
    public static final int RESPONSE_USER_ERROR = 4;
    public static final int RESPONSE_CLIENT_ERROR = 5;
    public static final int RESPONSE_UNKNOWN = -1;

    /**
     * Integer division truncates toward zero, so any code outside 2000 to 5999 gives
     * RESPONSE_UNKNOWN, and so does any negative code, since -2500/1000 is -2.
     */
    public static int serverResponseType(int serverCode){
        switch (serverCode/1000){
            case 2:
                return RESPONSE_SUCCESS;
            case 3:
                return RESPONSE_SYSTEM_ERROR;
            case 4:
                return RESPONSE_USER_ERROR;
            case 5:
                return RESPONSE_CLIENT_ERROR;
            default:
                return RESPONSE_UNKNOWN;
        }
    }

    /**
     * Uses the same category split as serverResponseType: 3002 goes to systemError with remainder
     * 2 and returns BAD_REQUEST, while 6001 returns UNKNOWN_MESSAGE without reaching any helper.
     */
    public static String serverCodeMapper(int serverCode){
        switch (serverCode/1000){
            case 2:
                return successResponse(serverCode);
            case 3:
                return systemError(serverCode);
            case 4:
                return userError(serverCode);
            case 5:
                return clientError(serverCode);
            default:
                return UNKNOWN_MESSAGE;
        }
    }

    /**
     * Only remainders 1 and 2 have messages here, so 5001 gives NO_NETWORK_CONNECT and 5003 gives
     * UNKNOWN_MESSAGE.
     */
    private static String clientError(int error){
        switch (error%1000){
            case 1:
                return NO_NETWORK_CONNECT;
            case 2:
                return NO_INTERNET_ACCESS;
            default:
                return UNKNOWN_MESSAGE;
        }
    }

    /**
     * Remainders 1 to 3 map to the token and ad-availability messages, and every other user code
     * gives UNKNOWN_MESSAGE.
     */
    private static String userError(int error){
        switch (error%1000){
            case 1:
                return TOKEN_NOT_FOUND;
            case 2:
                return NO_Ad_AVAILABLE;
            case 3:
                return NO_Ad_READY;
            default:
                return UNKNOWN_MESSAGE;
        }
    }

    /**
     * Remainders 1 to 3 map to the database, request and device id messages, and any other
     * remainder gives UNKNOWN_MESSAGE.
     */
    private static String systemError(int error){
        switch (error%1000){
            case 1:
                return DB_NOT_AVAILABLE;
            case 2:
                return BAD_REQUEST;
            case 3:
                return DEVICE_ID_NOT_FOUND;
            default:
                return UNKNOWN_MESSAGE;
        }
    }

    /**
     * The switch has only a default case, so every code from 2000 to 2999 gives SUCCESS_MESSEGE
     * whatever its remainder.
     */
    private static String successResponse(int error){
        switch (error%1000){
            default:
                return SUCCESS_MESSEGE;
        }
    }

}
