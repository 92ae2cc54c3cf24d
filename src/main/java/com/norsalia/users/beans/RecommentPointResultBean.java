/*
 * Holds a list of recommended pickup points under result, each with an id, name, address,
 * distance, logo and the time it can be picked, all strings. result and list stay null when
 * absent.
 */
package com.norsalia.users.beans;

import java.io.Serializable;
import java.util.List;

public class RecommentPointResultBean {
    private ResultBean result;
    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }
    public static class ResultBean {
        private List<ListBean> list;
        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }
        /**
         * Only the entry is Serializable, so a single point can be written through Java
         * serialization, for instance stored in an Intent extra, while the wrappers cannot.
         */
        public static class ListBean implements Serializable {
            private String pickupPointId;
            private String name;
            private String address;
            /**
             * Distance and canPickTime are text as received. Sorting by distance must parse the
             * string first, since a string sort puts "100" before "20".
             */
            private String distance;
            private String logo;
            private String canPickTime;
            public String getPickupPointId() { return pickupPointId; }
            public void setPickupPointId(String pickupPointId) { this.pickupPointId = pickupPointId; }
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
            public String getAddress() { return address; }
            public void setAddress(String address) { this.address = address; }
            public String getDistance() { return distance; }
            public void setDistance(String distance) { this.distance = distance; }
            public String getLogo() { return logo; }
            public void setLogo(String logo) { this.logo = logo; }
            public String getCanPickTime() { return canPickTime; }
            public void setCanPickTime(String canPickTime) { this.canPickTime = canPickTime; }
        }
    }
}
