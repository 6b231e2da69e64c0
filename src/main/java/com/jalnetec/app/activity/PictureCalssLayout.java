/*
 * A RelativeLayout that inflates picture_class_layout into itself and shows one image. ImageUtils
 * loads the image from a URL when setupImageViewContent is called; until then the ImageView stays
 * empty.
 */
package com.jalnetec.app.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnetec.app.util.ImageUtils;
import com.fenrotro.jalnetec.R;

/**
 * A gallery page that shows one picture message.
 */
public class PictureCalssLayout extends RelativeLayout {

    Context context;
    ImageView imageView;

    public PictureCalssLayout(Context context) {
        super(context);
        this.context = context;
        View view = inflate(context, R.layout.picture_class_layout, this);
        imageView = (ImageView) view.findViewById(R.id.imageView);
    }

    public void setupImageViewContent(String url) {
        ImageUtils.displayImageFromUrl(context, url, imageView, null, null);
    }
}
