package com.jalnetec.app;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;

/**
 * Robolectric's ImageDecoder can't open a file Uri here, so an ImageView shows a file through
 * BitmapFactory instead, as the device's decoder would.
 */
@Implements(ImageView.class)
public class ShadowFileImageView extends ShadowView {

    @RealObject
    ImageView imageView;

    @Implementation
    protected void setImageURI(Uri uri) {
        imageView.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
    }
}
