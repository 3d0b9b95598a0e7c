/*
 * Gson target for the pay response when pay_type is wxpay: a status, a message and one object of
 * payment parameters, each kept exactly as the server sends it.
 */
package cn.fennotix.hanfeng.bean;

import com.google.gson.annotations.SerializedName;

//微信支付参数 pay (pay_type=wxpay)
public class WxPayInfo {
    private int status;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * package is a Java keyword, so the field is named packageX and the annotation maps it
         * back to the JSON key.
         */
        @SerializedName("package")
        private String packageX;
        private String noncestr;
        private int timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public int getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
