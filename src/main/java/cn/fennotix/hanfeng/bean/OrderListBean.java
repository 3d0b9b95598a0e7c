/*
 * Gson target for the order-list response: a top-level status, message and list of orders, where
 * each order carries its contacts and its plans, and each plan its flight legs. Field names are
 * the JSON keys, because Gson maps by field name and no field here uses @SerializedName. Renaming
 * a field therefore leaves it null after parsing. Apart from the one plan flag, every value is
 * only read after parsing.
 */
package cn.fennotix.hanfeng.bean;

import java.io.Serializable;
import java.util.List;

//订单列表 getOrderList
public class OrderListBean {
    /**
     * status and msg have no getters. TravelFragment reads status from the raw JSON before parsing
     * with Gson, and only a status of 1 reaches getData.
     */
    private int status;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String order_sn;
        /**
         * Unlike the top-level int status, an order's status arrives as a string, with status_desc
         * alongside it.
         */
        private String status;
        private String status_desc;
        private String addtime;
        private String departure;
        private String destination;
        private String start_date;
        private String total;
        private int unread_count;
        /**
         * Gson leaves either list null when its key is missing from the JSON, so callers check
         * before iterating.
         */
        private List<ContactsBean> contacts;
        private List<PlansBean> plans;

        public String getId() {
            return id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getStatus() {
            return status;
        }

        public String getStatus_desc() {
            return status_desc;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getDeparture() {
            return departure;
        }

        public String getDestination() {
            return destination;
        }

        public String getStart_date() {
            return start_date;
        }

        public String getTotal() {
            return total;
        }

        public int getUnread_count() {
            return unread_count;
        }

        public List<ContactsBean> getContacts() {
            return contacts;
        }

        public List<PlansBean> getPlans() {
            return plans;
        }

        public static class ContactsBean {
            private String id;
            private String username;

            public String getUsername() {
                return username;
            }
        }

        /**
         * Serializable so a plan can be written with Java serialization, for example into a
         * Bundle. This works only because LegsBean is Serializable too, since serialization walks
         * the legs list.
         */
        public static class PlansBean implements Serializable {
            private String remark;
            /**
             * This is the only field with a setter, so it can be flipped after parsing. It starts
             * false when the JSON lacks the key.
             */
            private boolean ischeck;
            private List<LegsBean> legs;

            public String getRemark() {
                return remark;
            }

            public boolean isIscheck() {
                return ischeck;
            }

            public void setIscheck(boolean ischeck) {
                this.ischeck = ischeck;
            }

            public List<LegsBean> getLegs() {
                return legs;
            }

            public static class LegsBean implements Serializable {
                private String start_time;
                private String arrive_time;
                private String start_airport;
                private String arrive_airport;
                private String airport_no;
                private String airport_type;

                public String getStart_time() {
                    return start_time;
                }

                public String getArrive_time() {
                    return arrive_time;
                }

                public String getStart_airport() {
                    return start_airport;
                }

                public String getArrive_airport() {
                    return arrive_airport;
                }

                public String getAirport_no() {
                    return airport_no;
                }
            }
        }
    }
}
