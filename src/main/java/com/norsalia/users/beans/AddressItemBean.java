/*
 * Holds one saved address of the user: contact name, sex and phone, house number, place name, full
 * address, coordinates and distance. It is Serializable, so an instance can be written through
 * Java serialization along with all its string and double fields.
 */
package com.norsalia.users.beans;

import java.io.Serializable;

/** A user's address (distance to the shop in metres). */
public class AddressItemBean implements Serializable {
    private String addressId;
    private String lbsName;
    private String houseNum;
    private String name;
    private String sex;
    private String phone;
    /**
     * Kept as text, so a caller that compares or sorts distances must parse it first, and it is
     * null when nothing was set.
     */
    private String distance;
    /**
     * The coordinates and the full address are public fields with getters but no setters, so
     * anything filling them assigns the fields directly; both doubles are 0.0 until assigned.
     */
    public double latitude;
    public double longitude;
    public String address;
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getAddressId() { return addressId; }
    public void setAddressId(String addressId) { this.addressId = addressId; }
    public String getLbsName() { return lbsName; }
    public void setLbsName(String lbsName) { this.lbsName = lbsName; }
    public String getHouseNum() { return houseNum; }
    public void setHouseNum(String houseNum) { this.houseNum = houseNum; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getDistance() { return distance; }
    public void setDistance(String distance) { this.distance = distance; }
}
