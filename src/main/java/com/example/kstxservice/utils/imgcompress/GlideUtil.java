/*
 * Loads images into ImageViews with Glide from URLs, drawable resource ids or local files. The
 * variants add circle cropping, placeholder and error drawables, fit-centre scaling or a switch to
 * FIT_XY once an image is ready. Every method starts a separate Glide request, and most of them
 * turn off Glide's default animation with dontAnimate. The methods keep no state between calls.
 */
package com.example.kstxservice.utils.imgcompress;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.example.kstxservice.familyatlasutils.GlideCircleTransform;
import com.example.kstxservice.ui.R;

import java.io.File;

public class GlideUtil {
    public static RequestOptions options;

    public static void setImgCircle(final ImageView imgView, Context context, String url, int defaultImg){
        // Glide.with(imgView) ties the request to the lifecycle of the view's hosting fragment or
        // activity, and the same drawable serves as both placeholder and error image.
        Glide.with(imgView)
                .load(url)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())
                        .error(defaultImg)
                        .placeholder(defaultImg))
                .into(imgView);
    }

    public static void setImg(ImageView imgView, Context context, String url, int defaultImg){
        // Each call builds its own options, and the chained calls configure that local instance
        // before it is applied.
        RequestOptions options = new RequestOptions();
        options.placeholder(defaultImg)
                .error(defaultImg)
                .fitCenter()
                .dontAnimate();
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imgView);
    }

    public static void loadIntoUseFitWidth(final ImageView imgView, final Context context, String url, int defaultImg){

        RequestOptions options = new RequestOptions();
        // DiskCacheStrategy.ALL caches both the fetched data and the transformed result on disk.
        options.placeholder(defaultImg)
                .error(defaultImg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .dontAnimate();
        Glide.with(context)
                .load(url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on and show the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Once the image is ready, the view switches to FIT_XY, so the image is
                        // stretched to fill the view instead of the fitCenter scaling. Returning
                        // false still lets Glide set the drawable.
                        if (imgView != null && imgView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        return false;
                    }
                })
                .into(imgView);
    }

    public static void setImg(ImageView imgView, Context context, String url){
        RequestOptions options = new RequestOptions();
        options.dontAnimate();
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imgView);
    }

    public static void setCircleResourceWithGlide(final ImageView imgView, final Context context, int resource){
        RequestOptions options = new RequestOptions();
        // Applies centerCrop together with GlideCircleTransform for a round image from a drawable
        // resource.
        options.centerCrop()
                .transform(new GlideCircleTransform(context))
                .dontAnimate();
        Glide.with(context)
                .load(resource)
                .apply(options)
                .into(imgView);
    }

    public static void setResourceWithGlide(final ImageView imgView, final Context context, int resource){
        RequestOptions options = new RequestOptions();
        options.dontAnimate();
        Glide.with(context)
                .load(resource)
                .apply(options)
                .into(imgView);
    }

    public static void setImgFileWithGlide(final ImageView imgView, final Context context, String path){
        RequestOptions options = new RequestOptions();
        options.dontAnimate();
        Glide.with(context)
                .load(new File(path))
                .apply(options)
                .into(imgView);
    }

    public static void setImgCircleFileWithGlide(final ImageView imgView, final Context context, String path){
        RequestOptions options = new RequestOptions();
        options.transform(new GlideCircleTransform(context))
                .dontAnimate();
        Glide.with(context)
                .load(new File(path))
                .apply(options)
                .into(imgView);
    }

    /**
     * Uses the fixed user_img drawable as placeholder and error image, and Glide's CircleCrop
     * rather than GlideCircleTransform.
     */
    public static void setImgCircleFileWithGlide(final ImageView imgView, final Context context, File file){
        Glide.with(imgView)
                .load(file)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())
                        .error(R.drawable.user_img)
                        .placeholder(R.drawable.user_img))
                .into(imgView);
    }
}
