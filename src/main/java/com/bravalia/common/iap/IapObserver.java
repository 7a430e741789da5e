package com.bravalia.common.iap;

import java.util.Collection;

/**
 * Told by IapManager when items become owned, stop being owned, or the store cannot be reached.
 */
public interface IapObserver {

    /** One item was just bought; orderId is the store's order. */
    void onIapGranted(String sku, String orderId);

    /** These items are owned. */
    void onIapGranted(Collection<String> skus);

    /** These items are no longer owned. */
    void onIapRemoved(Collection<String> skus);

    void onServiceError(IapServiceError serviceError);
}
