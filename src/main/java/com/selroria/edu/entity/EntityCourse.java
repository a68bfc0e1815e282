package com.selroria.edu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 课程: a course of a list or detail reply, also used for the lines of an order
 * (dataId, dataType, courseType and the shop* fields).
 */
public class EntityCourse implements Serializable {

    private int id;
    private int courseId;
    private String name;
    /**
     * Course description, shared as text.
     */
    private String context;
    private String mobileLogo;
    private float currentprice;
    private float sourceprice;
    /**
     * 0 for a free course, 1 for a paid one.
     */
    private int isPay;
    private int lessionnum;
    private int pageViewcount;
    private List<TeacherEntity> teacherList;
    private int dataId;
    private String dataType;
    /**
     * "COURSE" or "LIVE".
     */
    private String courseType;
    private String shopName;
    private String shopImg;
    private float price;

    public int getId() {
        return id;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getName() {
        return name;
    }

    public String getContext() {
        return context;
    }

    public String getMobileLogo() {
        return mobileLogo;
    }

    public float getCurrentprice() {
        return currentprice;
    }

    public float getSourceprice() {
        return sourceprice;
    }

    public int getIsPay() {
        return isPay;
    }

    public int getLessionnum() {
        return lessionnum;
    }

    public int getPageViewcount() {
        return pageViewcount;
    }

    public List<TeacherEntity> getTeacherList() {
        return teacherList;
    }

    public int getDataId() {
        return dataId;
    }

    public String getDataType() {
        return dataType;
    }

    public String getCourseType() {
        return courseType;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopImg() {
        return shopImg;
    }

    public float getPrice() {
        return price;
    }
}
