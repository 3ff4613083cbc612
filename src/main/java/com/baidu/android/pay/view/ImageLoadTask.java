/*
 * Fetches a bitmap for one URL through RemoteImageView.getImage on a background thread. Then, on
 * the UI thread, it sets the bitmap as the view's background rather than its image.
 */
package com.baidu.android.pay.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

/**
 * 异步加载网络图片的Task
 */
class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

    final RemoteImageView imageView;

    private final String imageUrl;

    ImageLoadTask(RemoteImageView view, String url) {
        super();
        imageView = view;
        imageUrl=url;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showBitmap(result);
    }

    /**
     * loadBitmap and showBitmap are protected hooks, so a subclass can change how the image is
     * fetched or shown.
     */
    protected Bitmap loadBitmap(Void... params){
        return imageView.getImage(imageUrl);
    }

    protected void showBitmap(Bitmap bitmap){
        // A null bitmap leaves the existing background as it was.
        if(bitmap!=null){
            imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }
}
