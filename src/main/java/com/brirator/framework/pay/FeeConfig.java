package com.brirator.framework.pay;

import java.util.Map;

public class FeeConfig {

    public static class FeeItem {
        private String code;
        private String desc;
        // 价格，单位分
        private int price;

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        public int getPrice() {
            return price;
        }
    }

    private Map<String, FeeItem> fees;

    public FeeItem getFeeItem(String payId) {
        return fees == null ? null : fees.get(payId);
    }
}
