package com.ixvafen.bean;

public class Driver {
    public String realname, carnumber, touxiang, user_mobile;
}
