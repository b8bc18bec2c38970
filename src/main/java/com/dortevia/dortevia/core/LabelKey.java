/*
 * Six link keys, each carrying the string id that SessionManager compares against link ids.
 */
package com.dortevia.dortevia.core;

public enum LabelKey {

    LABLE1("1"),
    LABLE2("2"),
    LABLE3("3"),
    LABLE5("5"),
    LABLE6("6"),
    LABLE8("8");

    private String value;

    LabelKey(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
