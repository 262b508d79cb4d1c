/*
 * Wraps the Universal Image Loader singleton for the app's views. The constructor sets up the
 * shared loader once, with an unlimited disc cache in the app's own cache directory, and builds
 * one set of display options that every displayImage overload reuses. Each display request goes
 * through AnimateFirstDisplayListener, which fades a URI in only the first time it is shown in the
 * process and, on failure, can put a fallback resource in the view. The cache, pause, resume, stop
 * and destroy methods act on that same singleton, so they affect every instance of this wrapper,
 * not only the caller's.
 */
package com.bellalor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class UniversalImageLoader {

    /**
     * Built once in the constructor from logo's value at that moment. Memory and disc caching are
     * on, each view is reset before its load, and RGB_565 bitmaps take two bytes per pixel instead
     * of four.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    /**
     * place holder logo
     */
    private int logo = 0;

    public UniversalImageLoader(Context c) {

        // The directory is worked out on every construction but is only used when the singleton is
        // not yet initialised.
        File cacheDir = StorageUtils.getOwnCacheDirectory(c, "egrab/cache");

        imageLoader = ImageLoader.getInstance();
        // The first configuration wins; later instances reuse the loader as it is already set up
        // and ignore their own cacheDir.
        if (!imageLoader.isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(c)
                    .discCache(new UnlimitedDiscCache(cacheDir)).discCacheFileNameGenerator(new HashCodeFileNameGenerator()).build();
            imageLoader.init(config);
        }
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(logo).showImageOnFail(logo).cacheInMemory(true).resetViewBeforeLoading(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    /**
     * Blocks the calling thread until the image is fetched and decoded.
     */
    public Bitmap loadImageSync(String imageUrl) {
        return imageLoader.loadImageSync(imageUrl);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * The two true flags pause loading both while the list scrolls and while it flings.
     */
    public PauseOnScrollListener getPauseOnScrollListener() {
        return new PauseOnScrollListener(imageLoader, true, true);
    }

    /**
     * Pause-on-scroll listener that also forwards scroll events to the given listener.
     */
    public PauseOnScrollListener getPauseOnScrollListener(final AbsListView.OnScrollListener customScroll) {
        return new PauseOnScrollListener(imageLoader, true, true, customScroll);
    }

    /**
     * Only looks the URL up in the disc cache and never starts a download.
     */
    public File getImageFile(final String url) {
        File cacheFile = DiscCacheUtil.findInCache(url, imageLoader.getDiscCache());
        return cacheFile;
    }

    public void displayImage(String url, CircleImageView im) {

        try {
            // Any exception thrown while queuing the request is discarded, so the caller gets no
            // signal.
            imageLoader.displayImage(url, im, options, new AnimateFirstDisplayListener(0));
        } catch (Exception e) {
        }
    }

    public void displayImage(String url, ImageView im) {
        try {
            imageLoader.displayImage(url, im, options, new AnimateFirstDisplayListener(0));
        } catch (Exception e) {

        }
    }

    /**
     * defaultImage is only applied in onLoadingFailed. On success or an empty URI, the view shows
     * what the shared options decide.
     */
    public void displayImage(String url, CircleImageView imageUser, int defaultImage) {
        try {
            imageLoader.displayImage(url, imageUser, options, new AnimateFirstDisplayListener(defaultImage));
        } catch (Exception e) {
        }
    }

    public void setImageBitmap(Bitmap bitmap, CircleImageView im) {
        try {
            im.setImageBitmap(bitmap);
        } catch (Exception e) {
        }
    }

    public void setDrawable(Drawable image, CircleImageView im) {
        try {
            im.setImageDrawable(image);
        } catch (Exception e) {
        }
    }

    public void loadImage(String url, SimpleImageLoadingListener s) {
        try {
            imageLoader.loadImage(url, s);
        } catch (Exception e) {
        }

    }

    public void clearCache() {
        // Clears every URI from both caches of the shared singleton, not just the images this
        // instance loaded.
        imageLoader.clearDiscCache();
        imageLoader.clearMemoryCache();
    }

    public void clearCache(String url) {
        try {
            // Removing the URL from both caches makes the next display fetch it again from its
            // source.
            MemoryCacheUtil.removeFromCache(url, imageLoader.getMemoryCache());
            DiscCacheUtil.removeFromCache(url, imageLoader.getDiscCache());
        } catch (Exception e) {

        }
    }

    public void resume() {
        imageLoader.resume();
    }

    public void pause() {
        imageLoader.pause();
    }

    public void destroy() {
        imageLoader.destroy();
    }

    public void stop() {
        imageLoader.stop();
    }

    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        // URIs that have already been faded in once
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        /**
         * Null for listeners built with the int constructor, which is the only constructor this
         * class uses, so the visibility branches do nothing there.
         */
        private View pb;
        /**
         * Zero means no fallback image on failure.
         */
        private int defaultImage;

        public AnimateFirstDisplayListener(View pb) {
            this.pb = pb;
        }

        public AnimateFirstDisplayListener(int defaultImage) {
            this.defaultImage = defaultImage;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Example: the first completion for URI "a" fades it in over 1400 ms and records
                // "a". A later load of "a" into any view shows at once. Entries are static and are
                // never removed.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 1400);
                    displayedImages.add(imageUri);
                }
            }
            // The progress view is hidden on completion, whether or not a bitmap arrived, and on a
            // failure or cancel.
            if (pb != null) {
                pb.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (pb != null) {
                pb.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (pb != null) {
                pb.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (pb != null) {
                pb.setVisibility(View.GONE);
            }
            // The cast relies on every view passed through displayImage being an ImageView, which
            // holds for each overload here.
            if (defaultImage != 0)
                ((ImageView) view).setImageResource(defaultImage);
        }

    }

}
