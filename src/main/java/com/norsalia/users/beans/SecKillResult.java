/*
 * Holds the answer for timed sale sessions under result. sessionList gives each session's time and
 * status, and sessionGoodsList gives, for each session time, the goods on sale as YxGoodsListBean
 * items.
 */
package com.norsalia.users.beans;

import java.util.List;

public class SecKillResult {
    private ResultBean result;
    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }
    public static class ResultBean {
        private List<SessionListBean> sessionList;
        /**
         * The two lists are separate, so a session is matched to its goods only through equal
         * sessionTime strings, and both sides must use the same text form.
         */
        private List<SessionGoods> sessionGoodsList;
        public List<SessionListBean> getSessionList() { return sessionList; }
        public void setSessionList(List<SessionListBean> sessionList) { this.sessionList = sessionList; }
        public List<SessionGoods> getSessionGoodsList() { return sessionGoodsList; }
        public void setSessionGoodsList(List<SessionGoods> sessionGoodsList) { this.sessionGoodsList = sessionGoodsList; }
        public static class SessionListBean {
            private String sessionTime;
            private String sessionStatus;
            public String getSessionTime() { return sessionTime; }
            public void setSessionTime(String sessionTime) { this.sessionTime = sessionTime; }
            public String getSessionStatus() { return sessionStatus; }
            public void setSessionStatus(String sessionStatus) { this.sessionStatus = sessionStatus; }
        }
    }
    /**
     * Declared at the outer level, unlike SessionListBean, so it is named
     * SecKillResult.SessionGoods rather than being reached through ResultBean.
     */
    public static class SessionGoods {
        private String sessionTime;
        private List<YxGoodsListBean> goodsList;
        public String getSessionTime() { return sessionTime; }
        public void setSessionTime(String sessionTime) { this.sessionTime = sessionTime; }
        public List<YxGoodsListBean> getGoodsList() { return goodsList; }
        public void setGoodsList(List<YxGoodsListBean> goodsList) { this.goodsList = goodsList; }
    }
}
