/*
 * Holds a list of reminder messages with six string fields each. Only content and addtime can be
 * read; the other four are stored but have no getters.
 */
package cn.fennotix.hanfeng.bean;

import java.util.List;

//提醒消息列表 getmessageList
public class MyNewsBean {
    private int status;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String description;
        private String content;
        private String userpic;
        private String addtime;

        public String getContent() {
            return content;
        }

        public String getAddtime() {
            return addtime;
        }
    }
}
