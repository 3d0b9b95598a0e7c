// Stand-in for the Banner library (com.youth.banner 1.x), which no registry here serves.
// Written from this app's callers (HomeFragment): the app subclasses it to load one picture into an ImageView
// (Banner makes the ImageViews).
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
