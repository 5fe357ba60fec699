/*
 * Parses a JSON ad configuration into per-placement maps keyed by integer pid, plus a few app-wide
 * keys and the set of every pid seen. parseJson takes the lock and hands the parsed object to
 * parse. parse walks the top-level keys and the "list", "exit_ad", "native", "offerwall",
 * "ducaller", "video", "idle", "dl_is" and "dl_video" sections. Some values are also written to
 * PrefsManager or AdPrefs. Results are merged into what earlier parses stored: many entries are
 * only replaced when the new value is non-empty. The getters read the maps directly without the
 * lock.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsStore {
    private static final String TAG = SettingsStore.class.getSimpleName();

    public static SettingsStore instance;
    /**
     * Held only by parseJson. The getters and addPid do not synchronize on it.
     */
    public final Object lock = new Object();
    /**
     * Filled by parse from "ga_k" only while still empty, so the first non-empty value is kept for
     * the life of the object. gaSecret ("ga_s") and kbKey ("k_b") follow the same rule.
     */
    public String gaKey;
    public String gaSecret;
    public String kbKey;
    public Context context;
    /**
     * One id per pid, taken from "amid" by parseAmId for the exit_ad, native and idle entries.
     */
    public Map<Integer, String> amIds;
    public Map<Integer, String> am1Ids;
    /**
     * Lists from "fbids" arrays in native and ducaller entries, each also saved through
     * PrefsManager.putFbIds.
     */
    public Map<Integer, List<String>> fbIds;
    public Map<Integer, List<String>> ambIds;
    public Map<Integer, List<String>> isbIds;
    public Map<Integer, Map<String, String>> taboolaInfo;
    /**
     * The raw "fbids" value of each "list" entry, kept as a string and returned by getFbIds.
     */
    public Map<Integer, String> listFbIds;
    public Map<Integer, List<String>> amIsIds;
    public Map<Integer, List<String>> isIsIds;
    public Map<Integer, List<String>> alIsIds;
    public Map<Integer, String> offerwallFbIds;
    public Map<Integer, List<String>> fb1Ids;
    public Map<Integer, String> adxIds;
    public Map<Integer, List<String>> fbIsIds;
    public HashSet<Integer> videoPids;
    /**
     * ad_type per pid, defaulting to 0 for native entries, 3 for video entries and 2 for the idle
     * entry.
     */
    public Map<Integer, Integer> adTypes;
    public Map<Integer, List<String>> adxIsIds;
    /**
     * Default priority string per pid. "list" entries default to "facebook#download" and native
     * entries to "isis#isb". Because parse reads "list" first, a pid present in both ends with the
     * native value.
     */
    public SparseArray<String> defaultPriorities = new SparseArray<>();
    public Map<Integer, String> buIds;
    /**
     * Set either by getLicense from the app's manifest meta-data or by parse from "app_license",
     * whichever fills it first.
     */
    public String license;
    /**
     * Every pid found in any section. The wrapper synchronizes each single add or contains call,
     * since other threads may read the set while parse runs.
     */
    public Set<Integer> pidSet = Collections.synchronizedSet(new HashSet<Integer>());

    /**
     * All maps start empty. The stored context is the one passed in, which getInstance makes the
     * application context.
     */
    public SettingsStore(Context context) {
        this.context = context;
        amIds = new HashMap<>();
        am1Ids = new HashMap<>();
        fbIds = new HashMap<>();
        ambIds = new HashMap<>();
        isbIds = new HashMap<>();
        taboolaInfo = new HashMap<>();
        new HashMap<>();
        listFbIds = new HashMap<>();
        amIsIds = new HashMap<>();
        isIsIds = new HashMap<>();
        alIsIds = new HashMap<>();
        listFbIds = new HashMap<>();
        offerwallFbIds = new HashMap<>();
        new HashMap<>();
        fb1Ids = new HashMap<>();
        adxIds = new HashMap<>();
        fbIsIds = new HashMap<>();
        videoPids = new HashSet<>();
        adTypes = new HashMap<>();
        adxIsIds = new HashMap<>();
        buIds = new HashMap<>();
    }

    /**
     * Only the first caller's context is used. Later calls return the same instance whatever
     * context they pass.
     */
    public static synchronized SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns null when the native section gave no "adxid" for this pid.
     */
    public String getAdxId(int pid) {
        return adxIds.get(pid);
    }

    /**
     * Returns null when no non-empty "isisids" list was parsed for this pid.
     */
    public List<String> getIsIds(int pid) {
        return isIsIds.get(pid);
    }

    public String getFbIds(int pid) {
        return listFbIds.get(pid);
    }

    /**
     * Keeps only the non-empty strings of "amisids" and stores the list only when at least one
     * remains. For example, ["x",""] stores ["x"], while a missing or empty array leaves any
     * earlier list for the pid in place.
     */
    public final void parseAmIsIds(JSONObject object, int pid) {
        JSONArray amisids = object.optJSONArray("amisids");

        List<String> amIsList = new ArrayList<>();
        if (amisids != null && amisids.length() > 0) {
            int amIsLen = amisids.length();
            for (int i = 0; i < amIsLen; i++) {
                String amisId = amisids.optString(i);
                if (!TextUtils.isEmpty(amisId)) {
                    amIsList.add(amisId);
                }
            }
        }
        if (amIsList.size() > 0) {
            amIsIds.put(pid, amIsList);
        }
    }

    /**
     * Same rule as parseAmIsIds, applied to the "isisids" array and the isIsIds map.
     */
    public final void parseIsIds(JSONObject object, int pid) {
        JSONArray isIsidsArray = object.optJSONArray("isisids");

        List<String> isIsList = new ArrayList<>();
        if (isIsidsArray != null && isIsidsArray.length() > 0) {
            int isIsLen = isIsidsArray.length();
            for (int i = 0; i < isIsLen; i++) {
                String isIsId = isIsidsArray.optString(i);
                if (!TextUtils.isEmpty(isIsId)) {
                    isIsList.add(isIsId);
                }
            }
        }
        if (isIsList.size() > 0) {
            this.isIsIds.put(pid, isIsList);
        }
    }

    /**
     * optString yields an empty string for a missing key, so an absent or empty "amid" leaves the
     * earlier id untouched.
     */
    public final void parseAmId(JSONObject jsonObject, int pid) {
        String amid = jsonObject.optString("amid");
        if (!TextUtils.isEmpty(amid)) {
            amIds.put(pid, amid);
        }
    }

    /**
     * Same rule as parseAmIsIds, for "adxisids" into adxIsIds.
     */
    public final void parseAdxIsIds(JSONObject object, int pid) {
        JSONArray adxIsIdsArray = object.optJSONArray("adxisids");

        List<String> adxIsIdList = new ArrayList<>();
        if (adxIsIdsArray != null && adxIsIdsArray.length() > 0) {
            int isAdxLen = adxIsIdsArray.length();
            for (int i = 0; i < isAdxLen; i++) {
                String isId = adxIsIdsArray.optString(i);
                if (!TextUtils.isEmpty(isId)) {
                    adxIsIdList.add(isId);
                }
            }
        }
        if (adxIsIdList.size() > 0) {
            this.adxIsIds.put(pid, adxIsIdList);
        }
    }

    /**
     * Same rule as parseAmIsIds, for "alisids" into alIsIds.
     */
    public final void parseAlIsIds(JSONObject object, int pid) {
        JSONArray alIsidsArray = object.optJSONArray("alisids");
        List<String> alIsIdList = new ArrayList<>();
        if (alIsidsArray != null && alIsidsArray.length() > 0) {
            int alIsLen = alIsidsArray.length();
            for (int i = 0; i < alIsLen; i++) {
                String alisId = alIsidsArray.optString(i);
                if (!TextUtils.isEmpty(alisId)) {
                    alIsIdList.add(alisId);
                }
            }
        }
        if (alIsIdList.size() > 0) {
            this.alIsIds.put(pid, alIsIdList);
        }
    }

    /**
     * Reads "app_license" from the application's manifest meta-data on first use and caches it. A
     * license already set by parse is returned without reading the manifest. The lock is taken on
     * the class object, not on the lock field.
     */
    public String getLicense() {
        if (license == null) { // 避免锁
            synchronized (SettingsStore.class) {
                String l = null;
                try {
                    ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = app.metaData;
                    l = bundle.getString("app_license");
                } catch (PackageManager.NameNotFoundException e) {
                }
                // If the package lookup fails or the key is absent, this stores null, so the next
                // call looks again.
                license = l;
                TextUtils.isEmpty(license);
            }
        }
        return license;
    }

    /**
     * Null or empty input raises IllegalArgumentException, which is not caught here and reaches
     * the caller. Malformed JSON, or a JSONException thrown part-way through parse, is swallowed.
     * In that case the values parse had already stored before the failing entry remain.
     */
    public void parseJson(String pidsJson) {
        synchronized (lock) {
            try {
                if (TextUtils.isEmpty(pidsJson)) {
                    throw new IllegalArgumentException("pidsJson cannot be null");
                }
                JSONObject allPidsObject = new JSONObject(pidsJson);
                parse(allPidsObject);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * 解析拉取到的json内容
     *
     * @param allPidsObject json
     * @throws JSONException
     */
    public void parse(JSONObject allPidsObject) throws JSONException {
        // optString returns an empty string for a missing key. The field then stays empty and can
        // be filled by a later parse.
        if (TextUtils.isEmpty(license)) {
            license = allPidsObject.optString("app_license");
        }

        if (TextUtils.isEmpty(gaKey)) {
            gaKey = allPidsObject.optString("ga_k");
        }

        if (TextUtils.isEmpty(gaSecret)) {
            gaSecret = allPidsObject.optString("ga_s");
        }

        if (TextUtils.isEmpty(kbKey)) {
            kbKey = allPidsObject.optString("k_b");
        }


        // Each entry must be an object with an integer "pid". Otherwise getJSONObject or getInt
        // throws, and the rest of parse is skipped.
        JSONArray mlist = allPidsObject.optJSONArray("list");
        if (mlist != null) {
            int len = mlist.length();
            if (listFbIds == null) {
                listFbIds = new HashMap<>(len);
            }
            for (int i = 0; i < len; i++) {
                JSONObject album = mlist.getJSONObject(i);
                int pid = album.getInt("pid");
                String fbidsString = album.optString("fbids");
                // Unlike the native lists, this always overwrites, storing an empty string when
                // "fbids" is missing.
                listFbIds.put(pid, fbidsString);
                String defPri = album.optString("defPri", "facebook#download"); // 默认优先级
                defaultPriorities.put(pid, defPri);
                addPid(pid);
            }
        }


        // optInt returns 0 for a missing pid, and only a positive pid is recorded. It is also
        // saved as "more_game_id" through PrefsManager.
        JSONObject b = allPidsObject.optJSONObject("exit_ad");
        if (b != null) {
            int b_more = b.optInt("pid");
            if (b_more > 0) {
                pidSet.add(b_more);
                parseAmId(b, b_more);
                PrefsManager.getInstance(context).putInt("more_game_id", b_more);
            }
        }


        // The app key is saved only when non-empty, so a missing key keeps whatever PrefsManager
        // held.
        String isk = allPidsObject.optString("ironsource_appkey");
        if (!TextUtils.isEmpty(isk)) {
            PrefsManager.getInstance(context).setIronSourceAppKey(isk);
        }


        // A missing native pid reads as 0, which addPid leaves out of pidSet.
        JSONArray nlist = allPidsObject.optJSONArray("native");
        if (nlist != null) {
            int natCount = nlist.length();
            for (int j = 0; j < natCount; j++) {
                JSONObject natObject = nlist.getJSONObject(j);
                int natPid = natObject.optInt("pid");
                addPid(natPid);
                // Written on every parse, so an entry without "ad_type" resets the pid's type to
                // 0.
                int type = natObject.optInt("ad_type", 0);
                adTypes.put(natPid, type);
                List<String> fbList = new ArrayList<>();
                JSONArray fbidsArray = natObject.optJSONArray("fbids");

                // A present, non-empty fbids array replaces the pid's list, even when every id is
                // blank. The same list is persisted through PrefsManager.
                if (fbidsArray != null && fbidsArray.length() > 0) {
                    int fbLen = fbidsArray.length();
                    for (int i = 0; i < fbLen; i++) {
                        String id = fbidsArray.optString(i);
                        if (!TextUtils.isEmpty(id)) {
                            fbList.add(id);
                        }
                    }
                    this.fbIds.put(natPid, fbList);
                    PrefsManager.getInstance(context).putFbIds(natPid, fbList);
                }

                String adxid = natObject.optString("adxid");
                if (!TextUtils.isEmpty(adxid)) {
                    adxIds.put(natPid, adxid);
                }

                parseAmIsIds(natObject, natPid);
                parseIsIds(natObject, natPid);
                parseAlIsIds(natObject, natPid);
                parseAdxIsIds(natObject, natPid);

                // Same filtering as the parse helpers: blank ids are dropped, and an all-blank or
                // absent array keeps the earlier list.
                JSONArray fbIsIdsArray = natObject.optJSONArray("fbisids");
                List<String> fbIsList = new ArrayList<>();
                if (fbIsIdsArray != null && fbIsIdsArray.length() > 0) {
                    int fbIsLen = fbIsIdsArray.length();
                    for (int i = 0; i < fbIsLen; i++) {
                        String is1Id = fbIsIdsArray.optString(i);
                        if (!TextUtils.isEmpty(is1Id)) {
                            fbIsList.add(is1Id);
                        }
                    }
                }
                if (fbIsList.size() > 0) {
                    fbIsIds.put(natPid, fbIsList);
                }

                // Overwrites any "list" default for the same pid, since the list section was
                // processed earlier.
                String defPri = natObject.optString("defPri", "isis#isb"); // 默认优先级
                defaultPriorities.put(natPid, defPri);


                // A non-empty "am1id" sets a second single id per pid, kept apart from amid.
                parseAmId(natObject, natPid);
                String am1id = natObject.optString("am1id");
                if (!TextUtils.isEmpty(am1id)) {
                    am1Ids.put(natPid, am1id);
                }


                // Stored only when non-empty, like the other single ids.
                String buid = natObject.optString("buid");
                if (!TextUtils.isEmpty(buid)) {
                    buIds.put(natPid, buid);
                }


                // "ambids" and, below, "isbids" follow the same rule: non-empty strings only,
                // stored only when at least one remains.
                JSONArray ambList = natObject.optJSONArray("ambids");
                List<String> ambids = new ArrayList<>();
                if (ambList != null && ambList.length() > 0) {
                    int lean = ambList.length();
                    for (int i = 0; i < lean; i++) {
                        String amb = ambList.optString(i);
                        if (!TextUtils.isEmpty(amb)) {
                            ambids.add(amb);
                        }
                    }
                }
                if (ambids.size() > 0) {
                    ambIds.put(natPid, ambids);
                }

                JSONArray isbList = natObject.optJSONArray("isbids");
                List<String> isbids = new ArrayList<>();
                if (isbList != null && isbList.length() > 0) {
                    int isbLen = isbList.length();
                    for (int i = 0; i < isbLen; i++) {
                        String isbId = isbList.optString(i);
                        if (!TextUtils.isEmpty(isbId)) {
                            isbids.add(isbId);
                        }
                    }
                }
                if (isbids.size() > 0) {
                    isbIds.put(natPid, isbids);
                }

                // Missing subkeys read as empty strings, so the stored map always holds all five
                // keys and replaces the pid's earlier map.
                JSONObject taboola = natObject.optJSONObject("taboola_info");
                if (taboola != null) {
                    Map<String, String> taboolaMap = new HashMap<>();
                    taboolaMap.put("publisher", taboola.optString("publisher"));
                    taboolaMap.put("pageType", taboola.optString("pageType"));
                    taboolaMap.put("mode", taboola.optString("mode"));
                    taboolaMap.put("placement", taboola.optString("placement"));
                    taboolaMap.put("pageUrl", taboola.optString("pageUrl"));
                    this.taboolaInfo.put(natPid, taboolaMap);
                }

                // Stored and saved through PrefsManager.putFb1Ids only when at least one non-empty
                // id remains.
                List<String> fb1List = new ArrayList<>();
                JSONArray fb1IdsArray = natObject.optJSONArray("fb1ids");

                if (fb1IdsArray != null && fb1IdsArray.length() > 0) {
                    int fb1Len = fb1IdsArray.length();
                    for (int i = 0; i < fb1Len; i++) {
                        String id = fb1IdsArray.optString(i);
                        if (!TextUtils.isEmpty(id)) {
                            fb1List.add(id);
                        }
                    }
                }
                if (fb1List.size() > 0) {
                    this.fb1Ids.put(natPid, fb1List);
                    PrefsManager.getInstance(context).putFb1Ids(natPid, fb1List);
                }
            }
        }


        // Like "list", each offerwall entry keeps "fbids" as a raw string, overwriting the
        // previous value, with pid 0 when missing.
        JSONArray offerwallList = allPidsObject.optJSONArray("offerwall");
        if (offerwallList != null) {
            int owLen = offerwallList.length();
            for (int j = 0; j < owLen; j++) {
                JSONObject offerwallObject = offerwallList.getJSONObject(j);
                int owPid = offerwallObject.optInt("pid");
                String fbids = offerwallObject.optString("fbids");
                offerwallFbIds.put(owPid, fbids);
                addPid(owPid);
            }
        }


        // DuCaller
        JSONArray ducaller = allPidsObject.optJSONArray("ducaller");
        // Any present fbids array replaces the pid's list and is saved, even when empty. For
        // example, [] stores an empty list over the earlier one, unlike the native section.
        if (ducaller != null) {
            int len = ducaller.length();
            for (int i = 0; i < len; i++) {
                JSONObject album = ducaller.getJSONObject(i);
                int pid = album.optInt("pid");
                List<String> fbList = new ArrayList<>();
                JSONArray fbidsArray = album.optJSONArray("fbids");
                if (fbidsArray != null) {
                    int fbCount = fbidsArray.length();
                    for (int j = 0; j < fbCount; j++) {
                        String fbIds = fbidsArray.optString(j);
                        if (!TextUtils.isEmpty(fbIds)) {
                            fbList.add(fbIds);
                        }
                    }
                    this.fbIds.put(pid, fbList);
                    PrefsManager.getInstance(context).putFbIds(pid, fbList);
                }
                addPid(pid);
            }
        }

        // Video pids go straight into pidSet without addPid. Each is also recorded in videoPids,
        // with ad_type defaulting to 3.
        JSONArray sdkVideoList = allPidsObject.optJSONArray("video");
        if (sdkVideoList != null) {
            int videoCount = sdkVideoList.length();
            for (int j = 0; j < videoCount; j++) {
                JSONObject video_object = sdkVideoList.getJSONObject(j);
                int video_pid = video_object.optInt("pid");
                pidSet.add(video_pid);
                int adType = video_object.optInt("ad_type", 3);
                adTypes.put(video_pid, adType);
                videoPids.add(video_pid);
            }
        }


        // Handled only for a positive pid. The idle entry reuses the native id parsers, defaults
        // ad_type to 2, and saves its pid as "idle" through PrefsManager.
        JSONObject idleObject = allPidsObject.optJSONObject("idle");
        if (idleObject != null) {
            int idpid = idleObject.optInt("pid");
            if (idpid > 0) {
                pidSet.add(idpid);
                int adType = idleObject.optInt("ad_type", 2);
                adTypes.put(idpid, adType);
                parseAmId(idleObject, idpid);
                parseAmIsIds(idleObject, idpid);
                parseAlIsIds(idleObject, idpid);
                parseAdxIsIds(idleObject, idpid);
                parseIsIds(idleObject, idpid);

                JSONArray fbIsIdsArray = idleObject.optJSONArray("fbisids");
                List<String> fbIsList = new ArrayList<>();
                if (fbIsIdsArray != null && fbIsIdsArray.length() > 0) {
                    int fbIsLen = fbIsIdsArray.length();
                    for (int i = 0; i < fbIsLen; i++) {
                        String fbIsid = fbIsIdsArray.optString(i);
                        if (!TextUtils.isEmpty(fbIsid)) {
                            fbIsList.add(fbIsid);
                        }
                    }
                }
                if (fbIsList.size() > 0) {
                    fbIsIds.put(idpid, fbIsList);
                }
                PrefsManager.getInstance(context).putInt("idle", idpid);
            }
        }


        // For a positive pid, saves it as "pid_dl_is" and the "switch" value as
        // "key_dl_is_switch_no" through AdPrefs. A missing switch is saved as 0.
        JSONObject dl_is = allPidsObject.optJSONObject("dl_is");
        if (dl_is != null) {
            int dl_is_pid = dl_is.optInt("pid");
            if (dl_is_pid > 0) {
                pidSet.add(dl_is_pid);
                AdPrefs.putInt(context, "pid_dl_is", dl_is_pid);
                AdPrefs.putInt(context, "key_dl_is_switch_no", dl_is.optInt("switch"));
            }
        }

        // Saves the pid under "pid_dl_vd", the same key name that PromoVideoManager.init reads,
        // and the "switch" value, defaulting to 0.
        JSONObject dl_video = allPidsObject.optJSONObject("dl_video");
        if (dl_video != null) {
            int dl_video_pid = dl_video.optInt("pid");
            if (dl_video_pid > 0) {
                pidSet.add(dl_video_pid);
                AdPrefs.putInt(context, "pid_dl_vd", dl_video_pid);
                AdPrefs.putInt(context, "key_dl_vd_switch", dl_video.optInt("switch"));
            }
        }


    }

    /**
     * Zero and negative pids are ignored. Adding a pid that is already present has no effect on
     * the set.
     */
    public final void addPid(int pid) {
        if (!pidSet.contains(pid) && pid > 0) {
            pidSet.add(pid);
        }
    }


}
