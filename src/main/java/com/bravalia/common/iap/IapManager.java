/*
 * Tracks which store items the user owns by keeping two separate sets: items from verified Play
 * billing purchases, and items the phone has granted. Changes are reported to every registered
 * observer on the thread that caused them. Each store request goes through whenConnected, which
 * runs it at once if the billing client is ready; otherwise it queues the request behind a single
 * connection attempt. A purchase from the store counts only if it is in the PURCHASED state and
 * its signature verifies, and such purchases are acknowledged. A store query rebuilds the store
 * set, while the purchase callback only adds to it.
 */
package com.bravalia.common.iap;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.bravalia.unicornwear.CommonDefs;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The items the user owns, from the Play Store's billing service and, on the watch, from the
 * phone's grants; tells its observers of grants, removals and service errors. A purchase counts
 * only when its signature verifies against the app's public key.
 */
public class IapManager implements PurchasesUpdatedListener {

    private static final String TAG = "bravalia.iap";

    private final BillingClient billingClient;
    /**
     * A copy-on-write set, so an observer can register while a notify loop is iterating;
     * registering the same observer twice has no effect.
     */
    private final Set<IapObserver> observers = new CopyOnWriteArraySet<>();
    /**
     * Concurrent sets, so hasOwnedItem can read from any thread while the callbacks write. The two
     * sources are kept apart so that a store query never drops an item the phone granted.
     */
    private final Set<String> storeOwnedItems = ConcurrentHashMap.newKeySet();
    private final Set<String> phoneGrantedItems = ConcurrentHashMap.newKeySet();
    /**
     * Guarded by this object's monitor: whenConnected is synchronized, and the connection
     * callbacks lock IapManager.this.
     */
    private final List<Runnable> pendingRequests = new ArrayList<>();
    /**
     * Set only after a successful query, and nothing here clears it, so every later
     * checkOwnedItems call answers from memory.
     */
    private boolean storeOwnedItemsKnown;
    /**
     * True while a startConnection call is outstanding, so other requests queue behind it instead
     * of opening a second connection.
     */
    private boolean connecting;

    public IapManager(Context context) {
        // Pending purchases are accepted by the client, but isValid rejects them until their state
        // becomes PURCHASED.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
    }

    public void register(IapObserver observer) {
        observers.add(observer);
    }

    /**
     * An item counts if either set has it, so a watch whose only source is phone grants still
     * unlocks it.
     */
    public boolean hasOwnedItem(String sku) {
        return storeOwnedItems.contains(sku) || phoneGrantedItems.contains(sku);
    }

    /** Reports the owned items, asking the store only when they are not known yet. */
    public void checkOwnedItems() {
        // The cached path reports the union of both sets and never reports removals.
        if (storeOwnedItemsKnown) {
            notifyGranted(ownedItems());
        } else {
            checkOwnedItemsNoCache();
        }
    }

    /** Asks the store for the owned items, then reports grants and removals. */
    public void checkOwnedItemsNoCache() {
        whenConnected(() -> billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, purchases) -> {
            // On failure, the cached set and the known flag stay as they were.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                notifyError(IapServiceError.QUERY_FAILED);
                return;
            }
            Set<String> owned = new HashSet<>();
            for (Purchase purchase : purchases) {
                if (isValid(purchase)) {
                    owned.addAll(purchase.getSkus());
                    acknowledge(purchase);
                }
            }
            // Removed means in the old store set, gone from the store, and not granted by the
            // phone. Example: old store {A,B,C}, store now {A}, phone {C} gives removed {B}.
            Set<String> removed = new HashSet<>(storeOwnedItems);
            removed.removeAll(owned);
            removed.removeAll(phoneGrantedItems);
            // The final field is updated in place: retainAll drops stale items, then addAll adds
            // new ones.
            storeOwnedItems.retainAll(owned);
            storeOwnedItems.addAll(owned);
            storeOwnedItemsKnown = true;
            // The full union is reported on every successful query even if nothing changed, so
            // observers must tolerate repeats.
            notifyGranted(ownedItems());
            if (!removed.isEmpty()) {
                notifyRemoved(removed);
            }
        }));
    }

    /** Starts the store's purchase flow for one item. */
    public void makeIap(final Activity activity, final String sku) {
        // The item's SkuDetails are fetched first because launchBillingFlow needs them.
        whenConnected(() -> billingClient.querySkuDetailsAsync(
                SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(sku)).setType(BillingClient.SkuType.INAPP).build(),
                (result, skuDetails) -> {
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetails == null || skuDetails.isEmpty()) {
                        notifyError(IapServiceError.ITEM_UNAVAILABLE);
                        return;
                    }
                    // Only the launch is checked here; the purchase result arrives later through
                    // onPurchasesUpdated.
                    BillingResult launch = billingClient.launchBillingFlow(activity,
                            BillingFlowParams.newBuilder().setSkuDetails(skuDetails.get(0)).build());
                    if (launch.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        notifyError(IapServiceError.PURCHASE_FAILED);
                    }
                }));
    }

    /** The phone says these items are owned (the watch's path). */
    public void publishIapGrantedFromPhone(Collection<String> skus) {
        phoneGrantedItems.addAll(skus);
        notifyGranted(skus);
    }

    /** The phone says these items are no longer owned (the watch's path). */
    public void publishIapRemovedFromPhone(Collection<String> skus) {
        // The removal is reported even if the store also owns the item, so hasOwnedItem may still
        // return true afterwards.
        phoneGrantedItems.removeAll(skus);
        notifyRemoved(skus);
    }

    /**
     * A cancelled purchase is silent; any other non-OK code, or OK with a null list, reports
     * PURCHASE_FAILED.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int code = result.getResponseCode();
        if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            return;
        }
        if (code != BillingClient.BillingResponseCode.OK || purchases == null) {
            notifyError(IapServiceError.PURCHASE_FAILED);
            return;
        }
        for (Purchase purchase : purchases) {
            if (isValid(purchase)) {
                // Adds to the store set without setting the known flag. Each item is reported
                // through the single-item callback together with its order id.
                storeOwnedItems.addAll(purchase.getSkus());
                acknowledge(purchase);
                for (String sku : purchase.getSkus()) {
                    for (IapObserver observer : observers) {
                        observer.onIapGranted(sku, purchase.getOrderId());
                    }
                }
            }
        }
    }

    private Set<String> ownedItems() {
        // Returns a fresh copy, so callers get a snapshot that later changes do not affect.
        Set<String> owned = new HashSet<>(storeOwnedItems);
        owned.addAll(phoneGrantedItems);
        return owned;
    }

    /** Runs the request once the billing service is connected. */
    private synchronized void whenConnected(Runnable request) {
        // When the client is ready, the request runs at once on the calling thread, still inside
        // the lock.
        if (billingClient.isReady()) {
            request.run();
            return;
        }
        // The request is queued before the connecting check, so a request arriving mid-connection
        // is drained by that connection's callback.
        pendingRequests.add(request);
        if (connecting) {
            return;
        }
        connecting = true;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                List<Runnable> requests;
                // The queue is copied and cleared under the lock, then run after the lock is
                // released.
                synchronized (IapManager.this) {
                    connecting = false;
                    requests = new ArrayList<>(pendingRequests);
                    pendingRequests.clear();
                }
                // On setup failure, all queued requests are dropped and a single
                // SERVICE_UNAVAILABLE is reported.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.w(TAG, "billing setup failed: " + result.getDebugMessage());
                    notifyError(IapServiceError.SERVICE_UNAVAILABLE);
                    return;
                }
                for (Runnable pending : requests) {
                    pending.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the flag lets the next request start a fresh connection.
                synchronized (IapManager.this) {
                    connecting = false;
                }
                notifyError(IapServiceError.SERVICE_DISCONNECTED);
            }
        });
    }

    private void acknowledge(Purchase purchase) {
        // Acknowledges only once; the result is only logged.
        if (!purchase.isAcknowledged()) {
            billingClient.acknowledgePurchase(
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    result -> Log.d(TAG, "acknowledged " + purchase.getSkus() + ": " + result.getResponseCode()));
        }
    }

    /** A bought item whose signed data verifies against the app's public key. */
    static boolean isValid(Purchase purchase) {
        // Purchases in any other state, such as PENDING, are rejected before any crypto work.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return false;
        }
        try {
            // The public key is rebuilt from its five parts on each call and decoded as a Base64
            // X.509 RSA key.
            String key = CommonDefs.APPPUBKEY1 + CommonDefs.APPPUBKEY2 + CommonDefs.APPPUBKEY3
                    + CommonDefs.APPPUBKEY4 + CommonDefs.APPPUBKEY5;
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            // The signature covers the exact original JSON bytes, so the purchase must not be
            // re-serialized before verifying.
            verifier.update(purchase.getOriginalJson().getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(TAG, "purchase signature does not verify", e);
            return false;
        }
    }

    private void notifyGranted(Collection<String> skus) {
        for (IapObserver observer : observers) {
            observer.onIapGranted(skus);
        }
    }

    private void notifyRemoved(Collection<String> skus) {
        for (IapObserver observer : observers) {
            observer.onIapRemoved(skus);
        }
    }

    private void notifyError(IapServiceError error) {
        for (IapObserver observer : observers) {
            observer.onServiceError(error);
        }
    }
}
