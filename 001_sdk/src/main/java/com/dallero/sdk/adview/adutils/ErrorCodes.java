package com.dallero.sdk.adview.adutils;

/**
 *
 *
 * this class describes all possible response error code from server that
 * must receive from client.
 * <p> this class describes response codes and maps them to a descriptive
 * message string.
 *
 * </p>
 * <p>
 * there are 5 kind of response error that could be returned from server :
 *     <ul>
 *         <li>
 * 0- SUCCESS : 2000s code prefix and indicates successful operation and this could be determined using
 *             {@link ErrorCodes#RESPONSE_SUCCESS} constant.
 *         </li>
 *
 *         <li>
 * 1- SYSTEM ERROR : 3000s code prefix and indicates an internal error
 *             and this could be determined using {@link ErrorCodes#RESPONSE_SYSTEM_ERROR} constant.
 *         </li>
 *
 *         <li>
 * 2- USER ERROR : 4000s code prefix and this could be determined using
 *             {@link ErrorCodes#RESPONSE_USER_ERROR} constant.
 *         </li>
 *
 *         <li>
 * 3- CLIENT ERROR : 5000s code prefix and indicates network connectivity issues and this could be
 *             determined using {@link ErrorCodes#RESPONSE_CLIENT_ERROR} constant.
 *         </li>
 *
 *         <li>
 *         4- unknown error : this indicates an unknown error and could be determined using
 *             {@link ErrorCodes#RESPONSE_UNKNOWN} constant.
 *         </li>
 *     </ul>
 * </p>
 * <p>
 *     each response type contains nested response codes that will describe each type of
 *     error.
 *     <ul>
 *         <li>
 * 0- any response type have code prefix that determines the kind of error.
 *         </li>
 *
 *         <li>
 * 1- each response code can maps to a message string that can show the result code to
 *             client side logger or developers.
 *         </li>
 *
 *         <li>
 * 2- the response kind could be determined using 2 ways :
 *                 <ul>
 *                     <li>
 *                         2.1 call {@link ErrorCodes#serverResponseType(int)} method and passing response code as integer.
 *                         this method will return one of the {@code RESPONSE_*} constants.
 *                     </li>
 *
 *                     <li>
 *                         2.2 call {@link ErrorCodes#serverCodeMapper(int)} method and passing response code as integer.
 *                         this method will returns response message as string. this value could be logged or show to user.
 *                     </li>
 *                 </ul>
 *         </li>
 *     </ul>
 * </p>
 */


public class ErrorCodes {

    /**
     * Type constants equal the thousands digit of a server code, except unknown, which is -1.
     */
    public static final int RESPONSE_SUCCESS = 2;
    public static final int RESPONSE_SYSTEM_ERROR = 3;
    public static final int RESPONSE_USER_ERROR = 4;
    public static final int RESPONSE_CLIENT_ERROR = 5;
    public static final int RESPONSE_UNKNOWN = -1;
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
     * Full four-digit server codes; the first digit is the type and the last three the detail.
     */
    public static final int CODE_TOKEN_NOT_FOUND = 4001;
    public static final int CODE_NO_AD_AVAILABLE = 4002;
    public static final int CODE_NO_AD_READY = 4003;
    public static final int CODE_UNIT_NOT_FOUND = 4008;
    /**
     * The 5000s detail codes here do not line up with clientError, which reads 1 as no network and
     * 2 as no internet, while 5002 and 5003 name those same cases.
     */
    public static final int CODE_HAS_INTERNET_ACCESS = 5001;
    public static final int CODE_NO_NETWORK_CONNECT = 5002;
    public static final int CODE_NO_INTERNET_ACCESS = 5003;

    /**
     * Integer division keeps the thousands digit, for example 4002 / 1000 = 4 gives user error;
     * codes under 1000 or from 6000 up are unknown.
     */
    public static int serverResponseType (int code) {
        switch (code / 1000) {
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
     * Picks the group by the thousands digit and lets a group method name the detail by the last
     * three digits.
     */
    public static String serverCodeMapper (int code) {
        switch (code / 1000) {
            case 2:
                return successResponse(code);
            case 3:
                return systemError(code);
            case 4:
                return userError(code);
            case 5:
                return clientError(code);
            default:
                return UNKNOWN_MESSAGE;
        }
    }

    private static String clientError (int temp) {

        // The remainder keeps the last three digits, for example 5002 % 1000 = 2.
        switch (temp % 1000) {
            case 1:
                return NO_NETWORK_CONNECT;
            case 2:
                return NO_INTERNET_ACCESS;
            default:
                return UNKNOWN_MESSAGE;
        }
    }

    private static String userError (int temp) {
        // Only details 1 to 3 have names; 4008, although a named constant, maps to the unknown
        // message.
        switch (temp % 1000) {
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

    private static String systemError (int temp) {

        switch (temp % 1000) {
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
     * Every 2000s code maps to the same success text whatever its detail.
     */
    private static String successResponse (int temp) {
        return SUCCESS_MESSEGE;
    }


}
