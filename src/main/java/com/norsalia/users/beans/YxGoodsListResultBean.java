/*
 * Wraps a goods-list reply: resultcode and resultdesc as text status, and a ResultBean with goods
 * lines and an int count. count is not checked against list.size(); it defaults to 0 and list to
 * null.
 */
package com.norsalia.users.beans;

import java.util.List;

public class YxGoodsListResultBean {
    private String resultcode;
    private String resultdesc;
    private ResultBean result;
    public String getResultcode() { return resultcode; }
    public void setResultcode(String resultcode) { this.resultcode = resultcode; }
    public String getResultdesc() { return resultdesc; }
    public void setResultdesc(String resultdesc) { this.resultdesc = resultdesc; }
    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }
    public static class ResultBean {
        private List<YxGoodsListBean> list;
        private int count;
        public List<YxGoodsListBean> getList() { return list; }
        public void setList(List<YxGoodsListBean> list) { this.list = list; }
        public int getCount() { return count; }
        public void setCount(int count) { this.count = count; }
    }
}
