/*
 * Connects the app to the AppsFlyer SDK and turns its install conversion callback into stored
 * attribution data and analytics events. startTracking starts the SDK with the configured key, and
 * initialize registers a conversion listener once on a process-wide instance that holds the
 * application context. When conversion data arrives, recordInstallConversion runs at most once per
 * preference store: it saves the raw map as JSON, logs selected fields, buckets the
 * click-to-install and click-to-download delays, extracts a sale point from the ad set name, then
 * marks itself done. loadPublisherData later reads that JSON back and derives install mode, age,
 * gender and sale point into a PublisherData. startTracking and initialize both return early when
 * the SDK classes are absent.
 */
package net.vallara.common.analytics.publisher;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.iid.InstanceID;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.vallara.common.analytics.AnalyticsReporter;
import net.vallara.common.config.AcbConfig;
import net.vallara.common.config.ConfigUpdater;
import net.vallara.common.preference.PreferenceProvider;
import net.vallara.common.preference.PreferenceStore;
import net.vallara.common.utils.AcbLog;
import net.vallara.common.utils.AppContextHolder;
import net.vallara.common.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

class AppsFlyerPublisher {

    private static AppsFlyerPublisher instance;
    /**
     * Upper bounds are exclusive and the last entry covers delays up to 1000 days; negative delays
     * match none of these ranges, so they yield an empty label.
     */
    private static final String[] clickToInstallRanges = {"s_0-10", "s_10-20", "s_20-30", "s_30-uplimit-60", "m_1-5", "m_5-10", "m_10-60", "m_60-uplimit-1440", "d_1-2", "d_2-uplimit-1000"
    };
    /**
     * The downlimit entry catches negative delays, which occur when the OS install time precedes
     * the click time.
     */
    private static final String[] clickToDownloadRanges = {"s_downlimit-0", "s_0-5", "s_5-10", "s_10-15", "s_15-30", "s_30-60", "s_60-uplimit-2147483647"
    };

    /**
     * Set before registration so repeated initialize calls never add a second listener.
     */
    private boolean listenerRegistered = false;

    // Ranges are written as unit_lower-upper or unit_lower-uplimit-upper, with units s, m and d.
    private String getBucketLabel(long time, String[] ranges) {
        // Ranges are scanned in order and the first match wins; for s, m and d the bounds are
        // scaled to seconds by 1, 60 and 86400. The returned label drops the third part, so 45
        // seconds matches s_30-uplimit-60 and returns s_30-uplimit, and 100 seconds matches m_1-5,
        // which spans 60 to 299. A time matched by no range returns an empty string.
        for (String range : ranges) {
            String[] bucketSplit = range.split("_");
            String[] digitSplit = bucketSplit[1].split("-");
            // A downlimit entry has no numeric lower bound and matches only negative times.
            if (digitSplit[0].equals("downlimit")) {
                if (time < 0) {
                    return range;
                }
            } else {
                long lowerLimit = Long.valueOf(digitSplit[0]);
                // Two parts mean lower-upper and three mean lower-uplimit-upper, so the upper
                // bound is always the last part.
                long upperLimit = Long.valueOf(digitSplit.length == 2 ? digitSplit[1] : digitSplit[2]);

                if ("s".equals(bucketSplit[0]) && time >= lowerLimit && time < upperLimit) {
                    return bucketSplit[0] + "_" + digitSplit[0] + "-" + digitSplit[1];
                }
                if ("m".equals(bucketSplit[0]) && time >= 60 * lowerLimit && time < 60 * upperLimit) {
                    return bucketSplit[0] + "_" + digitSplit[0] + "-" + digitSplit[1];
                }
                if ("d".equals(bucketSplit[0]) && time >= lowerLimit * 60 * 60 * 24 && time < 60 * upperLimit * 60 * 24) {
                    return bucketSplit[0] + "_" + digitSplit[0] + "-" + digitSplit[1];
                }
            }
        }
        return "";
    }

    public synchronized static AppsFlyerPublisher getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton does not hold on to an
            // Activity passed in.
            instance = new AppsFlyerPublisher();
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    private static boolean isAppsFlyerAvailable() {
        // Touching the class literal forces the SDK class to resolve; a NoClassDefFoundError means
        // the library is not packaged, and startTracking and initialize then do nothing.
        try {
            Class<?> aClass = AppsFlyerLib.class;
            aClass.getName();
            return true;
        } catch (NoClassDefFoundError ignored) {
            return false;
        }
    }

    public static void startTracking() {
        if (!isAppsFlyerAvailable()) {
            return;
        }
        final String devKey = AcbConfig.getString("libCommons", "Analytics", "FlyerKey");
        // Without a dev key nothing is started and only an error is logged.
        if (!TextUtils.isEmpty(devKey)) {
            final String senderId = AcbConfig.getString("libFramework", "Push", "SenderID");
            if (!TextUtils.isEmpty(senderId)) {
                //Uninstall tracking
                AppsFlyerLib.getInstance().enableUninstallTracking(senderId);
            }
            AppsFlyerLib.getInstance().startTracking(AppContextHolder.getApplication(), devKey);
            AcbLog.debug("AppsFlyerPublisher", "Start Tracking");

            // Pass the GCM token to AppsFlyer for uninstall tracking
            new Thread() {
                @Override
                public void run() {
                    // The token request blocks, so it runs on its own thread; any exception from
                    // the request or the upload is logged and otherwise ignored.
                    try {
                        String token = InstanceID.getInstance(AppContextHolder.getApplication()).getToken(senderId, "GCM", null);
                        AcbLog.info("AppsFlyerPublisher", "GCM Token obtained");
                        AppsFlyerLib.getInstance().updateServerUninstallToken(AppContextHolder.getApplication(), token);
                    } catch (Exception e) {
                        AcbLog.info("AppsFlyerPublisher", "Failed to complete token refresh" + e);
                    }
                }
            }.start();
        } else {
            AcbLog.error("AppsFlyerPublisher", "Can not start Tracking: Flyer key Empty.");
        }
    }

    private void recordInstallConversion(Map<String, String> data) {
        // The recorded flag makes this body run once per preference store; it is set at the end
        // even when the steps below fail, since each step catches its own exception and logs it as
        // an Appsflyer_onInstallConversionFailure event.
        if (!PreferenceProvider.getPreferences(context, "Appsflyer_SharedPreference").getBoolean("libappframework_key_appsflyer_recorded", false)) {

            try {
                recordFlyerMessage(data);
            } catch (Exception e) {
                AnalyticsReporter.logEvent("Appsflyer_onInstallConversionFailure", "recordFlyerMessage", Log.getStackTraceString(e));
            }

            // reportSalePoint runs before the sale point check further down, so that check sees
            // the value just saved.
            try {
                reportClickTimes(data);
                reportSalePoint(data);
            } catch (Exception e) {
                AnalyticsReporter.logEvent("Appsflyer_onInstallConversionFailure", "logAppsFlyerEvent", Log.getStackTraceString(e));
            }

            try {
                Map<String, String> record = new HashMap<String, String>();

                // The adset_id value goes only into the record; adSet is then reused for the ad
                // set name, which the age, gender and sale point checks read.
                String adSet = data.get("af_adset_id");
                if (TextUtils.isEmpty(adSet)) {
                    adSet = data.get("adset_id");
                }

                if (!TextUtils.isEmpty(adSet)) {
                    record.put("adset_id", adSet);
                }

                adSet = data.get("af_adset");
                if (TextUtils.isEmpty(adSet)) {
                    adSet = data.get("adset");
                }

                if (!TextUtils.isEmpty(adSet)) {
                    record.put("adset", adSet);
                }

                if (data != null) {
                    try {
                        StringBuilder sb = new StringBuilder();
                        for (Map.Entry<String, String> entry : data.entrySet()) {
                            // Builds a flat text form such as
                            // {media_source:x,af_status:Non-organic}; the last comma is removed,
                            // and an empty map yields no value instead.
                            sb.append(entry.getKey() + ":" + entry.getValue() + ",");
                        }
                        if (sb.length() > 0) {
                            sb.deleteCharAt(sb.length() - 1);
                            record.put("result", "{" + sb + "}");
                        } else {
                            record.put("result", "no value");
                        }
                    } catch (Exception e) {
                    }
                }


                // Each attribute that cannot be resolved adds the ad set name, or adset_null when
                // there is none, under its own key.
                if ("unknown".equals(parseAgeRange(adSet))) {
                    AcbLog.debug("AppsFlyerPublisher", "AdSet_Age_Unknown");
                    record.put("adset_age", TextUtils.isEmpty(adSet) ? "adset_null" : adSet);
                }

                if (AcbPublisherMgr.PublisherData.Gender.UNKNOWN == parseGender(adSet)) {
                    AcbLog.debug("AppsFlyerPublisher", "AdSet_Gender_Unknown");
                    record.put("adset_gendor", TextUtils.isEmpty(adSet) ? "adset_null" : adSet);
                }

                // A saved 0 counts as unknown too, since extractPrdVersion gives 0 when no version
                // follows prd.
                if ("0".equals(getSavedSalePoint()) || TextUtils.isEmpty(getSavedSalePoint())) {
                    AcbLog.debug("AppsFlyerPublisher", "AdSet_SalePoint_Unknown");
                    record.put("adset_sale_point", TextUtils.isEmpty(adSet) ? "adset_null" : adSet);
                }

                AnalyticsReporter.logEvent("APPSFLYER_CALLBACK_RESULT", record);
            } catch (Exception e) {
                AnalyticsReporter.logEvent("Appsflyer_onInstallConversionFailure", "logflurry", Log.getStackTraceString(e));
            }
            PreferenceProvider.getPreferences(context, "Appsflyer_SharedPreference").putBoolean("libappframework_key_appsflyer_recorded", true);
        }

    }

    private void reportSalePoint(Map<String, String> data) {
        // Runs only while no sale point is saved; once any value, even 0, is stored it is not
        // recomputed.
        if (data != null && 0 != data.size() && TextUtils.isEmpty(getSavedSalePoint())) {
            String adSet = data.get("af_adset");
            // A literal null string from the SDK is treated like a missing af_adset here.
            if (TextUtils.isEmpty(adSet) || "null".equalsIgnoreCase(adSet)) {
                adSet = data.get("adset");
            }
            if (!TextUtils.isEmpty(adSet)) {
                String salePointVersion = extractPrdVersion(adSet);
                Map<String, String> result = new HashMap<String, String>();
                result.put("AdSet", adSet);
                result.put("SalePoint", salePointVersion);
                AnalyticsReporter.logEvent("ResolvedSalePoint", result);
                // Saved in the default preference store rather than the AppsFlyer one, and read
                // back by getSavedSalePoint.
                PreferenceProvider.getDefault().putString("libappframework_key_adset_salepoint", salePointVersion);
            }
        }
    }

    protected static AcbPublisherMgr.PublisherData loadPublisherData(Context context) {
        final String prefKey = "libAppFramework_AppsFlyerPublisher";
        PreferenceStore preference = PreferenceProvider.getPreferences(context, "Appsflyer_SharedPreference");
        // The JSON string written by recordFlyerMessage; if it is missing or does not parse, a new
        // PublisherData is returned as is, with initialized still true and salePoint null.
        String preferenceString = preference.getString(prefKey, null);
        JSONObject jsonData = null;
        if (preferenceString != null) {
            try {
                jsonData = new JSONObject(preferenceString);
            } catch (JSONException ignored) {
            }
        }
        AcbPublisherMgr.PublisherData publisherData = new AcbPublisherMgr.PublisherData();
        if (jsonData != null) {
            // An af_status other than organic or non-organic, including a missing one, gives
            // UNKNOWN rather than the ORGANIC default.
            publisherData.setInstallMode(parseInstallMode(jsonData.optString("af_status", "")));
            publisherData.setMediaSource(jsonData.optString("media_source", ""));
            // Where both keys exist, the af_ key is tried first and the plain key is used when it
            // is empty or missing.
            String campaignId = jsonData.optString("af_c_id", "");
            if (TextUtils.isEmpty(campaignId)) {
                campaignId = jsonData.optString("campaign_id", "");
            }
            publisherData.setCampaignId(campaignId);

            publisherData.setCampaign(jsonData.optString("campaign", ""));
            publisherData.setAgency(jsonData.optString("agency", ""));

            String adSet = jsonData.optString("af_adset", "");
            if (TextUtils.isEmpty(adSet)) {
                adSet = jsonData.optString("adset", "");
            }

            publisherData.setAdGroup(jsonData.optString("adgroup", ""));
            publisherData.setAdGroupId(jsonData.optString("adgroup_id", ""));
            publisherData.setChannel(jsonData.optString("af_channel", ""));
            publisherData.setPaid(jsonData.optBoolean("is_paid", false));
            publisherData.setFacebook(jsonData.optBoolean("is_fb", false));

            // Age and gender are derived from the ad set name, not read from keys of their own.
            publisherData.setAge(parseAgeRange(adSet));
            publisherData.setGender(parseGender(adSet));

            String salePoint = getSavedSalePoint();
            // A missing sale point is reported as 0, the same value extractPrdVersion gives when
            // it finds no version.
            if (TextUtils.isEmpty(salePoint)) {
                salePoint = "0";
            }
            publisherData.setSalePoint(salePoint);

            String adId = jsonData.optString("af_ad_id", "");
            if (TextUtils.isEmpty(adId)) {
                adId = jsonData.optString("ad_id", "");
            }
            publisherData.setAdId(adId);

            publisherData.setAdSet(adSet);

            String adSetId = jsonData.optString("af_adset_id", "");
            if (TextUtils.isEmpty(adSetId)) {
                adSetId = jsonData.optString("adset_id", "");
            }
            publisherData.setAdSetId(adSetId);

            publisherData.setRawData(jsonData);

            // optString without a default returns an empty string for a missing key, so a missing
            // channel gives false.
            publisherData.setSearch("search".equalsIgnoreCase(jsonData.optString("af_channel"))
                    || "uac_search".equalsIgnoreCase(jsonData.optString("af_channel")));

            // False marks the object as built from stored data.
            publisherData.setInitialized(false);
        }
        return publisherData;
    }

    // Reads the gender from an ad set name, e.g. from "[18-24-F]" or "-male-".
    private static AcbPublisherMgr.PublisherData.Gender parseGender(String affAdSet) {
        if (TextUtils.isEmpty(affAdSet)) {
            return AcbPublisherMgr.PublisherData.Gender.UNKNOWN;
        }
        AcbPublisherMgr.PublisherData.Gender gender = AcbPublisherMgr.PublisherData.Gender.UNKNOWN;

        // Spaces are removed and the name is padded with - so a token at the start or end still
        // sits between delimiters, e.g. US - F becomes -US-F-.
        String value = "-" + affAdSet.replaceAll(" ", "") + "-";

        if (value.contains("[") && value.contains("]")) {
            // For [18-24-F] the bracket content splits into 18, 24 and F, and the third part
            // decides, ignoring case; any other third part falls through to the checks below.
            String[] split = value.substring(value.indexOf("[") + 1, value.indexOf("]")).split("-");
            if (split.length == 3) {
                if ("F".equals(split[2].toUpperCase())) {
                    return AcbPublisherMgr.PublisherData.Gender.FEMALE;
                } else if ("M".equals(split[2].toUpperCase())) {
                    return AcbPublisherMgr.PublisherData.Gender.MALE;
                }
            }
        }

        // Keeps letters, digits, parentheses and CJK ideographs, then looks for the ideograph
        // mapped to MALE before the one mapped to FEMALE.
        String stripped = value.replaceAll("[^(a-zA-Z0-9\\u4e00-\\u9fa5)]", "");

        if (stripped != null) {
            if (stripped.contains("男")) {
                return AcbPublisherMgr.PublisherData.Gender.MALE;
            } else if (stripped.contains("女")) {
                return AcbPublisherMgr.PublisherData.Gender.FEMALE;
            }
        }

        // A gender token must sit between - or + delimiters, e.g. -US-m-25- matches -m- and gives
        // MALE; the male pattern is tried first, so a name holding both tokens gives MALE, and W
        // also counts as female.
        Pattern compile = Pattern.compile("(-|\\+)(M|m|male|Male|MALE)(-|\\+)");
        Matcher matcher = compile.matcher(value);
        if (matcher.find()) {
            gender = AcbPublisherMgr.PublisherData.Gender.MALE;
        } else {
            compile = Pattern.compile("(-|\\+)(W|w|F|f|Female|female|FEMALE)(-|\\+)");
            matcher = compile.matcher(value);
            if (matcher.find()) {
                gender = AcbPublisherMgr.PublisherData.Gender.FEMALE;
            }
        }

        return gender;
    }

    // Reads the age range from an ad set name, e.g. from "[18-24-F]" or "-25-".
    private static String parseAgeRange(String affAdSet) {
        if (TextUtils.isEmpty(affAdSet)) {
            return "unknown";
        }
        String ageStr = "unknown";
        String value = "-" + affAdSet.replaceAll(" ", "") + "-";

        if (value.contains("[") && value.contains("]")) {
            String[] split = value.substring(value.indexOf("[") + 1, value.indexOf("]")).split("-");
            // For [18-24-F] this returns 18-24; bracket content that does not split into exactly
            // three parts falls through to the pattern below.
            if (split.length == 3) {
                ageStr = split[0] + "-" + split[1];
                return ageStr;
            }
        }

        // Takes the first one- or two-digit number between - or + delimiters; only the leading
        // delimiter is removed, so -US-25-f- yields 25- with the trailing - kept. Three-digit
        // numbers never match, and no match leaves unknown.
        Pattern compile = Pattern.compile("(-|\\+)[0-9]{1,2}(-|\\+)");
        Matcher matcher = compile.matcher(value);
        if (matcher.find()) {
            ageStr = matcher.group(0);
            if (ageStr.startsWith("-") || ageStr.startsWith("+")) {
                ageStr = ageStr.substring(1);
            }
        }
        return ageStr;
    }

    private void recordFlyerMessage(Map<String, String> data) {
        // Null or empty data leaves any previously stored JSON unchanged.
        if (data != null && 0 != data.size()) {
            PreferenceStore preference = PreferenceProvider.getPreferences(context, "Appsflyer_SharedPreference");
            final String prefKey = "libAppFramework_AppsFlyerPublisher";
            // The whole map is stored as one JSON object, which loadPublisherData parses back
            // under the same key.
            JSONObject jsonData = new JSONObject(data);
            preference.putString(prefKey, jsonData.toString());
            AcbLog.debug("AppsFlyerPublisher", "Record message: " + jsonData.toString());

            // Only non-empty values among these fields are logged, and the event is skipped when
            // none is present.
            Map<String, String> flyerDLReport = new HashMap<String, String>();

            String value = data.get("af_status");
            if (!TextUtils.isEmpty(value)) {
                flyerDLReport.put("af_status", value);
            }
            value = data.get("media_source");
            if (!TextUtils.isEmpty(value)) {
                flyerDLReport.put("media_source", value);
            }
            value = data.get("af_c_id");
            if (TextUtils.isEmpty(value)) {
                value = data.get("campaign_id");
            }
            if (!TextUtils.isEmpty(value)) {
                flyerDLReport.put("campaign_id", value);
            }
            value = data.get("campaign");
            if (!TextUtils.isEmpty(value)) {
                flyerDLReport.put("campaign", value);
            }
            value = data.get("agency");
            if (!TextUtils.isEmpty(value)) {
                flyerDLReport.put("agency", value);
            }
            value = data.get("af_siteid");
            if (!TextUtils.isEmpty(value)) {
                flyerDLReport.put("af_siteid", value);
            }
            value = data.get("af_channel");
            if (!TextUtils.isEmpty(value)) {
                flyerDLReport.put("af_channel", value);
            }
            if (flyerDLReport.size() > 0) {
                AnalyticsReporter.logEvent("AppsFlyerDeepLinkEvent", flyerDLReport);
            }
        }
    }

    private static String getSavedSalePoint() {
        // Empty string until reportSalePoint has saved a value.
        return PreferenceProvider.getDefault().getString("libappframework_key_adset_salepoint", "");
    }

    // Reads the version number that follows "prd" in the ad set name.
    private String extractPrdVersion(String prd) {
        String salePoint = "0";
        String prdKey = "prd";
        // Only the first, case-sensitive prd is used. For US-prd2.3.1-x the digits and dots after
        // it give 2.3.1, which the pattern matches in full and is returned; prd2. gives 2., which
        // the pattern does not match in full, and prdabc gives nothing, both yielding 0.
        int index = prd.indexOf(prdKey);
        if (index != -1) {
            prd = prd.substring(index + 3);

            if (!TextUtils.isEmpty(prd)) {
                StringBuilder salePointBuilder = new StringBuilder();
                for (char c : prd.toCharArray()) {
                    if (!((c >= '0' && c <= '9') || c == '.')) {
                        break;
                    }
                    salePointBuilder.append(c);
                }
                Pattern compile = Pattern.compile("((\\d+\\.)+\\d+)|\\d+");
                Matcher matcher = compile.matcher(salePointBuilder.toString());

                if (matcher.find() && salePointBuilder.toString().equals(matcher.group(0))) {
                    salePoint = salePointBuilder.toString();
                }
            }
        }
        return salePoint;
    }

    private static AcbPublisherMgr.PublisherData.InstallMode parseInstallMode(String status) {
        if ("non-organic".equalsIgnoreCase(status)) {
            return AcbPublisherMgr.PublisherData.InstallMode.NON_ORGANIC;
        } else if ("organic".equalsIgnoreCase(status)) {
            return AcbPublisherMgr.PublisherData.InstallMode.ORGANIC;
        }
        return AcbPublisherMgr.PublisherData.InstallMode.UNKNOWN;
    }

    /**
     * The application context set in getInstance; the instance methods use it to open the
     * AppsFlyer preference store.
     */
    private Context context;

    /**
     * Initialize.
     *
     * @param context the context
     */
    public static void initialize(Context context) {
        if (!isAppsFlyerAvailable()) {
            return;
        }
        AppsFlyerPublisher instance = AppsFlyerPublisher.getInstance(context);
        instance.registerConversionListener();
    }

    private void registerConversionListener() {
        if (!listenerRegistered) {
            listenerRegistered = true;
            // new Handler() binds to the calling thread's Looper and throws if that thread has
            // none, so initialize must run on a thread with a Looper, such as the main thread.
            final Handler handler = new Handler();
            final Context applicationContext = AppContextHolder.getContext();
            AppsFlyerLib.getInstance().registerConversionListener(applicationContext, new AppsFlyerConversionListener() {
                @Override
                public void onInstallConversionDataLoaded(final Map<String, String> conversionData) {
                    AcbLog.debug("AppsFlyerPublisher", "onInstallConversionDataLoaded" + conversionData.toString());
                    // Recording happens at most once, while the config refresh and broadcast below
                    // run on every callback; an exception from the refresh skips the broadcast and
                    // is logged instead.
                    recordInstallConversion(conversionData);
                    try {
                        ConfigUpdater.refresh();
                        AcbPublisherMgr.broadcastResult();
                    } catch (Exception e) {
                        AnalyticsReporter.logEvent("Appsflyer_onInstallConversionFailure", "refreshconfig", Log.getStackTraceString(e));
                    }
                }

                @Override
                public void onInstallConversionFailure(String errorMessage) {
                    AcbLog.debug("onInstallConversionFailure", errorMessage);
                    // An empty failure message is replaced by empty_failreason so the event always
                    // carries a value.
                    AnalyticsReporter.logEvent("Appsflyer_onInstallConversionFailure", "fail_Reason", TextUtils.isEmpty(errorMessage) ? "empty_failreason" : errorMessage);
                }

                @Override
                public void onAppOpenAttribution(final Map<String, String> conversionData) {
                    AcbLog.debug("onAppOpenAttribution", conversionData.toString());
                }

                @Override
                public void onAttributionFailure(final String errorMessage) {
                    AcbLog.debug("onAttributionFailure", errorMessage);
                }

            });
        }
    }

    private void reportClickTimes(Map<String, String> data) {
        if (data != null && 0 != data.size()) {

            // Parses in the device's default time zone and locale; click_time and install_time are
            // expected in this form.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            PreferenceStore pref = PreferenceProvider.getPreferences(context, "Appsflyer_SharedPreference");
            // This flag is separate from the recorded one and is set only after both buckets are
            // reported, so any early return below leaves it clear.
            if (!pref.getBoolean("HasReportAppsflyerClickEvent", false)) {
                String clickTime = data.get("click_time");
                String installTime = data.get("install_time");

                AcbLog.debug("AppsFlyerPublisher", "ClickTime: " + clickTime);
                AcbLog.debug("AppsFlyerPublisher", "InstallTime: " + installTime);

                if (!TextUtils.isEmpty(clickTime) && !TextUtils.isEmpty(installTime)) {
                    long firstInstallTime;
                    try {
                        final Context context = AppContextHolder.getContext();
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        // The OS install time of the package, passed through
                        // TimeUtils.convertTime, becomes the end point of the click-to-download
                        // delay.
                        firstInstallTime = TimeUtils.convertTime(packageInfo.firstInstallTime);
                        AcbLog.debug("AppsFlyerPublisher", "FirstInstallTime: " + formatter.format(firstInstallTime));
                    } catch (PackageManager.NameNotFoundException e1) {
                        AcbLog.debug("AppsFlyerPublisher", "FirstInstallTime: No Value");
                        e1.printStackTrace();
                        return;
                    }
                    // Parsing with a ParsePosition returns null instead of throwing on text it
                    // cannot read; if either date is null the method returns without reporting.
                    ParsePosition pos = new ParsePosition(0);
                    Date clickDate = formatter.parse(clickTime, pos);
                    if (clickDate == null) {
                        AcbLog.debug("AppsFlyerPublisher", "ClickTimeNoResolved: " + clickTime);
                    }

                    pos = new ParsePosition(0);
                    Date installDate = formatter.parse(installTime, pos);
                    if (installDate == null) {
                        AcbLog.debug("AppsFlyerPublisher", "InstallTimeNoResolved: " + installTime);
                    }

                    if (clickDate == null || installDate == null) {
                        return;
                    }

                    // Delays are in whole seconds: a click at 12:00:00 and an install at 12:00:25
                    // give 25, which falls in s_20-30.
                    long clickToInstallTime = (installDate.getTime() - clickDate.getTime()) / 1000;
                    // This delay is negative when the OS install time is earlier than the click,
                    // which the downlimit entry of the download ranges covers.
                    long clickToDownloadTime = (firstInstallTime - clickDate.getTime()) / 1000;

                    String clickToInstallBucket = getBucketLabel(clickToInstallTime, clickToInstallRanges);
                    if (TextUtils.isEmpty(clickToInstallBucket)) {
                        AcbLog.debug("AppsFlyerPublisher", "ClickToInstallTime - empty: " + clickToInstallTime);
                    } else {
                        AcbLog.debug("AppsFlyerPublisher", "ClickToInstallTime: " + clickToInstallBucket);
                    }

                    Map<String, Object> map = new HashMap<>();
                    map.put("clicktoinstall", clickToInstallBucket);
                    // Each bucket goes out as its own lib_1 event with a single key, and an
                    // unmatched delay is sent as an empty string.
                    AnalyticsReporter.reportEvent("lib_1", map);

                    String clickToDownloadBucket = getBucketLabel(clickToDownloadTime, clickToDownloadRanges);
                    if (TextUtils.isEmpty(clickToDownloadBucket)) {
                        AcbLog.debug("AppsFlyerPublisher", "ClickToDownloadTime - empty: " + clickToDownloadTime);
                    } else {
                        AcbLog.debug("AppsFlyerPublisher", "ClickToDownloadTime: " + clickToDownloadBucket);
                    }

                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("clicktodownloadtime", clickToDownloadBucket);
                    AnalyticsReporter.reportEvent("lib_1", map2);

                    pref.putBoolean("HasReportAppsflyerClickEvent", true);
                }
            }
        }
    }
}
