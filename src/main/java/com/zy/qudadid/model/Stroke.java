package com.zy.qudadid.model;

import java.io.Serializable;

/**
 * A trip as the order screen receives it: only the order id.
 */
public class Stroke implements Serializable {
    public String id;
}
