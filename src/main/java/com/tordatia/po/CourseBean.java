/*
 * A read-only course record. CourseListAdapter shows its title and subtitle, and being
 * Serializable lets it be passed in an Intent extra.
 */
package com.tordatia.po;

import java.io.Serializable;

/**
 * 课程
 */
public class CourseBean implements Serializable {
    private String ID;
    private String Title;
    private String Subtitle;
    private String Contents;

    public String getID() {
        return ID;
    }

    public String getTitle() {
        return Title;
    }

    public String getSubtitle() {
        return Subtitle;
    }

    public String getContents() {
        return Contents;
    }
}
