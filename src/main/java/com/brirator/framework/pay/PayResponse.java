/*
 * Mutable result that a pay agent fills in and passes to the request's callback. The result starts
 * as PAY_RESULT_FAIL, and the three setters choose among the failure codes. Code and description
 * start as null.
 */
package com.brirator.framework.pay;

public class PayResponse {

    /**
     * Callers compare these values with getPayResult; the tests expect an unknown pay id to give
     * 3.
     */
    public static final int PAY_RESULT_SUCCESS = 0;
    public static final int PAY_RESULT_FAIL = 1;
    public static final int PAY_RESULT_FAIL_INITING = 2;
    public static final int PAY_RESULT_FAIL_PAYCODE_ERROR = 3;

    private int mPayResult = PAY_RESULT_FAIL;
    private String mPayCode;
    private String mPayDesc;

    public int getPayResult() {
        return mPayResult;
    }

    public void setPayResultFail() {
        mPayResult = PAY_RESULT_FAIL;
    }

    public void setPayResultFail_Initing() {
        mPayResult = PAY_RESULT_FAIL_INITING;
    }

    public void setPayResultFail_PayCodeError() {
        mPayResult = PAY_RESULT_FAIL_PAYCODE_ERROR;
    }

    public String getPayCode() {
        return mPayCode;
    }

    public void setPayCode(String payCode) {
        mPayCode = payCode;
    }

    public String getPayDesc() {
        return mPayDesc;
    }

    public void setPayDesc(String payDesc) {
        mPayDesc = payDesc;
    }
}
