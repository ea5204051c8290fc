/*
 * A read-only course type record holding an id and the CouresTyep_Name field.
 */
package com.tordatia.po;

import java.io.Serializable;

/**
 * 课程类型
 */
public class CourseTypeBean implements Serializable {
    private String ID;
    private String CouresTyep_Name;

    public String getID() {
        return ID;
    }

    public String getCouresTyep_Name() {
        return CouresTyep_Name;
    }
}
