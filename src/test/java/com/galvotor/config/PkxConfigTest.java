/*
 * Checks that a config made with the PkxConfig builder loads into the SDK exactly as a
 * hand-written JSON config does. initAndDump clears the SettingsStore singleton, runs
 * PkxAudience.init on a JSON string, then writes out every public per-instance store field by
 * reflection, so two loads can be compared as two strings. The other tests check that the
 * serializer lifts key-value extras to the top of the placement object, writes numbers and
 * booleans as JSON values, and that an empty builder gives no placement. Each load clears
 * SettingsStore.instance first, so no test reads a store left over from another.
 */
package com.galvotor.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.galvotor.proguard.SettingsStore;
import com.galvotor.stump.PkxAudience;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PkxConfigTest {

    /** The store is a process singleton: the next boot starts a fresh one. */
    @After
    public void resetStore() {
        // Without this, the next test's getInstance would hand back the store built from this
        // test's config.
        SettingsStore.instance = null;
    }

    /** Every per-instance public field of the store, as text. */
    private static String initAndDump(Application app, String json) throws Exception {
        // Clearing first makes init build a new store from json, so two calls in one test compare
        // two separate loads rather than one reused store.
        SettingsStore.instance = null;
        PkxAudience.init(app, json);
        SettingsStore store = SettingsStore.getInstance(app);
        StringBuilder sb = new StringBuilder();
        // getFields yields only public fields; both dumps walk the same class and are compared as
        // whole strings.
        for (Field f : SettingsStore.class.getFields()) {
            // Static fields such as instance are skipped, as are fields typed exactly Object or
            // Context, whose text describes an object rather than a config value.
            if (!Modifier.isStatic(f.getModifiers()) && f.getType() != Object.class && f.getType() != Context.class) {
                sb.append(f.getName()).append('=').append(f.get(store)).append('\n');
            }
        }
        return sb.toString();
    }

    @Test
    public void builtConfigInitsLikeItsJsonFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Uses one builder call for each placement kind on pids 2001 to 2007;
        // defaultPriority("admob", "", "facebook") has to come out like the file's
        // "admob#facebook", so the empty entry adds nothing to the joined string.
        PkxConfigHolder holder = PkxConfig.create().appLicense("lic-6").crabKey("kb-6")
                .nativeAd(PlacementConfig.create(2001).defaultPriority("admob", "", "facebook")
                        .admobNativeAdId("am-n").facebookNativeAdId("fb-1", "fb-2").build())
                .nativeAd(2002)
                .bannerAd(PlacementConfig.create(2003).admobBannerAdId("amb-1").build())
                .interstitialAd(PlacementConfig.create(2004).admobInterstitialId("amis-1")
                        .applovinInterstitialId("alis-1").facebookInterstitialAdId("fbis-1").build())
                .videoAd(PlacementConfig.create(2005).build())
                .nativeAdList(PlacementConfig.create(2006).build())
                .exitOfferwallAd(PlacementConfig.create(2007).admobNativeAdId("am-exit").build())
                .build();
        // Native, banner and interstitial placements all sit in the "native" array and differ only
        // by defPri and id keys; 2005 and 2006 carry nothing but a pid.
        String file = "{\"app_license\":\"lic-6\",\"k_b\":\"kb-6\",\"native\":["
                + "{\"pid\":2001,\"defPri\":\"admob#facebook\",\"amid\":\"am-n\",\"fbids\":[\"fb-1\",\"fb-2\"]},"
                + "{\"pid\":2002,\"defPri\":\"admob#facebook\"},"
                + "{\"pid\":2003,\"defPri\":\"admobb\",\"ambids\":[\"amb-1\"]},"
                + "{\"pid\":2004,\"defPri\":\"admobis#fbis\",\"amisids\":[\"amis-1\"],\"alisids\":[\"alis-1\"],\"fbisids\":[\"fbis-1\"]}],"
                + "\"video\":[{\"pid\":2005}],\"list\":[{\"pid\":2006}],\"exit_ad\":{\"pid\":2007,\"amid\":\"am-exit\"}}";

        String fromFile = initAndDump(app, file);
        String fromBuilder = initAndDump(app, holder.toJSONString());
        // Equal dumps mean every public per-instance field agrees, not only the few checked below.
        assertEquals(fromFile, fromBuilder);
        // No reset has run since the builder's init, so this is the store built from the builder's
        // JSON.
        SettingsStore store = SettingsStore.getInstance(app);
        assertEquals(new HashSet<>(Arrays.asList(2001, 2002, 2003, 2004, 2005, 2006, 2007)), store.pidSet);
        assertEquals("admobis#fbis", store.defaultPriorities.get(2004));
        // Neither input gives 2006 a priority, so "facebook#download" is the value the store sets
        // for a list placement with none.
        assertEquals("facebook#download", store.defaultPriorities.get(2006));
        assertEquals(Arrays.asList("amb-1"), store.ambIds.get(2003));
        assertEquals("am-exit", store.amIds.get(2007));
        assertEquals("kb-6", store.kbKey);
        assertEquals("lic-6", store.getLicense());
    }

    @Test
    public void keyValuesAreFlattenedIntoThePlacement() throws Exception {
        // addKeyVal and addKeyList take any key name, here "adxid" and "isisids".
        PlacementConfigHolder holder = PlacementConfig.create(3001).addKeyVal("adxid", "adx-1")
                .addKeyList("isisids", "is-1", "is-2").build();
        JSONObject json = JsonSerializer.serialize(holder);
        assertEquals(3001, json.getInt("pid"));
        assertEquals("adx-1", json.getString("adxid"));
        assertEquals("is-2", json.getJSONArray("isisids").getString(1));
        // The extras become top-level keys of the placement object, with no nested "keyValues"
        // object.
        assertFalse(json.has("keyValues"));

        SettingsStore.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        // The store then answers getAdxId and getIsIds for 3001 from those flattened keys.
        PkxAudience.init(app, PkxConfig.create().interstitialAd(holder).build().toJSONString());
        SettingsStore store = SettingsStore.getInstance(app);
        assertEquals("adx-1", store.getAdxId(3001));
        assertEquals(Arrays.asList("is-1", "is-2"), store.getIsIds(3001));
    }

    @Test
    public void numbersAndBooleansAreWrittenAsValues() throws Exception {
        // Each public field's @KeyName value becomes its JSON key.
        JSONObject json = JsonSerializer.serialize(new Object() {
            @KeyName("time") public Long time = 1500L;
            @KeyName("rate") public Double rate = 0.5;
            @KeyName("sids") public List<Integer> sids = Arrays.asList(1201, 1202);
            @KeyName("flags") public List<Boolean> flags = Arrays.asList(true, false);
        });
        // The expected text holds 1500, 0.5, the ints and the booleans as bare JSON values, not
        // quoted strings, and also fixes the keys in field order.
        assertEquals("{\"time\":1500,\"rate\":0.5,\"sids\":[1201,1202],\"flags\":[true,false]}",
                json.toString());
    }

    /** A builder given nothing starts the SDK with no placement. */
    @Test
    public void anEmptyBuiltConfigStartsWithNoPlacement() {
        SettingsStore.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        // build() with nothing set still gives a string that init accepts.
        PkxAudience.init(app, PkxConfig.create().build().toJSONString());
        assertTrue(SettingsStore.getInstance(app).pidSet.isEmpty());
    }
}
