/*
 * Wraps a native ad from the SDK's own server for full-screen video. The constructor copies the
 * ad's video url, ids and texts; viewType and cacheKey then hold its progress and its cached file.
 * registerView takes over the ad's click callback through reflection: it keeps the callback the ad
 * had, puts in one that calls the given handler and then the kept callback, and lets the ad
 * register the view. blurBitmapFast is a static helper, apart from the ad state, that returns a
 * blurred, smaller copy of a bitmap.
 */
package com.elterio.carp;

import android.graphics.Bitmap;
import android.view.View;

import com.galvotor.CarpError;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.Data;
import com.galvotor.entity.strategy.Native;
import com.galvotor.entity.video.PkxVideoController;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * A "download" video ad: the native ad of the SDK's own server with its video, as
 * DownloadVideoLoader caches it and VideoFullScreenActivity shows it.
 */
public class NativeAdInfo {
    /**
     * The ad's progress: new, downloading, cached, started, ended, failed.
     */
    public enum ViewType {
        VIEW_TYPE_1, VIEW_TYPE_2, VIEW_TYPE_3, VIEW_TYPE_4, VIEW_TYPE_5, VIEW_TYPE_6
    }

    public interface ClickHandler {
        void handleClick();
    }

    /**
     * The callback the activity puts on the native ad, and the one it had before.
     */
    public static class ListenerHolder {
        public PkxDataCallBack listener;
        public PkxDataCallBack originalListener;
    }

    /**
     * The native ad's field that holds its PkxDataCallBack.
     */
    public static Field listenerField;

    public final Native nativeAd;
    public final int position;
    public ViewType viewType = ViewType.VIEW_TYPE_1;
    // the video url, and the cache key once it is cached
    public String videoUrl;
    public String cacheKey;
    public String logId;
    public long id;
    public int downloadRetries;
    public boolean clickable;
    public int keyMillis;
    public String iconUrl;
    public String callToAction;
    public String adTitle;
    public String body;
    public String coverImageUrl;
    public ListenerHolder listenerHolder;

    /**
     * Everything is read once here, and the real data is cast to Data, as the comment below
     * explains.
     */
    public NativeAdInfo(Native nativeAd, int position) {
        this.nativeAd = nativeAd;
        this.position = position;
        PkxVideoController video = nativeAd.getVideoController();
        videoUrl = video.videoUrl;
        // only the own server's ads have a video, so the real data is their Data record
        Data data = (Data) nativeAd.getRealData();
        id = data.id;
        logId = data.logId;
        iconUrl = nativeAd.getAdIconUrl();
        callToAction = nativeAd.getAdCallToAction();
        adTitle = nativeAd.getAdTitle();
        body = nativeAd.getAdBody();
        coverImageUrl = nativeAd.getAdCoverImageUrl();
    }

    public String getKey() {
        // The position comes first so one ad in two slots gets two keys, e.g. position 2 gives
        // "2_" followed by the ad's id.
        return position + "_" + nativeAd.getId();
    }

    /**
     * Makes the view open the ad on a click; the click also reaches the handler.
     */
    public void registerView(View view, final ClickHandler handler) {
        // The lookup and the saving of the ad's own callback run only on the first call. Later
        // calls reuse the holder, so the saved callback is never replaced by this class's wrapper.
        if (listenerHolder == null) {
            // getFields lists public fields, inherited ones included; if several have the callback
            // type, the last one wins. The field is static, so all instances share the one found
            // last.
            for (Field field : nativeAd.getClass().getFields()) {
                if (field.getType() == PkxDataCallBack.class) {
                    listenerField = field;
                }
            }
            listenerHolder = new ListenerHolder();
            try {
                listenerHolder.originalListener = (PkxDataCallBack) listenerField.get(nativeAd);
            } catch (Exception e) {
                // If the read fails, originalListener stays null and clicks reach only the
                // handler.
                e.getMessage();
            }
        }
        final ListenerHolder holder = listenerHolder;
        // Each call makes a new wrapper bound to the newest handler; onLoaded and onError do
        // nothing.
        holder.listener = new PkxDataCallBack() {
            @Override
            public void onLoaded(Native dtNative) {
            }

            @Override
            public void onError(CarpError dtAdError) {
            }

            @Override
            public void onClick() {
                // The handler runs first, then the callback the ad had before.
                handler.handleClick();
                if (holder.originalListener != null) {
                    holder.originalListener.onClick();
                }
            }
        };
        nativeAd.setPkxCarpListener(holder.listener);
        nativeAd.registerViewForInteraction(view);
    }

    /**
     * A stack blur of the bitmap scaled to 1/2.5; null for a radius of 0 or less.
     */
    public static Bitmap blurBitmapFast(Bitmap bitmap, int radius) {
        // Stack blur on a downscaled copy of the source
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / 2.5f),
                (int) (bitmap.getHeight() / 2.5f), false);
        if (radius <= 0) {
            scaled = null;
        } else {
            // These are the scaled sizes, e.g. a 500×250 source gives 200×100 because the casts
            // truncate.
            int width = scaled.getWidth();
            int height = scaled.getHeight();
            int pixelCount = width * height;
            int[] pixels = new int[pixelCount];
            scaled.getPixels(pixels, 0, width, 0, 0, width, height);
            int maxX = width - 1;
            int maxY = height - 1;
            // Number of pixels in the window around each pixel: radius 2 gives 5.
            int divisor = radius + radius + 1;
            int[] reds = new int[pixelCount];
            int[] greens = new int[pixelCount];
            int[] blues = new int[pixelCount];
            int[] offsets = new int[Math.max(width, height)];
            // divSum equals (radius+1) squared, which is the total of the weights; e.g. radius 2
            // has weights 1,2,3,2,1, which add to 9 = 3×3.
            int divSumHalf = divisor + 1 >> 1;
            int divSum = divSumHalf * divSumHalf;
            // A weighted sum is at most 255 × divSum, so every sum indexes below tableSize, and a
            // table lookup takes the place of a division per channel per pixel.
            int tableSize = divSum * 256;
            int[] divTable = new int[tableSize];
            for (int k = 0; k < tableSize; k++) {
                divTable[k] = k / divSum;
            }
            // Builds an int[divisor][3] ring buffer with one RGB entry per pixel in the window.
            int[] stackDims = {divisor, 3};
            int[][] stack = (int[][]) Array.newInstance(int.class, stackDims);
            int radiusPlusOne = radius + 1;
            int pixelIndex = 0;
            int rowStart = 0;
            // Horizontal pass
            for (int y = 0; y < height; y++) {
                int rSum = 0;
                int gSum = 0;
                int bSum = 0;
                int rInSum = 0;
                int gInSum = 0;
                int bInSum = 0;
                int rOutSum = 0;
                int gOutSum = 0;
                int bOutSum = 0;
                // Fills the window for the row's first pixel; positions left of the row repeat
                // pixel 0, and positions past the end repeat the last pixel.
                for (int k = -radius; k <= radius; k++) {
                    int pixel = pixels[pixelIndex + Math.min(maxX, Math.max(k, 0))];
                    int[] entry = stack[k + radius];
                    entry[0] = (pixel & 0xff0000) >> 16;
                    entry[1] = (pixel & 0xff00) >> 8;
                    entry[2] = pixel & 0xff;
                    // The weight is radius+1 at the centre and drops by one per step outward.
                    int weight = radiusPlusOne - Math.abs(k);
                    rSum += entry[0] * weight;
                    gSum += entry[1] * weight;
                    bSum += entry[2] * weight;
                    // The in sums hold the entries right of the centre; the out sums hold the
                    // centre and the entries left of it.
                    if (k > 0) {
                        rInSum += entry[0];
                        gInSum += entry[1];
                        bInSum += entry[2];
                    } else {
                        rOutSum += entry[0];
                        gOutSum += entry[1];
                        bOutSum += entry[2];
                    }
                }
                // Points at the centre entry of the ring.
                int stackPointer = radius;
                for (int x = 0; x < width; x++) {
                    // The output for x is the weighted sum divided by divSum through the table.
                    reds[pixelIndex] = divTable[rSum];
                    greens[pixelIndex] = divTable[gSum];
                    blues[pixelIndex] = divTable[bSum];
                    int rRemaining = rSum - rOutSum;
                    int gRemaining = gSum - gOutSum;
                    int bRemaining = bSum - bOutSum;
                    // This slot holds the leftmost pixel, which leaves the window: it is taken out
                    // of the out sums, and the slot is reused for the pixel coming in on the
                    // right.
                    int[] entry = stack[(stackPointer - radius + divisor) % divisor];
                    int rOutLeft = rOutSum - entry[0];
                    int gOutLeft = gOutSum - entry[1];
                    int bOutLeft = bOutSum - entry[2];
                    // The source columns are the same for every row, so they are worked out on the
                    // first row only; columns past the edge clamp to maxX.
                    if (y == 0) {
                        offsets[x] = Math.min(x + radius + 1, maxX);
                    }
                    int pixel = pixels[rowStart + offsets[x]];
                    entry[0] = (pixel & 0xff0000) >> 16;
                    entry[1] = (pixel & 0xff00) >> 8;
                    entry[2] = pixel & 0xff;
                    int rInNext = rInSum + entry[0];
                    int gInNext = gInSum + entry[1];
                    int bInNext = bInSum + entry[2];
                    // New total: the left side and the centre each lost one weight step, and the
                    // right side plus the new pixel each gained one.
                    rSum = rRemaining + rInNext;
                    gSum = gRemaining + gInNext;
                    bSum = bRemaining + bInNext;
                    stackPointer++;
                    stackPointer %= divisor;
                    // The entry after the old centre becomes the new centre, so its values move
                    // from the in sums to the out sums.
                    int[] next = stack[stackPointer % divisor];
                    rOutSum = rOutLeft + next[0];
                    gOutSum = gOutLeft + next[1];
                    bOutSum = bOutLeft + next[2];
                    rInSum = rInNext - next[0];
                    gInSum = gInNext - next[1];
                    bInSum = bInNext - next[2];
                    pixelIndex++;
                }
                rowStart += width;
            }
            // Vertical pass
            for (int x = 0; x < width; x++) {
                // The same scheme runs down each column, reading the horizontal results and
                // writing into pixels.
                int k = -radius;
                // rowOffset starts above the image; max(0, rowOffset) maps those rows to row 0.
                int rowOffset = k * width;
                int rSum = 0;
                int gSum = 0;
                int bSum = 0;
                int rInSum = 0;
                int gInSum = 0;
                int bInSum = 0;
                int rOutSum = 0;
                int gOutSum = 0;
                int bOutSum = 0;
                for (; k <= radius; k++) {
                    int index = Math.max(0, rowOffset) + x;
                    int[] entry = stack[k + radius];
                    entry[0] = reds[index];
                    entry[1] = greens[index];
                    entry[2] = blues[index];
                    int weight = radiusPlusOne - Math.abs(k);
                    rSum += reds[index] * weight;
                    gSum += greens[index] * weight;
                    bSum += blues[index] * weight;
                    if (k > 0) {
                        rInSum += entry[0];
                        gInSum += entry[1];
                        bInSum += entry[2];
                    } else {
                        rOutSum += entry[0];
                        gOutSum += entry[1];
                        bOutSum += entry[2];
                    }
                    // rowOffset stops moving down at maxY, so an image shorter than the window
                    // repeats its last row.
                    if (k < maxY) {
                        rowOffset += width;
                    }
                }
                int index = x;
                int stackPointer = radius;
                for (int y = 0; y < height; y++) {
                    // Keeps the source alpha and puts the blurred values in the RGB bits.
                    pixels[index] = pixels[index] & ~0xffffff | divTable[rSum] << 16 | divTable[gSum] << 8 | divTable[bSum];
                    int rRemaining = rSum - rOutSum;
                    int gRemaining = gSum - gOutSum;
                    int bRemaining = bSum - bOutSum;
                    int[] entry = stack[(stackPointer - radius + divisor) % divisor];
                    int rOutLeft = rOutSum - entry[0];
                    int gOutLeft = gOutSum - entry[1];
                    int bOutLeft = bOutSum - entry[2];
                    // The row offsets are shared by all columns, so they are filled for column 0
                    // only; rows past the end clamp to maxY.
                    if (x == 0) {
                        offsets[y] = Math.min(y + radiusPlusOne, maxY) * width;
                    }
                    int source = offsets[y] + x;
                    entry[0] = reds[source];
                    entry[1] = greens[source];
                    entry[2] = blues[source];
                    int rInNext = rInSum + entry[0];
                    int gInNext = gInSum + entry[1];
                    int bInNext = bInSum + entry[2];
                    rSum = rRemaining + rInNext;
                    gSum = gRemaining + gInNext;
                    bSum = bRemaining + bInNext;
                    stackPointer++;
                    stackPointer %= divisor;
                    int[] next = stack[stackPointer];
                    rOutSum = rOutLeft + next[0];
                    gOutSum = gOutLeft + next[1];
                    bOutSum = bOutLeft + next[2];
                    rInSum = rInNext - next[0];
                    gInSum = gInNext - next[1];
                    bInSum = bInNext - next[2];
                    index += width;
                }
            }
            // Writes the result back into the scaled copy, which is the bitmap returned.
            scaled.setPixels(pixels, 0, width, 0, 0, width, height);
        }
        return scaled;
    }
}
