/*
 * Holds a list of entries under result, each carrying one words string. result and list stay null
 * when the answer lacked them, so a caller must check both before iterating.
 */
package com.norsalia.users.beans;

import java.util.List;

public class YXHomeLoopResultInfo {
    private ResultBean result;
    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }
    public static class ResultBean {
        private List<ListBean> list;
        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }
        public static class ListBean {
            private String words;
            public String getWords() { return words; }
            public void setWords(String words) { this.words = words; }
        }
    }
}
