// Stand-in for the vendor service library's image loader (com.ixtafen.service.core.ImageLoader):
// shows a URL or file path in an ImageView through Glide.
package com.ixtafen.service.core;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();
    private Context context;

    public static ImageLoader getInstance() {
        return instance;
    }

    public void display(ImageView view, String url) {
        context = view.getContext().getApplicationContext();
        Glide.with(view).load(url).into(view);
    }

    /** Drops the images held in memory. */
    public void clear() {
        if (context != null) Glide.get(context).clearMemory();
    }
}
