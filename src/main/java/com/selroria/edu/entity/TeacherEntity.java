package com.selroria.edu.entity;

import java.io.Serializable;

/**
 * Teacher row of a course (EntityCourse.getTeacherList()).
 */
public class TeacherEntity implements Serializable {

    private int id;
    private String name;
    private String picPath;
    /**
     * 0 for 高级讲师, anything else for 首席讲师.
     */
    private int isStar;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicPath() {
        return picPath;
    }

    public int getIsStar() {
        return isStar;
    }
}
