/*
 * A data object with one private field per reply key, a getter for each and no setters, so an
 * instance is read-only to the code that uses it. The same type nests in three lists, and each row
 * fills only the fields it needs while the rest keep their Java defaults (0, 0.0f, false, null).
 * It is Serializable, so an instance with its nested lists can be put in an Intent or Bundle
 * extra.
 */
package com.selroria.edu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 直播: a live course, and also its teacher rows (teacherList) and its lessons (towList,
 * livingList), which come back in the same shape.
 */
public class EntityLive implements Serializable {

    private int id;
    private String name;
    private String context;
    private String logo;
    private String picPath;
    private int isStar;
    private float currentPrice;
    private float sourceprice;
    /**
     * Times are kept as the strings received; nothing here parses them.
     */
    private String courseBeginTime;
    private int lessionnum;
    /**
     * Lessons already finished, out of lessionnum.
     */
    private int endCount;
    private int isLookBack;
    /**
     * Playing state of the live (or of one lesson).
     */
    private int livePlayStatu;
    private String studentCode;
    private int minute;
    private String towLiveName;
    private String towLiveBeginTime;
    private String towLiveEndTime;
    /**
     * The getter for this field is isIsOk, keeping the whole field name after the is prefix.
     */
    private boolean isOk;
    /**
     * These three lists are null when the reply leaves them out, so callers check before
     * iterating.
     */
    private List<EntityLive> teacherList;
    private List<EntityLive> towList;
    private List<EntityLive> livingList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContext() {
        return context;
    }

    public String getLogo() {
        return logo;
    }

    public String getPicPath() {
        return picPath;
    }

    public int getIsStar() {
        return isStar;
    }

    public float getCurrentPrice() {
        return currentPrice;
    }

    public float getSourceprice() {
        return sourceprice;
    }

    public String getCourseBeginTime() {
        return courseBeginTime;
    }

    public int getLessionnum() {
        return lessionnum;
    }

    public int getEndCount() {
        return endCount;
    }

    public int getIsLookBack() {
        return isLookBack;
    }

    public int getLivePlayStatu() {
        return livePlayStatu;
    }

    public String getStudentCode() {
        return studentCode;
    }

    public int getMinute() {
        return minute;
    }

    public String getTowLiveName() {
        return towLiveName;
    }

    public String getTowLiveBeginTime() {
        return towLiveBeginTime;
    }

    public String getTowLiveEndTime() {
        return towLiveEndTime;
    }

    /**
     * Named isIsOk rather than isOk, so code looking for isOk() will not find it.
     */
    public boolean isIsOk() {
        return isOk;
    }

    public List<EntityLive> getTeacherList() {
        return teacherList;
    }

    public List<EntityLive> getTowList() {
        return towList;
    }

    /**
     * Lessons come as rows of this same type, so a lesson row's own towList and livingList are
     * normally left null.
     */
    public List<EntityLive> getLivingList() {
        return livingList;
    }
}
