/*
 * Holds a list of order comments, each with id, username, userpic, content and addtime strings.
 * Only username, content and addtime have getters, so the id and the picture are parsed but cannot
 * be read.
 */
package cn.fennotix.hanfeng.bean;

import java.util.List;

//订单留言列表 getmessageList (is_system=0, order_id)
public class MyNewBean {
    private int status;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String username;
        private String userpic;
        private String content;
        private String addtime;

        public String getUsername() {
            return username;
        }

        public String getContent() {
            return content;
        }

        public String getAddtime() {
            return addtime;
        }
    }
}
