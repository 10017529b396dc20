/*
 * Named integer setting: the name is fixed at construction, while the value can be changed later
 * with setValue.
 */
package com.garviren.guitardroidlite.model2;

public class Param {

    public Param(String key, int value) {
        setName(key);
        setValue(value);
    }

    private String name;

    private void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    private int value;

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
