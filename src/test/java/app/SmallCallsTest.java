/*
 * Robolectric checks of small helpers: a rate limiter driven by the shadow clock, the screen-state
 * monitor fed by broadcasts, case-insensitive key removal, codec-string builders, three calls on
 * StorageUtils.firstHandler and the ad-overlay opener. The calls list records which listener
 * callbacks ran and in what order.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import app.storage.MapKeyRemover;
import app.storage.StorageUtils;
import app.throttle.RateLimiter;
import core.AppServices;
import r3.dl0;
import r3.j32;
import r3.pz1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmallCallsTest {
    public final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the listener from listener() and by the lambda set on the overlay parcel; JUnit
     * makes a fresh instance for each test, so it starts empty every time.
     */
    public final List<String> calls = new ArrayList<>();

    @Test
    public void rateLimiterAllowsOnePerInterval() {
        RateLimiter limiter = new RateLimiter(1000);
        assertTrue(limiter.tryAcquire());
        // One millisecond short of the 1000 ms interval the second call is refused; at exactly
        // 1000 ms it passes, so reaching the boundary counts as elapsed.
        ShadowSystemClock.advanceBy(Duration.ofMillis(999));
        assertFalse(limiter.tryAcquire());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertTrue(limiter.tryAcquire());
    }

    @Test
    public void screenStateFollowsUnlockAndScreenOff() {
        context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Idling the main looper runs the queued broadcast delivery before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppServices.instance.screenStateMonitor.screenUnlocked);
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppServices.instance.screenStateMonitor.screenUnlocked);
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppServices.instance.screenStateMonitor.screenUnlocked);
    }

    @Test
    public void removesEveryKeyMatchingIgnoringCase() {
        Map<String, Integer> map = new HashMap<>(Map.of("Key", 1, "KEY", 2, "other", 3));
        // Map.of rejects null keys, so the null key is added afterwards to check that removal
        // skips it rather than failing.
        map.put(null, 4);
        // Both "Key" and "KEY" go, leaving "other" and null; the second call finds nothing and
        // returns false.
        assertTrue(MapKeyRemover.removeKeysIgnoreCase(map, "key"));
        assertTrue(map.containsKey("other") && map.containsKey(null) && map.size() == 2);
        assertFalse(MapKeyRemover.removeKeysIgnoreCase(map, "key"));
    }

    @Test
    public void buildsCodecStrings() {
        // The three ints appear as two-digit hex: 100, 0 and 40 become 64, 00 and 28.
        assertEquals("avc1.640028", StorageUtils.buildAvcCodecString(100, 0, 40));
        // Profile space 0 adds no prefix letter, tier false gives "L", and trailing zero
        // constraint bytes are dropped, leaving only B0.
        assertEquals("hvc1.1.6.L93.B0", StorageUtils.buildHevcCodecString(0, false, 1, 6, new int[]{0xB0, 0, 0, 0, 0, 0}, 93));
        // Profile space 1 puts "A" before profile 2, tier true gives "H", and constraint bytes are
        // kept up to the last non-zero one: 90.00.01.
        assertEquals("hvc1.A2.4.H120.90.00.01", StorageUtils.buildHevcCodecString(1, true, 2, 4, new int[]{0x90, 0, 1, 0, 0, 0}, 120));
    }

    @Test
    public void cipherPrimitiveAndCallback() throws Exception {
        assertEquals("AES/GCM/NoPadding", ((Cipher) StorageUtils.firstHandler.c("AES/GCM/NoPadding", null)).getAlgorithm());
        assertSame(Security.getProvider("SunJCE"), ((Cipher) StorageUtils.firstHandler.c("AES/GCM/NoPadding", Security.getProvider("SunJCE"))).getProvider());
        pz1 key = new pz1();
        assertSame(key, ((j32) StorageUtils.firstHandler.i(key)).key);
        StorageUtils.firstHandler.e(listener(null));
        assertEquals(List.of("v"), calls);
    }

    /**
     * Records each callback's name; f returns the given activity.
     */
    public dl0 listener(Activity activity) {
        return new dl0() {
            public void v() {
                calls.add("v");
            }

            public void o0() {
                calls.add("o0");
            }

            public Activity f() {
                return activity;
            }
        };
    }

    @Test
    public void adOverlayOpensThroughCallbacksOrAdActivity() {
        AdOverlayInfoParcel parcel = new AdOverlayInfoParcel();
        // With t at 4 the expected order is the k lambda ("G") and then one o0 callback, and the
        // intent in j.r is started.
        parcel.t = 4;
        parcel.k = () -> calls.add("G");
        parcel.D = listener(null);
        parcel.m = listener(null);
        parcel.j = new r2.g_2();
        parcel.j.r = new Intent("ad.CLICK").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        StorageUtils.openAdOverlay(context, parcel, false);
        assertEquals(List.of("G", "o0"), calls);
        assertEquals("ad.CLICK", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // With t at 3, v.m set and the last argument true, AdActivity is started instead, and
        // calls stays unchanged, so no callbacks run on this path.
        parcel.t = 3;
        parcel.v.m = true;
        StorageUtils.openAdOverlay(context, parcel, true);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.google.android.gms.ads.AdActivity", intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("com.google.android.gms.ads.internal.overlay.useClientJar", false));
        assertTrue(intent.getBooleanExtra("shouldCallOnOverlayOpened", false));
        Bundle bundle = intent.getBundleExtra("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo");
        assertSame(parcel, bundle.getParcelable("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        assertEquals(List.of("G", "o0"), calls);
    }
}
