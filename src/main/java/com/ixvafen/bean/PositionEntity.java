package com.ixvafen.bean;

public class PositionEntity {
    public String address, city;
    public double latitude, longitude;

    public PositionEntity(String address, double latitude, double longitude, String city) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }
}
