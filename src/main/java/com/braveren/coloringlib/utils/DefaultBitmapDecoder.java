/*
 * Decodes an image from a drawable resource or an asset and centers it on a white ARGB_8888
 * bitmap. That bitmap's size can be extended so that its aspect ratio matches the target view.
 * Decoding takes two passes: a bounds-only pass picks a power-of-two sample size, then the real
 * decode runs in RGB_565. The static bmpOriginalWidth and bmpOriginalHeight fields are overwritten
 * by every decode, and the asset overload reads them back.
 */
package com.braveren.coloringlib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.Log;

import com.braveren.coloringlib.R;

import java.io.IOException;
import java.io.InputStream;

public class DefaultBitmapDecoder {
    /**
     * Full, unsampled dimensions from the most recent bounds pass. They are shared by all callers
     * because they are static.
     */
    private static int bmpOriginalWidth;
    private static int bmpOriginalHeight;

    public static Bitmap createBitmap(Resources res, int imageResId, boolean preserveSize, int viewWidth, int viewHeight) {
        // Sampling aims at 500x500, so a large resource is decoded at a fraction of its size.
        Bitmap bmpOriginal = decodeSampledBitmapFromResource(res, imageResId, 500, 500);
        Log.i("bitmap", String.format("bmpOriginal size = %sx%s, byteCount = %s", bmpOriginal.getWidth(), bmpOriginal.getHeight(),
                (bmpOriginal.getByteCount() / 1024)));
        Bitmap backBitmap = createBackBitmapAdapter(preserveSize, bmpOriginal, viewWidth, viewHeight);
        Log.i("bitmap", String.format("bmpAdapted size = %sx%s, byteCount = %s", backBitmap.getWidth(),backBitmap.getHeight(),
                (backBitmap.getByteCount() / 1024)));
        Canvas canvas = new Canvas(backBitmap);
        // Padding splits the extra canvas space evenly on both sides. For example, a 600x400
        // canvas with a 400x400 bitmap gives padX=100 and padY=0, so the image is drawn at
        // 100..500 x 0..400.
        int padX = (canvas.getWidth() - bmpOriginal.getWidth()) / 2;
        int padY = (canvas.getHeight() - bmpOriginal.getHeight()) / 2;
        RectF rectf = new RectF(padX,
                padY,
                canvas.getWidth() - padX,
                canvas.getHeight() - padY);
        // A null source rect draws the whole bitmap, scaled to fill rectf.
        canvas.drawBitmap(bmpOriginal, null, rectf, null);
        // The decoded source is recycled because only the composed bitmap is returned.
        bmpOriginal.recycle();
        return backBitmap;
    }

    public static Bitmap createBitmap(String resPath, Context context, boolean preserveSize, int viewWidth, int viewHeight) {
        Bitmap bmpOriginal = loadBitmapImageFromAsset(context, resPath);
        Bitmap backBitmap = createBackBitmapAdapter(preserveSize, bmpOriginal, viewWidth, viewHeight);
        Canvas canvas = new Canvas(backBitmap);
        // This overload pads using the stored original size. That equals the decoded size here,
        // because the asset decode always uses sample size 1.
        int padX = (canvas.getWidth() - bmpOriginalWidth) / 2;
        int padY = (canvas.getHeight() - bmpOriginalHeight) / 2;
        RectF rectf = new RectF(padX,
                padY,
                canvas.getWidth() - padX,
                canvas.getHeight() - padY);
        canvas.drawBitmap(bmpOriginal, null, rectf, null);
        bmpOriginal.recycle();
        return backBitmap;
    }

    private static Bitmap loadBitmapImageFromAsset(Context context, String imgName){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled=false keeps the pixel size from being adjusted for screen density.
        options.inScaled = false;
        options.inJustDecodeBounds = true;
        // The stream is opened twice because the bounds pass consumes it. A missing asset falls
        // back to the launcher background drawable in both passes.
        try (InputStream is = context.getAssets().open(imgName + ".png")) {
            BitmapFactory.decodeStream(is, null, options);
        } catch (IOException e) {
            BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_background, options);
        }
        bmpOriginalHeight = options.outHeight;
        bmpOriginalWidth = options.outWidth;
        // The required size passed is the image's own size, so calculateInSampleSize returns 1.
        options.inSampleSize = calculateInSampleSize(options, bmpOriginalWidth, bmpOriginalHeight);
        options.inJustDecodeBounds = false;
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap;
        try (InputStream is = context.getAssets().open(imgName + ".png")) {
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (IOException e) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_background, options);
        }
        return bitmap;
    }

    private static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
                                                         int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        bmpOriginalHeight = options.outHeight;
        bmpOriginalWidth = options.outWidth;
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    private static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // This finds the largest power of two that keeps both halved dimensions above the request.
        // For example, 2000x1500 against 500x500 gives halves of 1000x750. 1000>500 and 750>500
        // raise the value to 2, then 500>500 fails, so the result is sample 2 and a decode of
        // 1000x750.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    private static Bitmap createBackBitmapAdapter(boolean preserveSize, Bitmap bitmap, int viewWidth, int viewHeight){
        Bitmap backBitmap = Bitmap.createBitmap(getBmpResizeWidth(preserveSize, bitmap, viewWidth, viewHeight),
                getBmpResizeHeight(preserveSize, bitmap, viewWidth, viewHeight), Bitmap.Config.ARGB_8888);
        // The white fill shows in the padding around the centered image.
        backBitmap.eraseColor(Color.WHITE);
        Log.i("bitmap", "create back btm");
        return backBitmap;
    }

    private static int getBmpResizeWidth(boolean preserveSize, Bitmap bitmap, int viewWidth, int viewHeight){
        if(preserveSize){
            float bmpRatio = (float) bitmap.getWidth()/bitmap.getHeight();
            float displayRatio = (float) viewWidth/viewHeight;
            // Only widens, and only when the bitmap is narrower than the view ratio. For example,
            // a 400x400 bitmap with a 1920x1080 view gives 400*1920/1080=711 wide.
            if(bmpRatio < displayRatio){
                return (int)(bitmap.getHeight() * (float) viewWidth / viewHeight);
            }
        }
        return bitmap.getWidth();
    }

    private static int getBmpResizeHeight(boolean preserveSize, Bitmap bitmap, int viewWidth, int viewHeight){
        if(preserveSize){
            float bmpRatio = (float) bitmap.getWidth()/bitmap.getHeight();
            float displayRatio = (float) viewWidth/viewHeight;
            // Only heightens, and only when the bitmap is wider than the view ratio. For example,
            // a 400x400 bitmap with a 1080x1920 view gives 400*1920/1080=711 tall. At most one of
            // the two helpers changes its dimension.
            if(bmpRatio > displayRatio){
                return (int)(bitmap.getWidth() * (float) viewHeight / viewWidth);
            }
        }
        return bitmap.getHeight();

    }

    public static void logMemory(){
        Log.i("bitmap", String.format("Total memory = %s", (int) (Runtime.getRuntime().totalMemory() / 1024)));
    }
}
