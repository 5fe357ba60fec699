package com.galvotor.paint.puzzle.jigsaw.casual.memory.master.brain.game;

import android.app.Application;

import com.galvotor.stump.PkxAudience;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The game's Application: it starts the ad SDK with the placement config shipped in its assets.
 */
public class GameApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        String config = "";
        // A missing or unreadable asset is swallowed, so config stays as initialised and init
        // still runs.
        try (InputStream in = getAssets().open("pkx_config.json")) {
            config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
        }
        // Called after super.onCreate, so the Application is fully set up when init receives it.
        PkxAudience.init(this, config);
    }
}
