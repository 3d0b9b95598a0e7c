/*
 * Holds the address-list response that AddressListActivity parses with Gson: a status code, a
 * message and a list of addresses. Gson fills private fields by name, so each field name must
 * match its JSON key.
 */
package cn.fennotix.hanfeng.bean;

import java.util.List;

//收货地址列表 addressList
public class AddressListBean {
    private int status;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String mobile;
        private String province;
        private String city;
        private String county;
        private String address;
        /**
         * The area ids are strings, matching the id strings that AddAddressActivity keeps and
         * sends.
         */
        private String province_id;
        private String city_id;
        private String county_id;
        /**
         * A string rather than a boolean; in the save request the flag is sent as 1 or 0.
         */
        private String is_default;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getCounty() {
            return county;
        }

        public String getAddress() {
            return address;
        }

        public String getProvince_id() {
            return province_id;
        }

        public String getCity_id() {
            return city_id;
        }

        public String getCounty_id() {
            return county_id;
        }

        public String getIs_default() {
            return is_default;
        }
    }
}
