package com.talbevan.clicker.billing;

/**
 * Stand-in for the store's billing service (an outside payment service that can't be had here).
 * It takes each purchase request and answers it unpaid. Only a test's own call to
 * setPaying(true) makes it answer paid, with a new order id and purchase token.
 */
public class BillingService {

    public interface PurchaseListener {
        void onPurchaseResult(boolean paid, String token, String orderId);
    }

    private static boolean paying = false;
    private static int orders = 0;

    public static void setPaying(boolean paying) {
        BillingService.paying = paying;
    }

    public static boolean isConnected() {
        return true;
    }

    public static void purchase(String productId, PurchaseListener listener) {
        if (paying) {
            orders++;
            listener.onPurchaseResult(true, productId + "-" + Long.toHexString(System.nanoTime()), "order-" + orders);
        } else {
            listener.onPurchaseResult(false, null, null);
        }
    }
}
