/*
 * Robolectric tests of the bridge calls that the app answers from its own data. Each test brings
 * the activity up with UnityHost.start. It then passes calls through UnityHost.call, which idles
 * the main looper after each one. It checks the returned string, the messages logged for Unity, or
 * Robolectric's shadows of notifications, settings, preferences and started services. Work that
 * ends off the main looper is awaited by polling every 50 ms, at most 100 times, about five
 * seconds.
 */
package com.evrovex;

import static com.evrovex.UnityHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.provider.Settings;

import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void startCreatesTheChannelAndJoinsTheBridge() throws Exception {
        UnityHost.start();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals("google", notifications.getNotificationChannel("channel_id").getName());
        assertEquals("1.0", call("GetVer", ""));
        assertEquals("1", call("IsRewardLoad", ""));
    }

    @Test
    public void infoCallsAnswerFromTheApp() throws Exception {
        UnityHost.start();
        assertEquals("GG", call("GetChannel", ""));
        assertEquals("", call("GetImei", ""));
        assertEquals("", call("GetOaid", ""));
        assertEquals(MyCustomerApplication.sPositionID, call("GetPositionID", ""));
        assertEquals("0", call("IsDebug", ""));
        assertEquals("match3Battle", call("GetPkg", ""));
        assertEquals("0", call("GetCategory", ""));
        TimeZone zone = TimeZone.getDefault();
        assertEquals(zone.getDisplayName(false, TimeZone.SHORT) + zone.getID(), call("GetTimeZone", ""));
        // An empty or unknown function name answers with an empty string rather than failing.
        assertEquals("", call("", "{}"));
        assertEquals("", call("NoSuchCall", "{}"));
        // The Android ID is read from Settings.System, not Secure, and answers empty until the
        // test puts one there.
        assertEquals("", call("GetAndroidID", ""));
        Settings.System.putString(app.getContentResolver(), Settings.System.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", call("GetAndroidID", ""));
    }

    @Test
    public void advertisingIdIsEmptyWithoutPlayServices() throws Exception {
        UnityHost.start();
        // The lookup logs its failure under tag getGAID asynchronously, so the loop waits for that
        // first line.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("getGAID").isEmpty(); i++) {
            Thread.sleep(50);
        }
        // Robolectric ships no Play Services, so the lookup fails with this exception and logs
        // only its simple name.
        assertEquals("GooglePlayServicesNotAvailableException", ShadowLog.getLogsForTag("getGAID").get(0).msg);
        assertEquals("", call("GetGAID", ""));
        assertEquals("", call("GetDeviceID", ""));
    }

    @Test
    public void uidIsStoredElseAndroidIdElseRandomAndStaysTheSame() throws Exception {
        UnityHost.start();
        // With nothing stored and no Android ID, the uid is a random UUID; fromString throws if
        // the answer is not one.
        String uid = call("GetUid", "");
        UUID.fromString(uid);
        assertEquals(uid, call("GetUid", ""));
        // The uid is kept under "UID" in the preferences file match3Battle, the same name GetPkg
        // answers.
        assertEquals(uid, app.getSharedPreferences("match3Battle", Context.MODE_PRIVATE).getString("UID", null));

        // After the file is cleared, GetUid takes the Android ID as it stands; a later change and
        // a restart still give the stored a1b2c3.
        app.getSharedPreferences("match3Battle", Context.MODE_PRIVATE).edit().clear().commit();
        Settings.System.putString(app.getContentResolver(), Settings.System.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", call("GetUid", ""));
        Settings.System.putString(app.getContentResolver(), Settings.System.ANDROID_ID, "d4e5f6");
        UnityHost.start();
        assertEquals("a1b2c3", call("GetUid", ""));
    }

    @Test
    public void signIsMd5OfTheCertificatesSha1Hex() throws Exception {
        byte[] certificate = "a signing certificate".getBytes();
        // Robolectric gives the package no signing certificate, so the test sets one before start
        // reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(certificate)};
        UnityHost.start();
        // The sign is the SHA-1 of the certificate as 40 zero-padded hex digits, then the MD5 of
        // that hex text as 32 digits.
        String sha1 = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA1").digest(certificate)));
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(sha1.getBytes())));
        assertEquals(md5, call("GetSign", ""));
    }

    @Test
    public void loginGameSendsSuccessToUnity() throws Exception {
        UnityHost.start();
        assertEquals("", call("LoginGame", ""));
        List<JsonElement> params = UnityHost.params("LoginGameCallback");
        assertEquals(1, params.size());
        assertEquals("success", params.get(0).getAsJsonObject().get("msg").getAsString());
        assertEquals(0, params.get(0).getAsJsonObject().get("code").getAsInt());
    }

    @Test
    public void openRatingRequestsTheReviewFlow() throws Exception {
        UnityHost.start();
        assertEquals("", call("OpenRating", ""));
        Intent review = null;
        // The review request arrives asynchronously, so the loop polls Robolectric's started
        // services for up to about five seconds.
        for (int i = 0; i < 100 && review == null; i++) {
            Thread.sleep(50);
            review = shadowOf(app).getNextStartedService();
        }
        assertEquals("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE", review.getAction());
        assertEquals("com.android.vending", review.getPackage());
    }
}
