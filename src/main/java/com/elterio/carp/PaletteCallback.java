package com.elterio.carp;

import androidx.palette.graphics.Palette;

/**
 * Adapts the async Palette listener to Palette2.Callback.
 */
public final class PaletteCallback implements Palette.PaletteAsyncListener {
    final Palette2.Callback callback;

    public PaletteCallback(Palette2.Callback cb) {
        this.callback = cb;
    }

    @Override
    public final void onGenerated(Palette palette) {
        Palette.Swatch vibrant = palette.getVibrantSwatch();
        Palette.Swatch lightVibrant = palette.getLightVibrantSwatch();
        Palette.Swatch muted = palette.getMutedSwatch();
        Palette.Swatch lightMuted = palette.getLightMutedSwatch();

        // Missing swatches are passed on as null, not as default-colored swatches, so the fallback
        // in Palette2.Swatch is not used from here.
        callback.onPalette(vibrant == null ? null : new Palette2.Swatch(vibrant),
                lightVibrant == null ? null : new Palette2.Swatch(lightVibrant),
                muted == null ? null : new Palette2.Swatch(muted),
                lightMuted == null ? null : new Palette2.Swatch(lightMuted));
    }
}
