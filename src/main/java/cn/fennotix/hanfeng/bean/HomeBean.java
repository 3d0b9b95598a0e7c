/*
 * Holds the home-page response: a status, a message and one data object grouping three lists.
 * Slideshow entries carry a picture, remind entries a description, and dynamic entries an id, a
 * title and a thumb. Each nested class also has an id field, but only DynamicBean exposes it, so
 * slideshow and remind items can be shown but not told apart by id.
 */
package cn.fennotix.hanfeng.bean;

import java.util.List;

//首页数据 homeData
public class HomeBean {
    private int status;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<SlideshowBean> slideshow;
        private List<RemindBean> remind;
        private List<DynamicBean> dynamic;

        public List<SlideshowBean> getSlideshow() {
            return slideshow;
        }

        public List<RemindBean> getRemind() {
            return remind;
        }

        public List<DynamicBean> getDynamic() {
            return dynamic;
        }

        public static class SlideshowBean {
            private String id;
            private String picture;

            public String getPicture() {
                return picture;
            }
        }

        public static class RemindBean {
            private String id;
            private String description;

            public String getDescription() {
                return description;
            }
        }

        public static class DynamicBean {
            private String id;
            private String title;
            private String thumb;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getThumb() {
                return thumb;
            }
        }
    }
}
