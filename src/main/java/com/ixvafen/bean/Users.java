package com.ixvafen.bean;

public class Users {
    public String id, mobile;
}
