/*
 * Loads an image path into an ImageView through Glide. Each method builds its own RequestOptions,
 * such as a crop, placeholder and error drawables, or one wasabeef bitmap transformation, always
 * with DiskCacheStrategy.ALL, and binds the request to the given Context. The methods share no
 * state, and dip2px is a separate dp-to-pixel helper.
 */
package core.library.com.Utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import core.library.com.R;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.GrayscaleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GlideUtils {
    /**
     * Centre-crops the image and shows icon_error both while it loads and when loading fails, so a
     * null or bad path still leaves a picture in the view.
     */
    public static void loadImage(Context mContext, String imgpath, ImageView iv_icon) {
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.icon_error) // 占位图
                .error(R.mipmap.icon_error) // 错误图
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(mContext).load(imgpath).apply(requestOptions).into(iv_icon);
    }

    /**
     * Crops the image to a circle, shows plain white while it loads and the moren image if loading
     * fails.
     */
    public static void loadCircleImage(Context mContext, String imgpath, ImageView iv_icon) {
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .circleCrop()
                .placeholder(R.color.white)
                .error(R.mipmap.moren)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(mContext).load(imgpath).apply(requestOptions).into(iv_icon);
    }

    public static void loadRoundCircleImage(Context mContext, String imgpath, ImageView iv_icon) {
        // bitmapTransform sets the rounded-corner transformation as the request's transformation,
        // so no centre crop is applied. It uses radius 45 and margin 0 on all four corners, and
        // sets no placeholder or error drawable.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCornersTransformation(45, 0, RoundedCornersTransformation.CornerType.ALL))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(mContext).load(imgpath).apply(requestOptions).into(iv_icon);
    }

    public static void loadCustRoundCircleImage(Context mContext, String imgpath, ImageView iv_icon,
                                                RoundedCornersTransformation.CornerType cornerType) {
        // Same as loadRoundCircleImage, except the caller chooses which corners to round; for
        // example, CornerType.TOP rounds only the upper two.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCornersTransformation(45, 0, cornerType))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(mContext).load(imgpath).apply(requestOptions).into(iv_icon);
    }

    public static void loadBlurImage(Context mContext, String imgpath, ImageView iv_icon, int value) {
        // value is passed straight to BlurTransformation as its blur radius, so a larger value
        // gives a stronger blur.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new BlurTransformation(value))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(mContext).load(imgpath).apply(requestOptions).into(iv_icon);
    }

    public static void loadBlackImage(Context mContext, String imgpath, ImageView iv_icon) {
        // Turns the image grayscale with GrayscaleTransformation.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new GrayscaleTransformation())
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(mContext).load(imgpath).apply(requestOptions).into(iv_icon);
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative input. For
        // example, 1.5 dp at density 3.0 gives 4.5 + 0.5 = 5.0, so the result is 5. For negative
        // input the cast truncates toward zero, so that rounding does not hold.
        return (int) (dpValue * scale + 0.5f);

    }
}
