package com.elterio.carp;

import androidx.palette.graphics.Palette;

/**
 * Adapts the async Palette listener to TrimmedPalette.Callback.
 */
public final class PaletteCallback implements Palette.PaletteAsyncListener {
    final TrimmedPalette.Callback callback;

    public PaletteCallback(TrimmedPalette.Callback cb) {
        this.callback = cb;
    }

    @Override
    public final void onGenerated(Palette palette) {
        Palette.Swatch vibrant = palette.getVibrantSwatch();
        Palette.Swatch lightVibrant = palette.getLightVibrantSwatch();
        Palette.Swatch muted = palette.getMutedSwatch();
        Palette.Swatch lightMuted = palette.getLightMutedSwatch();

        // Missing swatches are passed on as null, not as default-colored swatches, so the fallback
        // in TrimmedPalette.Swatch is not used from here.
        callback.onPalette(vibrant == null ? null : new TrimmedPalette.Swatch(vibrant),
                lightVibrant == null ? null : new TrimmedPalette.Swatch(lightVibrant),
                muted == null ? null : new TrimmedPalette.Swatch(muted),
                lightMuted == null ? null : new TrimmedPalette.Swatch(lightMuted));
    }
}
