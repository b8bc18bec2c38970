/*
 * Checks the dashboard counts that `PrescriptionsIntentService` fetches after a sign-in through
 * the sign-in screen. A receiver for the `PRESC` local broadcast is registered first. The
 * service's work then runs directly, and the test waits until exactly one broadcast has arrived
 * before reading the counts back from `OrdersCache`. The counts depend on the remember-me token in
 * preferences. The server's member gives two refills and one order, while an unknown token leaves
 * both counts null.
 */
package com.dortevia.dortevia.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortevia.dortevia.HomeSession;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.OrdersCache;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.model.OrdersAndPrescriptions;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Job 10, counts: after the app's start (app info from the stand-in) and a sign-in, the prescriptions
 * service fetches the dashboard counts for the member's remember-me token, caches them and sends the
 * PRESC broadcast the home screen listens for.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderCountsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static OrdersAndPrescriptions fetchCounts(AtomicInteger broadcasts) throws InterruptedException {
        // Created by Robolectric but never started; the work is run by calling `onHandleWork`
        // directly with an empty intent.
        PrescriptionsIntentService service = Robolectric.buildService(PrescriptionsIntentService.class).create().get();
        service.onHandleWork(new Intent());
        // The broadcast is the signal that the counts are cached. The assertion after it requires
        // exactly one, even when the fetch fails.
        HomeSession.await(() -> broadcasts.get() > 0);
        assertEquals(1, broadcasts.get());
        return OrdersCache.getInstance().getOrders();
    }

    private static DorteviaApp signInOnScreen() throws Exception {
        com.dortevia.dortevia.testing.TestKeyStore.install();
        // The same sign-in as the screen tests, so the remember-me token the service sends is the
        // one sign-in stored.
        com.dortevia.dortevia.MainActivity main = HomeSession.signInOnScreen(stubserver.SignInEndpoints.KNOWN_USER, stubserver.SignInEndpoints.KNOWN_PASSWORD);
        HomeSession.await(() -> main.getCurrentScreen() instanceof com.dortevia.dortevia.HomeFragment);
        return (DorteviaApp) main.getApplication();
    }

    private static AtomicInteger listen(Context context) {
        AtomicInteger broadcasts = new AtomicInteger();
        // Registered before the fetch runs, so the broadcast cannot be sent before anyone listens
        // for it.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.incrementAndGet();
            }
        }, new IntentFilter("com.dortevia.dortevia.PRESC"));
        return broadcasts;
    }

    @Test
    public void signedInMemberGetsRefillAndOrderCounts() throws Exception {
        DorteviaApp app = signInOnScreen();
        AtomicInteger broadcasts = listen(app);

        OrdersAndPrescriptions counts = fetchCounts(broadcasts);

        // the stand-in member has two prescriptions ready to refill within the last twelve months
        // (a third is older) and one order ready for pick-up
        assertEquals(Integer.valueOf(2), counts.getRefills());
        // Only orders ready for pick-up are counted, which for this member gives 1.
        assertEquals(Integer.valueOf(1), counts.getOrders());
        // The service records success in preferences as well as in the cache.
        assertEquals(true, PreferencesHelper.getInstance().isPrescServiceSuccessful());
    }

    @Test
    public void unknownTokenLeavesCountsEmpty() throws Exception {
        DorteviaApp app = signInOnScreen();
        // a token the server does not know
        PreferencesHelper.getInstance().setRemembermeToken("rm-M999999");
        AtomicInteger broadcasts = listen(app);

        OrdersAndPrescriptions counts = fetchCounts(broadcasts);

        // An unknown token still leads to one broadcast, but both counts are left null rather than
        // zero.
        assertNull(counts.getRefills());
        assertNull(counts.getOrders());
    }
}
