/*
 * Holds a list of themes under result, each with an id, an image URL and a name, all kept as
 * strings. result and themeList stay null when the answer lacked them.
 */
package com.norsalia.users.beans;

import java.util.List;

public class PddMainResultBean {
    private ResultBean result;
    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean {
        private List<ThemeListBean> themeList;
        public List<ThemeListBean> getThemeList() { return themeList; }
        public void setThemeList(List<ThemeListBean> themeList) { this.themeList = themeList; }

        /**
         * One theme entry; id is text, so equality checks between themes must use equals rather
         * than ==.
         */
        public static class ThemeListBean {
            private String id;
            private String imageUrl;
            private String name;
            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getImageUrl() { return imageUrl; }
            public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
        }
    }
}
