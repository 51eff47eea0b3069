package com.ixvafen.bean;

public class Youhuiquan {
    public String id, title, value, min_total, deadline;
}
