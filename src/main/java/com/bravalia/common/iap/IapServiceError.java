package com.bravalia.common.iap;

/**
 * Why IapManager could not talk to the store or finish a purchase.
 */
public enum IapServiceError {
    /** The billing service could not be set up. */
    SERVICE_UNAVAILABLE,
    /** The connection to the billing service was lost. */
    SERVICE_DISCONNECTED,
    /** The owned items could not be read. */
    QUERY_FAILED,
    /** The store does not offer the item. */
    ITEM_UNAVAILABLE,
    /** The purchase did not go through. */
    PURCHASE_FAILED
}
