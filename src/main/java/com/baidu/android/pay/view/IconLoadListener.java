/*
 * Puts an asynchronously loaded icon into the RemoteImageView given at construction. Cache-hit
 * callbacks are ignored, and a null drawable leaves the view unchanged.
 */
package com.baidu.android.pay.view;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.baidu.android.pay.util.ImageCache;

/**
 * 异步加载图标的Listener
 * 
 */
class IconLoadListener implements ImageCache.OnIconLoadCompleteListener {

    final RemoteImageView imageView;

    IconLoadListener(RemoteImageView view) {
        imageView = view;
    }

    @Override
    public void onImageCachehit(ImageView imageView, Drawable drawable) {
    }

    @Override
    public void onLoadComplete(String url, boolean visibleReq, Drawable drawable) {
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
    }

}
