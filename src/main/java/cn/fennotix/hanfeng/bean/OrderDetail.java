/*
 * Holds one order's detail response: a top-level int status and message, and a data object with
 * the order number, the order status and its text, the route, the start date and the total, plus
 * lists of ticket legs and contacts. Of the beans here, only this one exposes getStatus and getMsg
 * at the top level, so callers can branch on the response status from the parsed object itself.
 */
package cn.fennotix.hanfeng.bean;

import java.util.List;

//订单详情 getOrderDetail
public class OrderDetail {
    private int status;
    private String msg;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String order_sn;
        /**
         * Unlike the int status above, the order's status is a string; its readable label is
         * status_desc.
         */
        private String status;
        private String status_desc;
        private String departure;
        private String destination;
        private String start_date;
        /**
         * The total arrives as a string, so any arithmetic needs parsing first.
         */
        private String total;
        private List<InfoBean> ticket_info;
        private List<ContactsBean> contacts;

        public String getOrder_sn() {
            return order_sn;
        }

        public String getStatus() {
            return status;
        }

        public String getStatus_desc() {
            return status_desc;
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

        public List<InfoBean> getTicket_info() {
            return ticket_info;
        }

        public List<ContactsBean> getContacts() {
            return contacts;
        }

        /**
         * One entry per ticket leg in ticket_info, with departure and arrival times and airports,
         * the airport_no and airport_type values and a description, all as strings.
         */
        public static class InfoBean {
            private String start_time;
            private String arrive_time;
            private String start_airport;
            private String arrive_airport;
            private String airport_no;
            private String airport_type;
            private String description;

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

            public String getAirport_type() {
                return airport_type;
            }

            public String getDescription() {
                return description;
            }
        }

        /**
         * One entry per contact on the order. The name is available both as username and as
         * surname plus given_name, and the id is parsed but has no getter.
         */
        public static class ContactsBean {
            private String id;
            private String username;
            private String surname;
            private String given_name;
            private String phone;

            public String getUsername() {
                return username;
            }

            public String getSurname() {
                return surname;
            }

            public String getGiven_name() {
                return given_name;
            }

            public String getPhone() {
                return phone;
            }
        }
    }
}
