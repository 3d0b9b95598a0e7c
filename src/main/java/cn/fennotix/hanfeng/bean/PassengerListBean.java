/*
 * Gson target for the passenger list: a status, a message and a list of passengers, each with name
 * parts, birthday, sex, paper_no, pictures, contact fields and an identity type. Field names are
 * the JSON keys. A passenger and its IdentityBean are both Serializable, so a whole passenger can
 * be passed through a Bundle. A nested type that was not Serializable would make that fail.
 */
package cn.fennotix.hanfeng.bean;

import java.io.Serializable;
import java.util.List;

//乘客列表 getPersonList
public class PassengerListBean {
    private int status;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String username;
        private String surname;
        private String given_name;
        private String birthday;
        private String sex;
        private String type;
        private String paper_no;
        private String end_date;
        private String photo;
        private String passport_picture;
        private String phone;
        private String email;
        /**
         * is_self is kept as the raw string from the server, so it is compared as text, not as a
         * boolean.
         */
        private String is_self;
        private IdentityBean identity;
        /**
         * This is the only mutable field, with a setter so callers can mark a passenger selected
         * after parsing. Gson leaves it false when the key is absent.
         */
        private boolean ischecked;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getSurname() {
            return surname;
        }

        public String getGiven_name() {
            return given_name;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getSex() {
            return sex;
        }

        public String getType() {
            return type;
        }

        public String getPaper_no() {
            return paper_no;
        }

        public String getEnd_date() {
            return end_date;
        }

        public String getPhoto() {
            return photo;
        }

        public String getPassport_picture() {
            return passport_picture;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public String getIs_self() {
            return is_self;
        }

        public IdentityBean getIdentity() {
            return identity;
        }

        public boolean isIschecked() {
            return ischecked;
        }

        public void setIschecked(boolean ischecked) {
            this.ischecked = ischecked;
        }

        public static class IdentityBean implements Serializable {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
