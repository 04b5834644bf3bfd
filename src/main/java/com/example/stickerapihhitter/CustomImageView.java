package com.example.stickerapihhitter;

import android.content.Context;
import android.widget.ImageView;

/**
 * A grid cell of GridFrag.
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
    }
}
