/*
 * Holds a status, a message and a list of entries, each with four string fields, id, name, key and
 * value, which are read only through getters.
 */
package cn.fennotix.hanfeng.bean;

import java.util.List;

//地区/院校/课程列表 getArea_detal, getCollegelist, getCollegeDetail
public class CityBean {
    private int status;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String key;
        private String value;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
