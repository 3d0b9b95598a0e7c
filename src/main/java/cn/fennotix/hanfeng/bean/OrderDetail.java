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

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String order_sn;
        private String status;
        private String status_desc;
        private String departure;
        private String destination;
        private String start_date;
        private String total;
        private List<InfoBean> ticket_info;
        private List<ContactsBean> contacts;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus_desc() {
            return status_desc;
        }

        public void setStatus_desc(String status_desc) {
            this.status_desc = status_desc;
        }

        public String getDeparture() {
            return departure;
        }

        public void setDeparture(String departure) {
            this.departure = departure;
        }

        public String getDestination() {
            return destination;
        }

        public void setDestination(String destination) {
            this.destination = destination;
        }

        public String getStart_date() {
            return start_date;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public List<InfoBean> getTicket_info() {
            return ticket_info;
        }

        public List<ContactsBean> getContacts() {
            return contacts;
        }

        public void setContacts(List<ContactsBean> contacts) {
            this.contacts = contacts;
        }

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

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getArrive_time() {
                return arrive_time;
            }

            public void setArrive_time(String arrive_time) {
                this.arrive_time = arrive_time;
            }

            public String getStart_airport() {
                return start_airport;
            }

            public void setStart_airport(String start_airport) {
                this.start_airport = start_airport;
            }

            public String getArrive_airport() {
                return arrive_airport;
            }

            public void setArrive_airport(String arrive_airport) {
                this.arrive_airport = arrive_airport;
            }

            public String getAirport_no() {
                return airport_no;
            }

            public void setAirport_no(String airport_no) {
                this.airport_no = airport_no;
            }

            public String getAirport_type() {
                return airport_type;
            }

            public void setAirport_type(String airport_type) {
                this.airport_type = airport_type;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }
        }

        public static class ContactsBean {
            private String id;
            private String username;
            private String surname;
            private String given_name;
            private String phone;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getSurname() {
                return surname;
            }

            public void setSurname(String surname) {
                this.surname = surname;
            }

            public String getGiven_name() {
                return given_name;
            }

            public void setGiven_name(String given_name) {
                this.given_name = given_name;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }
        }
    }
}
