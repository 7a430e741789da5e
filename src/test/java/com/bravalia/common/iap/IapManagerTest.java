/*
 * Exercises IapManager's purchase callback using the Robolectric application and an observer that
 * records every callback. setUp builds a fresh manager and registers that observer, which turns
 * each callback into one text entry in events, so tests can assert the exact order and count of
 * notifications. The purchase tests call onPurchasesUpdated directly with a built BillingResult
 * and then check ownership and the recorded events.
 */
package com.bravalia.common.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** IapManager against the real billing library, which answers unpaid here (no Play Store). */
@RunWith(RobolectricTestRunner.class)
public class IapManagerTest {

    private static final String SANTA = "com.bravalia.unicornwear.santawear";

    /**
     * Filled by the observer registered in setUp. JUnit makes a new instance for each test, so
     * every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    private IapManager iapManager;

    @Before
    public void setUp() {
        iapManager = new IapManager(RuntimeEnvironment.getApplication());
        iapManager.register(new IapObserver() {
            @Override
            public void onIapGranted(String sku, String orderId) {
                events.add("bought " + sku);
            }

            @Override
            public void onIapGranted(Collection<String> skus) {
                events.add("granted " + skus);
            }

            @Override
            public void onIapRemoved(Collection<String> skus) {
                events.add("removed " + skus);
            }

            @Override
            public void onServiceError(IapServiceError serviceError) {
                events.add("error " + serviceError);
            }
        });
    }

    @Test
    public void aPurchaseWhoseSignatureDoesNotVerifyIsNotOwned() throws Exception {
        // The JSON marks the purchase as purchased (purchaseState 0) and acknowledged. That leaves
        // the signature check as the only thing that can keep the item from being owned.
        Purchase forged = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"" + SANTA
                + "\",\"purchaseState\":0,\"purchaseToken\":\"t\",\"acknowledged\":true}", "c2lnbmF0dXJl");
        iapManager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(forged));
        assertFalse(iapManager.hasOwnedItem(SANTA));
        // An empty list shows that neither grant callback ran for the rejected purchase.
        assertTrue(events.isEmpty());
    }

    @Test
    public void aFailedPurchaseIsReportedButACancelledOneIsNot() {
        // A user cancel with a null purchase list must add no event at all.
        iapManager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(), null);
        assertTrue(events.isEmpty());
        iapManager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR).build(), null);
        // A generic ERROR response becomes exactly one PURCHASE_FAILED service error. List
        // equality also rules out any extra events.
        assertEquals(List.of("error PURCHASE_FAILED"), events);
    }
}
