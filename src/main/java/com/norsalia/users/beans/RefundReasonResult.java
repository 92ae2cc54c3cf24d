/*
 * Nests ResultBean and ReasonBean, a refund reason with an id and its text content; the two outer
 * classes hold no fields of their own.
 */
package com.norsalia.users.beans;

public class RefundReasonResult {
    public static class ResultBean {
        public static class ReasonBean {
            private String id;
            private String content;
            public void setId(String id) { this.id = id; }
            public String getContent() { return content; }
            public void setContent(String content) { this.content = content; }
        }
    }
}
