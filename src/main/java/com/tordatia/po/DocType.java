/*
 * An article type record with id and Comment_Name, both readable and settable through plain
 * getters and setters.
 */
package com.tordatia.po;

import java.io.Serializable;

/**
 * 文章类型
 */
public class DocType implements Serializable {
    private String ID;
    private String Comment_Name;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getComment_Name() {
        return Comment_Name;
    }

    public void setComment_Name(String comment_Name) {
        Comment_Name = comment_Name;
    }
}
