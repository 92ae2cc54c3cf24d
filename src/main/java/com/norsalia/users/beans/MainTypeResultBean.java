/*
 * Holds a list of main types under result, each a typeId with its typeName, with resultcode beside
 * it. The list and result are null when the answer lacked them, so a caller must check both before
 * iterating.
 */
package com.norsalia.users.beans;

import java.io.Serializable;
import java.util.List;

public class MainTypeResultBean {
    private String resultcode;
    private ResultBean result;
    public String getResultcode() { return resultcode; }
    public void setResultcode(String resultcode) { this.resultcode = resultcode; }
    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }
    public static class ResultBean {
        private List<ListBean> list;
        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }
        /**
         * Only the list entry is Serializable, so a single type can be written through Java
         * serialization while the outer wrappers cannot.
         */
        public static class ListBean implements Serializable {
            private String typeId;
            private String typeName;
            public String getTypeId() { return typeId; }
            public void setTypeId(String typeId) { this.typeId = typeId; }
            public String getTypeName() { return typeName; }
            public void setTypeName(String typeName) { this.typeName = typeName; }
        }
    }
}
