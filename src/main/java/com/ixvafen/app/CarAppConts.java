package com.ixvafen.app;

/**
 * Server addresses. Both point at the backend on this machine; base_url is followed by "c=…&a=…".
 */
public class CarAppConts {
    public static String base_url = "http://127.0.0.1:8089/index.php?";
    public static String pay_url = "http://127.0.0.1:8089/pingxx/api/pay.php";
}
