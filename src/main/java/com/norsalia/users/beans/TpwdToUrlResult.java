/*
 * Holds an answer with resultcode and resultdesc, plus a result giving num_iid and keyWord, both
 * strings.
 */
package com.norsalia.users.beans;

public class TpwdToUrlResult {
    private String resultcode;
    private String resultdesc;
    private TpwdToUrlBean result;
    public String getResultcode() { return resultcode; }
    public void setResultcode(String resultcode) { this.resultcode = resultcode; }
    public String getResultdesc() { return resultdesc; }
    public void setResultdesc(String resultdesc) { this.resultdesc = resultdesc; }
    public TpwdToUrlBean getResult() { return result; }
    public void setResult(TpwdToUrlBean result) { this.result = result; }

    /**
     * Either value may be null when absent, so a caller must check before use; result itself is
     * null when nothing was set.
     */
    public static class TpwdToUrlBean {
        private String num_iid;
        private String keyWord;
        public String getNum_iid() { return num_iid; }
        public void setNum_iid(String num_iid) { this.num_iid = num_iid; }
        public String getKeyWord() { return keyWord; }
        public void setKeyWord(String keyWord) { this.keyWord = keyWord; }
    }
}
