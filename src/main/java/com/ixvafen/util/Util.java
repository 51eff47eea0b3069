package com.ixvafen.util;

public class Util {
    /**
     * Drops spaces, tabs and line breaks, such as those Base64 puts into the encrypted request.
     */
    public static String replaceBlank(String str) {
        return str == null ? "" : str.replaceAll("\\s*|\t|\r|\n", "");
    }
}
