/*
 * A read-only region record; AreaAdapter shows DicValue as the row text.
 */
package com.tordatia.po;

import java.io.Serializable;

/**
 * 地区
 */
public class Area implements Serializable {
    private String ID;
    private String DicValue;

    public String getID() {
        return ID;
    }

    public String getDicValue() {
        return DicValue;
    }
}
