package com.dallero.sdk.adview.adutils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ErrorCodesTest {

    @Test
    public void thousandsDigitPicksTheCategory() {
        assertEquals(ErrorCodes.RESPONSE_SUCCESS, ErrorCodes.serverResponseType(2001));
        assertEquals(ErrorCodes.RESPONSE_SYSTEM_ERROR, ErrorCodes.serverResponseType(3002));
        assertEquals(ErrorCodes.RESPONSE_USER_ERROR, ErrorCodes.serverResponseType(4005));
        assertEquals(ErrorCodes.RESPONSE_CLIENT_ERROR, ErrorCodes.serverResponseType(5003));
        assertEquals(ErrorCodes.RESPONSE_UNKNOWN, ErrorCodes.serverResponseType(1999));
        assertEquals(ErrorCodes.RESPONSE_UNKNOWN, ErrorCodes.serverResponseType(-4001));
    }

    @Test
    public void remainderPicksTheMessage() {
        assertEquals("SUCCESS", ErrorCodes.serverCodeMapper(2999));
        assertEquals("DEVICE Id NOT FOUND", ErrorCodes.serverCodeMapper(3003));
        assertEquals("TOKEN NOT FOUND", ErrorCodes.serverCodeMapper(ErrorCodes.CODE_TOKEN_NOT_FOUND));
        assertEquals("NO Ad READY", ErrorCodes.serverCodeMapper(ErrorCodes.CODE_NO_AD_READY));
        assertEquals("NO INTERNET ACCESS", ErrorCodes.serverCodeMapper(5002));
        assertEquals("UNKNOWN MESSAGE", ErrorCodes.serverCodeMapper(ErrorCodes.CODE_UNIT_NOT_FOUND));
        assertEquals("UNKNOWN MESSAGE", ErrorCodes.serverCodeMapper(7001));
    }
}
