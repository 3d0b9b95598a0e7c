/*
 * Holds a message-list response: a status, a message and a list of items, each with a title and a
 * description. Unlike the other beans here, the item id is an int rather than a string.
 */
package cn.fennotix.hanfeng.bean;

import java.util.List;

//系统消息列表 getmessageList
public class MessageBean {
    private int status;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private String description;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }
}
