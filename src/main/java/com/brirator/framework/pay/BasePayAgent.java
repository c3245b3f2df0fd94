/*
 * Base for payment agents. LySdk.pay calls startPay, which hands the request to the subclass's
 * pay, and onPayFinish returns the result to the request's callback. initFeeConfig fills
 * mFeeConfig from a JSON asset that the subclass names.
 */
package com.brirator.framework.pay;

import android.app.Activity;

import com.brirator.framework.LySdk;
import com.brirator.framework.base.BaseAgent;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;

public abstract class BasePayAgent extends BaseAgent {

    protected FeeConfig mFeeConfig;

    public abstract String getPayType();

    public abstract int getPayAttribute();

    protected abstract String getFeeConfigFileName();

    protected abstract void pay(Activity activity, PayRequest payRequest);

    public void startPay(Activity activity, PayRequest payRequest) {
        pay(activity, payRequest);
    }

    /**
     * Any exception (missing asset, bad JSON, no Application yet) gives false. Gson returns null
     * for an empty file, which also gives false. The reader is closed in every case.
     */
    protected boolean initFeeConfig() {
        try (Reader reader = new InputStreamReader(LySdk.getInstance().getApplication().getAssets().open(getFeeConfigFileName()), "UTF-8")) {
            mFeeConfig = new Gson().fromJson(reader, FeeConfig.class);
        } catch (Exception e) {
            return false;
        }
        return mFeeConfig != null;
    }

    /**
     * Starts from the PayResponse defaults: PAY_RESULT_FAIL, with null code and description.
     */
    protected PayResponse genPayResponse(PayRequest payRequest) {
        return new PayResponse();
    }

    protected void onPayFinish(PayRequest payRequest, PayResponse payResponse) {
        payRequest.getCallback().onPayFinish(payResponse);
    }
}
