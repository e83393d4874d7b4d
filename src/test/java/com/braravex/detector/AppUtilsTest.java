/*
 * Robolectric tests of AppUtils covering the request signature, device id and its salted hash,
 * channel lookup, address checks and preview-size choice. Expected hashes come from a local MD5
 * helper, so they are checked independently of the app code.
 */
package com.braravex.detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;

import com.braravex.detector.util.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A positive BigInteger printed as %032x keeps leading zeros, giving the same 32 lowercase
     * digits as a hex digest.
     */
    private static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }

    @Test
    public void theSignatureIsTheMd5OfTheSortedParametersBetweenSalts() throws Exception {
        // Inserted with start before count, yet the expected text lists count first, which proves
        // getSig sorts the keys itself.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("start", "0");
        params.put("count", "10");
        // Expected layout: ver, salt, the params sorted and joined with "&", then the salt again.
        assertEquals(md5("ver=3&YOUR_SIG_SALT&count=10&start=0&YOUR_SIG_SALT"), AppUtils.getSig(params, "3"));
        // With no params, only ver and the two salts remain.
        assertEquals(md5("ver=3&YOUR_SIG_SALT&YOUR_SIG_SALT"), AppUtils.getSig(null, "3"));
        assertNotEquals(AppUtils.getSig(params, "3"), AppUtils.getSig(new HashMap<>(), "3"));
    }

    @Test
    public void theDeviceIdIsStableAndItsSecureIsItsSaltedMd5() throws Exception {
        String id = AppUtils.getAndroidId(context);
        assertEquals(id, AppUtils.getAndroidId(context));
        // The id must be non-empty and contain no "+".
        assertFalse(id.isEmpty() || id.contains("+"));
        assertEquals(md5(id + "YOUR_DEVICE_SALT"), AppUtils.getAndroidSecure(context));
    }

    @Test
    public void theChannelWrittenIntoThePackageComesBeforeTheManifests() throws Exception {
        // The test manifest's metadata gives channel "official" with id 1.
        assertEquals("official", AppUtils.getChannelName(context));
        assertEquals(1, AppUtils.getChannelId(context));
        // Clearing the manifest metadata leaves no channel name, but the id still falls back to 1.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = null;
        assertNull(AppUtils.getChannelName(context));
        assertEquals(1, AppUtils.getChannelId(context));
        // An empty META-INF entry named channel_ plus a name inside the app's source archive
        // supplies the channel. It takes priority over the manifest, and this channel maps to id
        // 4.
        File apk = folder.newFile("app.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.putNextEntry(new ZipEntry("META-INF/channel_xiaomi"));
        }
        context.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("xiaomi", AppUtils.getChannelName(context));
        assertEquals(4, AppUtils.getChannelId(context));
    }

    @Test
    public void webAddressesAreUrlsAndIsHaveLooksAtEveryCharacter() {
        // http and https addresses count as URLs, and a market scheme does not.
        assertTrue(AppUtils.isUrl("http://www.sample-host.example/article/1.html"));
        assertTrue(AppUtils.isUrl("https://www.sample-host.example/"));
        assertFalse(AppUtils.isUrl("market://details?id=com.example.calm"));
        // The "?" is matched as itself, even when it is the last or only character.
        assertTrue(AppUtils.isHave("app.apk?", "?"));
        assertTrue(AppUtils.isHave("?", "?"));
        assertFalse(AppUtils.isHave("app.apk", "?"));
    }

    private static Camera.Size size(int width, int height) {
        // Camera.Size is an inner class that needs a Camera, so reflection passes null for the
        // outer instance.
        Camera.Size size = ReflectionHelpers.callConstructor(Camera.Size.class,
                ReflectionHelpers.ClassParameter.from(Camera.class, null),
                ReflectionHelpers.ClassParameter.from(int.class, width),
                ReflectionHelpers.ClassParameter.from(int.class, height));
        return size;
    }

    @Test
    public void thePreviewSizeIsTheFirstLandscapeOneThatFitsElseTheFirst() {
        Camera.Size wide = size(1280, 720), vga = size(640, 480), small = size(320, 240);
        // 640x480 wins, even though 320x240 comes earlier and has the same 4:3 shape.
        assertEquals(vga, AppUtils.getPropPreviewSize(Arrays.asList(wide, small, vga), 4.0 / 3, 600));
        // With no suitable size, the first one in the list is returned.
        assertEquals(wide, AppUtils.getPropPreviewSize(Arrays.asList(wide, small), 4.0 / 3, 600));
    }
}
