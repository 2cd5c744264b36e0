package com.dallero.sdk.View.Image;

import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ADImageTest {

    @Test
    public void aNewImageLayoutShowsTheBitmapItIsGiven() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ADImage image = new ADImageLayout(RuntimeEnvironment.getApplication()).getADImage();

        image.setImage(bitmap);

        assertSame(bitmap, ((BitmapDrawable) image.getAdImage().getDrawable()).getBitmap());
    }
}
