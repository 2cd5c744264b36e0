package com.dallero.sdk.ha.hA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.dallero.sdk.Ha.ErrorReporter;
import com.dallero.sdk.ha.request.AdType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelParsingTest {
    private final ErrorReporter reporter = ErrorReporter.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void adParsesAfterNullAndEmptyValueCleanUp() {
        String body = "{\"ad\":5,\"title\":\"Shoes\",\"type\":1,\"action_type\":3,"
                + "\"orientation\":null,\"force_link\":1,\"force_txt\":\"Get\",\"package\":\"com.shoes\","
                + "\"logo\":\"http://x/l.png\",\"action\":\"market://details?id=com.shoes\",\"end_web\":\"http://x/e\","
                + "\"link\":\"http://x/page.html\",\"token\":\"tok\",\"market_logo\":,\"version_code\":9,"
                + "\"required\":true,\"destination\":\"123\",\"purpose\":\"hi\",\"last_update\":\"2026\",\"is_public\":true}";

        AdObject ad = new AdObject().parseAd(reporter, body);

        assertEquals(5, ad.getId());
        assertEquals("Shoes", ad.getName());
        assertEquals(1, ad.getAdType());
        assertEquals(0, ad.getOrientation());
        assertEquals("", ad.getMarketLogo());
        assertEquals("com.shoes", ad.getPackageName());
        assertEquals("http://x/page.html", ad.getLink());
        assertEquals(9, ad.getVersionCode());
        assertEquals("123", ad.getSmsNumber());
        assertTrue(ad.isRequired());
        assertTrue(ad.isPublicMessage());
    }

    @Test
    public void anAdWhoseLastFieldIsNullStillParses() {
        AdObject ad = new AdObject().parseAd(reporter, "{\"ad\":6,\"link\":\"http://x/p.html\",\"logo\":null}");

        assertEquals(6, ad.getId());
        assertEquals("http://x/p.html", ad.getLink());
    }

    @Test
    public void unitTypeDecidesWhetherTheValueIsATimeInterval() {
        AdUnit timed = new AdUnit().parseUnit(reporter, "{\"id\":1,\"name\":\"n\",\"ad_type\":1,\"unit_code\":\"u1\","
                + "\"close_enable\":true,\"skip_enable\":true,\"has_forcelink\":true,\"type\":\"interstitial\","
                + "\"value\":{\"type\":\"time\",\"value\":\"5\"}}");
        AdUnit reward = new AdUnit().parseUnit(reporter, "{\"unit_code\":\"u2\",\"type\":\"Rewarded\","
                + "\"value\":{\"type\":\"time\",\"value\":\"3\"}}");
        AdUnit untyped = new AdUnit().parseUnit(reporter, "{\"unit_code\":\"u3\",\"value\":{\"type\":\"count\",\"value\":\"2\"}}");

        assertEquals(AdType.INTERSTITIAL, timed.getType());
        assertTrue(timed.isTimeSet());
        assertEquals("5", timed.getValue());
        assertEquals("u1", timed.getUnitId());
        assertTrue(timed.isCloseEnable() && timed.isSkipEnable() && timed.isHasForceLink());
        assertEquals(AdType.REWARD, reward.getType());
        assertFalse(reward.isTimeSet());
        assertEquals("3", reward.getValue());
        assertNull(untyped.getType());
        assertEquals("2", untyped.getValue());
    }

    @Test
    public void aUnitWithANullFieldStillParses() {
        AdUnit unit = new AdUnit().parseUnit(reporter, "{\"unit_code\":\"u4\",\"description\":null,\"type\":\"rewarded\","
                + "\"value\":{\"type\":\"time\",\"value\":\"3\"}}");

        assertEquals("u4", unit.getUnitId());
        assertEquals(AdType.REWARD, unit.getType());
        assertEquals("3", unit.getValue());
    }

    @Test
    public void aParcelledUnitKeepsItsIdAndFullScreen() {
        AdUnit unit = new AdUnit().parseUnit(reporter, "{\"id\":7,\"unit_code\":\"u5\",\"full_screen\":true,\"type\":\"rewarded\"}");
        Parcel parcel = Parcel.obtain();
        unit.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        AdUnit copy = AdUnit.CREATOR.createFromParcel(parcel);

        assertEquals(7, copy.getId());
        assertTrue(copy.isFullScreen());
        assertEquals("u5", copy.getUnitId());
        parcel.recycle();
    }

    @Test
    public void aResponseWithANullValueKeepsItsCode() {
        assertEquals(200, new PublicResponse().parse(reporter, "{\"response_code\":200,\"data\":null}").getResponseCode());
        assertEquals(200, new PublicResponse().parse(reporter, "null{\"response_code\":200}").getResponseCode());
    }
}
