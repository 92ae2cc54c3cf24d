/*
 * Wraps an answer with a result code and its description, plus a nested result that holds only the
 * isTbkPopup value as a string.
 */
package com.norsalia.users.beans;

public class IsTbkLinkResult {
    private String resultcode;
    private String resultdesc;
    private ResultBean result;
    public String getResultcode() { return resultcode; }
    public void setResultcode(String resultcode) { this.resultcode = resultcode; }
    public String getResultdesc() { return resultdesc; }
    public void setResultdesc(String resultdesc) { this.resultdesc = resultdesc; }
    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    /**
     * The value stays text, so any check on it is a string comparison; getResult returns null when
     * nothing was assigned.
     */
    public static class ResultBean {
        private String isTbkPopup;
        public String getIsTbkPopup() { return isTbkPopup; }
        public void setIsTbkPopup(String isTbkPopup) { this.isTbkPopup = isTbkPopup; }
    }
}
