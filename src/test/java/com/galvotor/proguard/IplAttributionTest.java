/*
 * Checks the install attribution that GameApp.onCreate starts. boot clears the stats, conversion
 * and usage-time singletons and the log, then runs onCreate again. payloads() gathers the plain
 * payloads from the sender's log lines, and rows() reads the "ipl_ua" rows from the stats table.
 * The first test waits for five report kinds and checks the shape of every stored row. The others
 * check referrer handling with no referrer service, with a fake InstallReferrerClient, and
 * TenjinCallback's effect on the instant-user flag.
 */
package com.galvotor.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.galvotor.paint.puzzle.jigsaw.casual.memory.master.brain.game.GameApp;
import com.galvotor.stats.PkxCacheProvider;
import com.galvotor.stats.ToolStatsCore;
import com.ipl.iplclient.basic.IPLLib;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Install attribution from the start: the IPL client reports through IplDefaultSender into the
 * stats table, each payload encrypted. The plain payloads are read from the sender's debug log.
 */
@RunWith(RobolectricTestRunner.class)
public class IplAttributionTest {
    /**
     * Only its SHA-1 digest is used: every stored row's "a" field must equal that digest.
     */
    static final String KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCF9P5D27sAsiT90o6fo8NmdEbXCICBa4oduh9TTZ05hqGdOlofJObJu7gG0Sqi+4SndzufzSlcFGqhysMgLq3IfXLU/7XTdNg4+aZdnyVroIMTikvLE6ZraJYBggrYOgLxkOb/HPcfGib8I6kz1yZziPTbrpcZlprne+FIvOP28QIDAQAB";
    Application app;

    @Before
    public void boot() {
        ToolStatsCore.instance = null;
        ConversionStore.instance = null;
        AppUsedTimeTracker.instance = null;
        // Cleared so payloads() only sees lines from this boot.
        ShadowLog.reset();
        app = RuntimeEnvironment.getApplication();
        ((GameApp) app).onCreate();
    }

    /** The plain payloads the sender has encrypted so far. */
    static String payloads() {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IPLLibDefaultSender")) {
            // Only lines containing " js: " carry payload text.
            if (item.msg.contains(" js: ")) {
                all.append(item.msg).append('\n');
            }
        }
        return all.toString();
    }

    List<JSONObject> rows() throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(PkxCacheProvider.getContentUri(app, 4), null,
                "stype = ?", new String[]{"ipl_ua"}, null)) {
            while (c.moveToNext()) {
                rows.add(new JSONObject(new String(c.getBlob(c.getColumnIndexOrThrow("content")), StandardCharsets.UTF_8)));
            }
        }
        return rows;
    }

    @Test
    public void startReportsReferrerInstallInfoTokenContextAndDeeplinkEncrypted() throws Exception {
        String[] reports = {"ipl_ref_rep", "ipl_install_info", "ipl_tk", "ipl_afc", "dp_request_"};
        String logs = "";
        List<JSONObject> rows = rows();
        // Up to 250 rounds of 20 ms: stops once all five names are in the log and there are at
        // least as many rows as payload lines.
        for (int i = 0; i < 250; i++) {
            logs = payloads();
            rows = rows();
            // split on an empty log still gives one element, so at least one row is needed even
            // before any payload is logged.
            boolean all = rows.size() >= logs.split("\n").length;
            for (String report : reports) {
                all &= logs.contains(report);
            }
            if (all) {
                break;
            }
            Thread.sleep(20);
        }
        for (String report : reports) {
            assertTrue(report + " in " + logs, logs.contains(report));
        }
        // %040x pads the SHA-1 digest to 40 hex digits, so leading zeros are kept.
        String digest = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(KEY.getBytes())));
        assertTrue(rows.size() >= reports.length);
        for (JSONObject row : rows) {
            assertEquals(digest, row.getString("a"));
            // "b" must be exactly 256 hex digits (128 bytes); "c" must be a whole number of
            // 32-digit (16-byte) blocks.
            assertTrue(row.getString("b").matches("[0-9a-f]{256}"));
            assertTrue(row.getString("c").matches("([0-9a-f]{32})+"));
        }
    }

    @Test
    public void noReferrerServiceConfirmsAnEmptyReferrerAndAnOrganicUser() throws Exception {
        // Under Robolectric no referrer service answers, so the stored referrer has a null value
        // and retry is FEATURE_NOT_SUPPORTED.
        IPLLib.Referrer referrer = IPLLib.sInstance.iplPrefStorage.getReferrer();
        assertNull(referrer.value);
        assertEquals(InstallReferrerResponse.FEATURE_NOT_SUPPORTED, referrer.retry);
        String logs = payloads();
        assertTrue(logs, logs.contains("{\"ipl_event\":\"force_referrer_confirm\""));
        assertTrue(logs, logs.contains("{\"ipl_org\":\"isorg\""));
    }

    @Test
    public void referrerServiceAnswerIsStoredThenTheNextStepRunsOnTheUiThread() {
        Bundle answer = new Bundle();
        answer.putString("install_referrer", "utm_medium=cpc");
        // Index 0 records that the next step ran, index 1 that the connection ended; an array lets
        // the lambda and the anonymous class write them.
        boolean[] nextAndEnded = new boolean[2];
        InstallReferrerClient client = new InstallReferrerClient() {
            @Override public boolean isReady() { return true; }
            @Override public void startConnection(InstallReferrerStateListener listener) { }
            @Override public void endConnection() { nextAndEnded[1] = true; }
            @Override public ReferrerDetails getInstallReferrer() { return new ReferrerDetails(answer); }
        };
        new InstallReferrerHandler(IPLLib.sInstance, client, () -> nextAndEnded[0] = true)
                .onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
        assertEquals("utm_medium=cpc", IPLLib.sInstance.iplPrefStorage.getReferrer().value);
        assertFalse(IPLLib.isOrganicUser());
        // The referrer is stored and the connection ends at once, while the next step only waits
        // on the main looper until the idle below runs it.
        assertTrue(nextAndEnded[1] && !nextAndEnded[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nextAndEnded[0]);
    }

    /** Tenjin calls its callback after attribution; only a click on a Tenjin link ends the instant user. */
    @Test
    public void tenjinLinkClickEndsTheInstantUser() {
        // A call whose first argument is false leaves the user instant; the call with true ends
        // it.
        new TenjinCallback().onSuccess(false, true, null);
        assertTrue(AdPrefs.isInstantUser(app));
        new TenjinCallback().onSuccess(true, true, null);
        assertFalse(AdPrefs.isInstantUser(app));
    }
}
