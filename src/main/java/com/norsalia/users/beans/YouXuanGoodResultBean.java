/*
 * Wraps one result object whose list holds YxGoodsListBean goods lines; both levels are plain
 * holders, and result and list stay null until set.
 */
package com.norsalia.users.beans;

import java.util.List;

public class YouXuanGoodResultBean {
    private ResultBean result;
    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }
    public static class ResultBean {
        private List<YxGoodsListBean> list;
        public List<YxGoodsListBean> getList() { return list; }
        public void setList(List<YxGoodsListBean> list) { this.list = list; }
    }
}
