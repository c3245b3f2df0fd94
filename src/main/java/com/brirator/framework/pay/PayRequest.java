/*
 * Immutable pair of the pay id, which is the fee-config key, and the callback that
 * BasePayAgent.onPayFinish invokes with the result.
 */
package com.brirator.framework.pay;

public class PayRequest {

    public interface PayCallback {
        void onPayFinish(PayResponse payResponse);
    }

    private final String mPayId;
    private final PayCallback mCallback;

    public PayRequest(String payId, PayCallback callback) {
        mPayId = payId;
        mCallback = callback;
    }

    public String getPayId() {
        return mPayId;
    }

    public PayCallback getCallback() {
        return mCallback;
    }
}
