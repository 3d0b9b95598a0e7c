/*
 * Holds an article-list response: a status, a message and a list of articles, each with id, title,
 * description and thumb strings. Only the list and the article fields have getters.
 */
package cn.fennotix.hanfeng.bean;

import java.util.List;

//文章列表 articleList
public class ArticleBean {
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
        private String thumb;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
