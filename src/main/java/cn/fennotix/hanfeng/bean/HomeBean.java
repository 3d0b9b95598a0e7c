package cn.fennotix.hanfeng.bean;

import java.util.List;

//首页数据 homeData
public class HomeBean {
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

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getPicture() {
                return picture;
            }
        }

        public static class RemindBean {
            private String id;
            private String description;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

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

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getThumb() {
                return thumb;
            }
        }
    }
}
