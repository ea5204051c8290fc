/*
 * A market app record with id, name, description and a selected flag. It is read-only and
 * Serializable, so it can travel in an Intent extra, as AppAddActivity receives it.
 */
package com.tordatia.po;

import java.io.Serializable;

/**
 * 应用市场的应用
 */
public class AppBean implements Serializable {
    private String ID;
    private String Name;
    private String Describe;
    private boolean selected;

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public String getDescribe() {
        return Describe;
    }

    public boolean isSelected() {
        return selected;
    }
}
