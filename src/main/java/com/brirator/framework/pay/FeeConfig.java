/*
 * Gson target for the fee asset: a map from pay id to an item's code and description, with the
 * private fields filled by reflection.
 */
package com.brirator.framework.pay;

import java.util.Map;

public class FeeConfig {

    public static class FeeItem {
        private String code;
        private String desc;

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }

    private Map<String, FeeItem> fees;

    /**
     * Gives null both for an unknown id and when the JSON had no fees key.
     */
    public FeeItem getFeeItem(String payId) {
        return fees == null ? null : fees.get(payId);
    }
}
