/*
 * Wraps a goods reply: text resultcode and resultdesc plus a ResultBean holding goods lines in
 * oneList and an int count. It has the same shape as YxGoodsListResultBean except that the list is
 * named oneList, so the two are not interchangeable through getList().
 */
package com.norsalia.users.beans;

import java.util.List;

public class YxSearchBean {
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
        private List<YxGoodsListBean> oneList;
        private int count;
        public List<YxGoodsListBean> getOneList() { return oneList; }
        public void setOneList(List<YxGoodsListBean> oneList) { this.oneList = oneList; }
        public int getCount() { return count; }
        public void setCount(int count) { this.count = count; }
    }
}
