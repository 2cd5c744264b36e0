package com.dallero.sdk.display.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ActionUrlParserTest {

    @Test
    public void deepLinkWithFallbackAndClose() {
        UrlInfo info = new ActionUrlParser("intent:market-url?type=2&close=1&package=com.example.app"
                + "&action=android.intent.action.VIEW&uri=https%3A%2F%2Fexample.com%2Fapp%3Fa%3D1").getResult();
        assertEquals(2, info.getUrlType());
        assertTrue(info.isNeedClose());
        assertEquals("com.example.app", info.getPackageRequested());
        assertEquals("android.intent.action.VIEW", info.getAction());
        assertEquals("https://example.com/app?a=1", info.getWebUrl());
    }

    @Test
    public void unknownTypeIsNothingAndCloseNeedsOne() {
        UrlInfo info = new ActionUrlParser("https://ads.example/click?type=9&close=0&body=tel%3A1").getResult();
        assertEquals(0, info.getUrlType());
        assertFalse(info.isNeedClose());
        assertEquals("tel%3A1", info.getPackageUrl());
        assertNull(info.getWebUrl());
    }

    @Test
    public void aParameterWithoutValueIsSkipped() {
        UrlInfo info = new ActionUrlParser("adservice?type=1&close&event=click").getResult();
        assertEquals(1, info.getUrlType());
        assertFalse(info.isNeedClose());
        assertEquals("click", info.getEvent());
    }
}
