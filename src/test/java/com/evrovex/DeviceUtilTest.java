/*
 * Robolectric tests of DeviceUtil. The device id is a name-based UUID of the secure Android ID
 * when there is one. Otherwise it is a random UUID, kept under "usedcar_uuid" in the app's
 * preferences and returned again. The screen size is the display's real pixel size.
 */
package com.evrovex;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {

    @Test
    public void deviceIdIsRandomWithoutAndroidIdThenStored() throws Exception {
        UnityHost.start();
        String id = DeviceUtil.getDeviceId();
        UUID.fromString(id);
        assertEquals(id, RuntimeEnvironment.getApplication()
                .getSharedPreferences(MyCustomerApplication.pkg, Context.MODE_PRIVATE).getString("usedcar_uuid", null));
        assertEquals(id, DeviceUtil.getDeviceId());
    }

    @Test
    public void deviceIdDerivesFromTheSecureAndroidId() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        UnityHost.start();
        // nameUUIDFromBytes makes an MD5-based version 3 UUID, so the same Android ID always gives
        // the same id.
        String expected = UUID.nameUUIDFromBytes("a1b2c3".getBytes(StandardCharsets.UTF_8)).toString();
        assertEquals(expected, DeviceUtil.getDeviceId());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void screenSizeIsTheDisplaysRealSize() throws Exception {
        UnityHost.start();
        // 360 by 640 dp at xhdpi, two pixels per dp, gives 720 by 1280 pixels.
        assertEquals(720, DeviceUtil.getScreenWidth());
        assertEquals(1280, DeviceUtil.getScreenHeight());
    }
}
