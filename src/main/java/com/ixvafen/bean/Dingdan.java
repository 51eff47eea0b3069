package com.ixvafen.bean;

import java.io.Serializable;

/**
 * An order. checked is the row's tick in the trip editor: "1" ticked, "0" not.
 */
public class Dingdan implements Serializable {
    public String id, oid, state, price, totalmile, driver_user_id;
    public String departure, departure_lat, departure_lng;
    public String destination, destination_lat, destination_lng;
    public String yuyueche_departtime;
    public String checked = "0";
}
