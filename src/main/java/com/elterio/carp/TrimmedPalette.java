/*
 * Reduces a Palette swatch to its RGB color and title text color, and declares the callback that
 * receives four swatch kinds.
 */
package com.elterio.carp;

import android.graphics.Color;

import androidx.palette.graphics.Palette;

/**
 *
 * <p> Palette，经过裁剪
 *
 */

public final class TrimmedPalette {
    public static final class Swatch {
        public final int rgb;

        public final int titleTextColor;

        public Swatch(Palette.Swatch sw) {
            // A null swatch gets a fixed fallback color with white title text, so callers still
            // receive two colors.
            if (sw != null) {
                this.rgb = sw.getRgb();
                this.titleTextColor = sw.getTitleTextColor();
            } else {
                this.rgb = -12264610;
                this.titleTextColor = Color.WHITE;
            }
        }
    }

    public static interface Callback {
        void onPalette(Swatch vibrant,
                              Swatch lightVibrant,
                              Swatch muted,
                              Swatch lightMuted);
    }
}
