/*
 * Holds a user's identity record: a status, a message and one data object with paired ids and
 * names for continent, country, college and class, plus a nested identity that has its own id and
 * name. Every field is read-only through getters except class_str.
 */
package cn.fennotix.hanfeng.bean;

//个人身份 getMyIdentity
public class ArchiveBean {
    private int status;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String continent_id;
        private String continent;
        private String country_id;
        private String country;
        private String college_id;
        private String college;
        private String class_id;
        /**
         * No field can be named class because it is a Java keyword, so the name is kept under
         * class_str and filled through setClass_str instead of with the other fields.
         */
        private String class_str;//课程名, 接口字段为class, 由页面手动赋值
        private IdentityBean identity;

        public String getId() {
            return id;
        }

        public String getContinent_id() {
            return continent_id;
        }

        public String getContinent() {
            return continent;
        }

        public String getCountry_id() {
            return country_id;
        }

        public String getCountry() {
            return country;
        }

        public String getCollege_id() {
            return college_id;
        }

        public String getCollege() {
            return college;
        }

        public String getClass_id() {
            return class_id;
        }

        public String getClass_str() {
            return class_str;
        }

        public void setClass_str(String class_str) {
            this.class_str = class_str;
        }

        public IdentityBean getIdentity() {
            return identity;
        }

        public static class IdentityBean {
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
