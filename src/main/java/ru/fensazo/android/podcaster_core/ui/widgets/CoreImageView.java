/*
 * Image view that loads pictures through Glide: from a URL when online, or from files kept by
 * FileCache when offline. setImageUri picks the source using Connectivity and needs the caller to
 * set the id field for the offline lookup. setImageUriAlpha and setImageLocal always load through
 * Glide directly. The static RequestOptions give centre-cropped images with rounded corners, and
 * every load skips Glide's memory cache.
 */
package ru.fensazo.android.podcaster_core.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import ru.fensazo.android.podcaster_core.storage.FileCache;
import ru.fensazo.android.podcaster_core.utils.Connectivity;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class CoreImageView extends AppCompatImageView {

    /**
     * Key for the FileCache lookups when offline; while it is null, setImageUri does nothing
     * offline.
     */
    public String id;

    public CoreImageView(Context context) {
        super(context);
    }

    public CoreImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoreImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Built once when the class loads, with a corner radius of 8 dp converted to pixels by
     * Sizes.dpToPxExt.
     */
    public static RequestOptions requestOptionsCorner4 = new RequestOptions().centerCrop().transform(new RoundedCorners(Sizes.dpToPxExt(8)));
    public static RequestOptions requestOptionsCorner30 = new RequestOptions().centerCrop().transform(new RoundedCorners(Sizes.dpToPxExt(30)));
    public static RequestOptions requestOptionsCorner10 = new RequestOptions().centerCrop().transform(new RoundedCorners(Sizes.dpToPxExt(10)));
    public static RequestOptions requestOptionsCorner15 = new RequestOptions().centerCrop().transform(new RoundedCorners(Sizes.dpToPxExt(15)));
    public static RequestOptions emptyOptions = new RequestOptions().centerCrop();

    public void setImageUri(final String image_uri, RequestOptions options) {

        // A null options argument falls back to a plain centre crop.
        if (options == null) options = emptyOptions;

        // Connectivity is checked once, when the method is called.
        if (Connectivity.isConnected()) {

            Uri uri = Uri.parse(image_uri);

            // Glide ties the request to this view's lifecycle. Images fetched online are kept in
            // the disk cache, both as source data and as transformed results, but never in memory.
            Glide.with(this)
                    .load(uri)
                    .listener(new RequestListener<Drawable>() {
                        // Both listener methods return false, so Glide still sets the image, or
                        // handles the failure, on the view itself.
                        @Override
                        public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            return false;
                        }
                    })
                    .skipMemoryCache(true)
                    .centerCrop()
                    .apply(options)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(this);
        } else {

            // Without an id the cache files cannot be found, so the view keeps whatever it already
            // shows.
            if (id == null) return;

            // Offline: fall back to the locally stored copy of the image
            File cached_image = FileCache.INSTANCE.getStoredFile(
                    getContext(),
                    image_uri,
                    "audio_episodes_media",
                    id
            );

            // The tmp folder is checked only when no file exists under audio_episodes_media.
            if (!cached_image.exists()) cached_image = FileCache.INSTANCE.getStoredFile(
                    getContext(),
                    image_uri,
                    "tmp",
                    id
            );

            // If neither file exists, the view is left unchanged.
            if (cached_image.exists()) {

                Uri uri = Uri.parse(cached_image.getAbsolutePath());

                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

                // Decodes the whole file into memory at ARGB_8888, four bytes per pixel, so a
                // 1000x1000 image takes about 4 MB before Glide transforms it.
                Bitmap bitmap = BitmapFactory.decodeFile(cached_image.getAbsolutePath(), bitmapOptions);

                // The decoded Bitmap goes straight to Glide with disk caching turned off, since
                // the data is already local.
                Glide.with(this)
                        .load(bitmap)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                return false;
                            }
                        })
                        .skipMemoryCache(true)
                        .centerCrop()
                        .apply(options)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(this);
            }
        }

    }

    /**
     * Loads from the URI with no connectivity check and no offline fallback, applying options as
     * given.
     */
    public void setImageUriAlpha(final String image_uri, RequestOptions options) {

        Uri uri = Uri.parse(image_uri);

        Glide.with(this)
                .load(uri)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        // Restores full opacity only once the image is ready, so a view faded out
                        // beforehand appears together with its picture; on failure the alpha stays
                        // as it was.
                        setAlpha(1.0f);
                        return false;
                    }
                })
                .skipMemoryCache(true)
                .centerCrop()
                .apply(options)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(this);
    }

    /**
     * Loads a bundled drawable resource through the same Glide pipeline, so the same options, such
     * as rounded corners, apply to it.
     */
    public void setImageLocal(@DrawableRes int imageRes, RequestOptions options) {

        Glide.with(this)
                .load(imageRes)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        return false;
                    }
                })
                .skipMemoryCache(true)
                .centerCrop()
                .apply(options)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(this);
    }
}
