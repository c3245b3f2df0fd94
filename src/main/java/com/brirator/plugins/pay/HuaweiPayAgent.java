/*
 * Payment channel agent whose init waits for the market agent's static SDK flag and then loads the
 * fee configuration. pay() needs a completed init: it maps the request's pay id to a fee item and
 * reports the outcome through onPayFinish, carrying the item's code and description.
 */
package com.brirator.plugins.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.brirator.framework.pay.BasePayAgent;
import com.brirator.framework.pay.FeeConfig;
import com.brirator.framework.pay.PayRequest;
import com.brirator.framework.pay.PayResponse;
import com.brirator.plugins.market.HuaweiMarketAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class HuaweiPayAgent extends BasePayAgent {

    private static final String TAG = "HuaweiPayAgent";

    public static final String PAYTYPE = "huawei";
    public static final int PAYATTR = 2;
    public static final String PAYFILE = "FeeConfig_Huawei.json";

    private static boolean m_isSdkInited = false;

    @Override
    public String getName() {
        return "HuaweiPay";
    }

    @Override
    public String getPayType() {
        return PAYTYPE;
    }

    @Override
    public int getPayAttribute() {
        return PAYATTR;
    }

    @Override
    protected String getFeeConfigFileName() {
        return PAYFILE;
    }


    @Override
    public boolean init(final Activity activity) {
        if (isInited()) {
            return true;
        }
        // Returns false rather than true while the HMS connect callback hasn't fired, so init can
        // be retried later; pay() does that retry.
        if (!HuaweiMarketAgent.isSdkInited()) {
            return false;
        }

        if (!initFeeConfig()) {
            return false;
        }

        onInitFinish();
        return true;
    }

    private String genOrderNum() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        long ts = System.currentTimeMillis();
        String timeStr = String.valueOf(ts);
        String orderId = "";
        orderId += format.format(new Date(ts));
        orderId += timeStr.substring(timeStr.length() - 3, timeStr.length());
        orderId += String.format("%04d", (0xFFFFFFFFL & new Random().nextInt())).substring(0, 4);
        return orderId;
    }


    @Override
    protected void pay(final Activity activity, final PayRequest payRequest) {
        final PayResponse payResponse = genPayResponse(payRequest);
        // A payment before init triggers init and at once reports an "initing" failure instead of
        // waiting, so the caller must pay again once init succeeds.
        if (!isInited()) {
            init(activity);
            payResponse.setPayResultFail_Initing();
            onPayFinish(payRequest, payResponse);
            return;
        }

        // 商品ID即计费点对应的code
        FeeConfig.FeeItem feeItem = mFeeConfig.getFeeItem(payRequest.getPayId());
        // A pay id with no fee item, or an item with an empty code, finishes with a pay-code
        // error.
        if (feeItem == null || TextUtils.isEmpty(feeItem.getCode())) {
            payResponse.setPayResultFail_PayCodeError();
            onPayFinish(payRequest, payResponse);
            return;
        }

        String productId = feeItem.getCode();
        String productDesc = feeItem.getDesc();

        // The fee item's code is used as the product id and is copied into the response together
        // with its description.
        payResponse.setPayCode(productId);
        payResponse.setPayDesc(productDesc);
        payResponse.setPayResultFail();
        onPayFinish(payRequest, payResponse);
    }

    private String getPrice(int price) {
        if (price > 0 && price < 10) {
            return "0.0" + price;
        } else if (price >= 10 && price < 100) {
            return "0." + price;
        } else if (price >= 100) {
            return (price / 100) + "." + (price % 100 / 10) + (price % 10);
        } else {
            return "0";
        }
    }

}
