/*
 * Robolectric tests of the AppsFlyer attribution path. After AcbPublisherMgr.initialize,
 * AppsFlyerLib holds a conversion listener; deliver calls it with a map shaped like the server's
 * answer. Results are read back through loadPublisherData, the app's broadcast intents and the
 * AnalyticsReporter log tag. Private parsers for age, gender, prd sale point and time buckets are
 * reached by reflection. setUp rebinds AppContextHolder and clears the publisher's static instance
 * field before each test, and restoreZone resets the default time zone because one test changes
 * it.
 */
package net.vallara.common.analytics.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import net.vallara.common.analytics.publisher.AcbPublisherMgr.PublisherData;
import net.vallara.common.analytics.publisher.AcbPublisherMgr.PublisherData.Gender;
import net.vallara.common.analytics.publisher.AcbPublisherMgr.PublisherData.InstallMode;
import net.vallara.common.utils.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerPublisherTest {

    private Application app;
    /**
     * Captured when the test object is built so restoreZone can undo the Asia/Tokyo default set in
     * clickTimesFallIntoTheirBuckets; TimeZone.setDefault is JVM-wide and would otherwise leak
     * into later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Robolectric builds a fresh Application for each test, so the holder must be pointed at
        // this one before the publisher reads it.
        AppContextHolder.setApplication(app);
        // The publisher is a static singleton bound to the first Application it saw; each test
        // here has a new one, so the singleton is dropped.
        Field instance = AppsFlyerPublisher.class.getDeclaredField("instance");
        // setAccessible lets the write pass Java access checks, and set(null, ...) works because
        // instance is a static field.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Delivers conversion data the way the attribution server would. */
    private static void deliver(String... pairs) {
        Map<String, String> data = new HashMap<>();
        // Arguments are read two at a time, key then value; an odd count throws
        // ArrayIndexOutOfBoundsException at the last key, and a repeated key keeps its last value.
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        // AppsFlyerLib keeps only the last registered listener in a process-wide instance, so this
        // must follow AcbPublisherMgr.initialize in the same test; otherwise it finds no listener
        // or one left by an earlier test.
        AppsFlyerLib.getInstance().getConversionListener().onInstallConversionDataLoaded(data);
    }

    private static Object call(String name, Class<?> type, Object target, Object arg) throws Exception {
        // Looks up a one-argument method declared on AppsFlyerPublisher; target is null for static
        // parsers such as parseAgeRange and parseGender and the publisher itself for
        // extractPrdVersion.
        Method method = AppsFlyerPublisher.class.getDeclaredMethod(name, type);
        method.setAccessible(true);
        return method.invoke(target, arg);
    }

    @Test
    public void conversionDataIsRecordedAndLoaded() {
        AcbPublisherMgr.initialize(app);
        // The key AppsFlyerLib recorded from startTracking, which shows initialize started
        // tracking.
        assertEquals("ExampleFlyerKey0000", AppsFlyerLib.getInstance().getDevKey());

        // Trace: the ad set "US-[18-24-F]-prd2.3" gives age "18-24" from the bracket, F gives
        // FEMALE, and prd2.3 gives sale point "2.3".
        deliver("af_status", "Non-organic", "media_source", "example_network", "campaign", "spring",
                "adset", "US-[18-24-F]-prd2.3");

        PublisherData data = AcbPublisherMgr.loadPublisherData(app);
        assertEquals(InstallMode.NON_ORGANIC, data.getInstallMode());
        assertEquals("example_network", data.getMediaSource());
        assertEquals("18-24", data.getAge());
        assertEquals(Gender.FEMALE, data.getGender());
        assertEquals("2.3", data.getSalePoint());
        // The first broadcast the app sent must carry the AppsFlyer result action.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("hs.app.appsflyer.result", sent.getAction());

        // Recorded once: a later delivery finds the recorded flag and reports nothing again.
        deliver("af_status", "Organic", "adset", "US-[25-34-M]");
        int reports = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsReporter")) {
            // Only messages that begin with the callback result event count; other analytics lines
            // under the same tag are ignored.
            reports += item.msg.startsWith("APPSFLYER_CALLBACK_RESULT") ? 1 : 0;
        }
        assertEquals(1, reports);
    }

    @Test
    public void adSetNameGivesAgeAndGender() throws Exception {
        // A bracket "[low-high-G]" gives both age and gender, in either letter case, while a
        // bracket with no gender letter gives neither. Without a bracket, the first number becomes
        // an open range such as "25-" and words or Chinese characters decide the gender. A name
        // that holds both "male" and "female" gives MALE, and an empty name gives unknown and
        // UNKNOWN.
        String[][] cases = {
                // ad set, age, gender
                {"US-[18-24-F]-prd2.3", "18-24", "FEMALE"},
                {"[25-34-m]", "25-34", "MALE"},
                {"US-[18-24]-x", "unknown", "UNKNOWN"},
                {"US-25-F", "25-", "FEMALE"},
                {"US-male-female-30", "30-", "MALE"},
                {"广告-男-25", "25-", "MALE"},
                {"女性 人群", "unknown", "FEMALE"},
                {"", "unknown", "UNKNOWN"},
        };
        for (String[] c : cases) {
            // The ad set is the assertion message, so a failure names the case.
            assertEquals(c[0], c[1], call("parseAgeRange", String.class, null, c[0]));
            assertEquals(c[0], c[2], ((Gender) call("parseGender", String.class, null, c[0])).name());
        }
    }

    @Test
    public void salePointFollowsPrdAndFirstOneIsKept() throws Exception {
        // After setUp cleared the singleton, this builds a fresh publisher bound to this test's
        // Application.
        AppsFlyerPublisher publisher = AppsFlyerPublisher.getInstance(app);
        // A sale point is "prd" followed by digits with at most one ".digits" part: "prd2.3x"
        // stops at the letter, "prd1.2." with its trailing dot and "prd.5" both give "0", and
        // "prd7-prd9.1" takes the first match.
        assertEquals("2.3", call("extractPrdVersion", String.class, publisher, "US-prd2.3x"));
        assertEquals("0", call("extractPrdVersion", String.class, publisher, "US-prd1.2."));
        assertEquals("0", call("extractPrdVersion", String.class, publisher, "US-prd.5"));
        assertEquals("7", call("extractPrdVersion", String.class, publisher, "prd7-prd9.1"));
        assertEquals("0", call("extractPrdVersion", String.class, publisher, "US-18-24"));

        AcbPublisherMgr.initialize(app);
        // af_adset holds the text "null", so the sale point 2.3 can only come from adset; the
        // second delivery's prd5 leaves that recorded value in place.
        deliver("af_status", "Non-organic", "af_adset", "null", "adset", "A-prd2.3x");
        deliver("af_status", "Non-organic", "adset", "A-prd5");
        assertEquals("2.3", AcbPublisherMgr.loadPublisherData(app).getSalePoint());
    }

    @Test
    public void clickTimesFallIntoTheirBuckets() throws Exception {
        AppsFlyerPublisher publisher = AppsFlyerPublisher.getInstance(app);
        // Arguments are a duration in seconds and a table of bucket names; 3600 lands in a minute
        // bucket and 86400 in a day bucket.
        Method label = AppsFlyerPublisher.class.getDeclaredMethod("getBucketLabel", long.class, String[].class);
        label.setAccessible(true);
        Field installField = AppsFlyerPublisher.class.getDeclaredField("clickToInstallRanges");
        Field downloadField = AppsFlyerPublisher.class.getDeclaredField("clickToDownloadRanges");
        installField.setAccessible(true);
        downloadField.setAccessible(true);
        // get(null) reads the two tables as static fields.
        String[] install = (String[]) installField.get(null);
        String[] download = (String[]) downloadField.get(null);

        // Labels are a unit letter plus bounds. For install: 45 s is past the 30 s bucket, 75 s is
        // 1.25 min so "m_1-5", and 86400 s is one day so "d_1-2". 1000 days and any negative value
        // give "". The download table has a "downlimit" bucket for negatives and no minute
        // buckets, so 600 s stays "s_60-uplimit".
        Object[][] cases = {
                {0L, install, "s_0-10"}, {45L, install, "s_30-uplimit"}, {75L, install, "m_1-5"},
                {3600L, install, "m_60-uplimit"}, {86400L, install, "d_1-2"}, {200000L, install, "d_2-uplimit"},
                {1000L * 86400, install, ""}, {-1L, install, ""},
                {-5L, download, "s_downlimit-0"}, {5L, download, "s_5-10"}, {600L, download, "s_60-uplimit"},
        };
        for (Object[] c : cases) {
            // Each case's Long is unboxed to the long parameter by Method.invoke.
            assertEquals(String.valueOf(c[0]), c[2], label.invoke(publisher, c[0], c[1]));
        }

        // The AppsFlyer times are UTC strings read in the device's zone; the first install time is
        // shifted into that frame, so 20 s from click to install lands in "s_15-30" in any zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // A fixed epoch time in milliseconds, written as the package's firstInstallTime so the
        // publisher reads a known install moment.
        long installedAt = 1714557620000L;
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = installedAt;
        // Formats times as UTC "yyyy-MM-dd HH:mm:ss" strings, the shape the conversion map
        // carries.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Cleared so only events from the delivery below are searched.
        ShadowLog.clear();
        AcbPublisherMgr.initialize(app);
        // Click is 20 s before first install and install_time 55 s after it: click to install_time
        // is 75 s, giving "m_1-5", and click to first install is 20 s, giving "s_15-30".
        deliver("af_status", "Non-organic", "click_time", utc.format(new Date(installedAt - 20000)),
                "install_time", utc.format(new Date(installedAt + 55000)));
        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsReporter")) {
            events.append(item.msg).append('\n');
        }
        assertTrue(events.toString(), events.toString().contains("lib_1 {clicktoinstall=m_1-5}"));
        assertTrue(events.toString(), events.toString().contains("lib_1 {clicktodownloadtime=s_15-30}"));
    }
}
