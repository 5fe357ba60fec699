/*
 * Builds and sends one feed request. It starts from ParamBuilder's parameters for the placement
 * and adds Play Store presence, fixed sizes, paging, sid, type, version, the stored key and an
 * optional report. It encodes them into a query after baseUrl and passes the URL and the sid's
 * sign key to HttpClient. Responses arrive through FeedLoadCallback. A malformed URL is the only
 * error handled here.
 */
package com.galvotor.proguard;

import android.os.SystemClock;
import android.text.TextUtils;

import com.galvotor.CarpError;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class RequestTask implements Runnable {

    public final RequestContext loader;
    public final String baseUrl;
    public final int sid;
    public final int pageIndex;
    public final String placement;
    public final String extra;
    public final String dllVersion;

    public final ResultCallback callback;
    public final String sType;

    public RequestTask(RequestContext loader, String placement, int pageIndex, int sid, String sType, String dllVersion, String baseUrl, String extra, ResultCallback callback) {
        this.loader = loader;
        this.placement = placement;
        this.pageIndex = pageIndex;
        this.sid = sid;
        this.sType = sType;
        this.dllVersion = dllVersion;
        this.baseUrl = baseUrl;
        this.extra = extra;
        this.callback = callback;
    }

    @Override
    public void run() {
        final long startTime = SystemClock.elapsedRealtime();
        try{
            List<AudienceItem> params = ParamBuilder.build(RequestContext.getAppContext(this.loader), this.placement);
            // "play" is "1" when the Play Store package is installed and "0" otherwise.
            if(AppUtils.isPackageInstalled(RequestContext.getAppContext(this.loader), "com.android.vending")){
                params.add(new AudienceItem("play", "1"));
            }else{
                params.add(new AudienceItem("play", "0"));
            }
            // The image sizes and the page size of 20 are fixed for every request.
            params.add(new AudienceItem("res","1080*460,244*244,170*170,108*108"));
            params.add(new AudienceItem("ps",20+""));
            // pn carries pageIndex as decimal text, so page 2 sends "2".
            params.add(new AudienceItem("pn",pageIndex+""));
            //sid=当前广告的sid配置
            params.add(new AudienceItem("sid",sid+""));
            params.add(new AudienceItem("sType", sType));
            params.add(new AudienceItem("dllv", dllVersion));//报告当前dll版本号
            String token = PrefsManager.getInstance(RequestContext.getAppContext(this.loader)).getKey();
            // pk comes from PrefsManager.getKey. The per-sid sign key is fetched separately below
            // and goes to HttpClient rather than into the query.
            params.add(new AudienceItem("pk", token));

            String report = RequestContext.buildReport(this.loader, RequestContext.getAppContext(this.loader));
            // TextUtils.isEmpty treats null and "" alike, so an empty report adds no parameter.
            if(!TextUtils.isEmpty(report)){
                params.add(new AudienceItem("report",report));
            }


            String query = QueryEncoder.encode(params);
            // The URL is baseUrl followed directly by the encoded query; no separator is added
            // here.
            final URL url = new URL(baseUrl + query);
            PrefsManager prefsManager = PrefsManager.getInstance(RequestContext.getAppContext(this.loader));
            String sign_key = prefsManager.getSignKey(sid);

            // FeedLoadCallback receives this task and startTime, so it can reach the callback and
            // time the request.
            HttpClient.request(url, new FeedLoadCallback(this, startTime), sign_key);
        }catch (MalformedURLException e) {
            // Only MalformedURLException is caught. The caller gets 3001 with UNKNOW_ZC_ERROR, and
            // the event uses code -102 with the elapsed time. Any other exception leaves run
            // uncaught.
            this.callback.onFail(3001,  CarpError.UNKNOW_ZC_ERROR.getErrorMessage());
            BehaviorReporter.reportDownloadPriority(RequestContext.getAppContext(this.loader), sid, -102,  SystemClock.elapsedRealtime() - startTime, dllVersion, null);
        }
    }
}
