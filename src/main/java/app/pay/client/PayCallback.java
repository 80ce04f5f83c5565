package app.pay.client;

/**
 * Told the outcome of a payment made in the pay app.
 */
public interface PayCallback {
    void onPayResult(PayResult payResult);
}
