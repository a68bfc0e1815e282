/*
 * Gson models for the coaching-course API. The list and detail responses each wrap a success flag,
 * a message and an entity, and CourseListItem is used both for list rows and for the detail's
 * course field. Gson maps JSON keys to these field names directly, so renaming a field breaks the
 * mapping. A key missing from the JSON leaves the Java default: null, 0 or false.
 */
package com.selroria.edu.entity;

import java.util.List;

/**
 * Every field is filled by Gson through reflection rather than by direct writes in code.
 */
@SuppressWarnings("unused")
public class CoachCourseEntity {

    /**
     * Reservation response. Only success and message are mapped, and Gson ignores any other keys.
     */
    public static class ReserveResult {
        /**
         * code : 200
         * message : string
         * success : 200
         */

        public boolean success;

        public String message;
    }


    public static class LiveTime {
        public long time;
        public int year;
        public int month;
        public int date;
        public int day;
        public int hours;
        public int minutes;
        public int seconds;
        public int timezoneOffset;
    }

    /**
     * isStar is an int, not a boolean, so the JSON must send a number for it.
     */
    public static class TeacherBean {
        public String education;

        public int id;
        public int isStar;
        public String name;

        public String picPath;
    }

    /**
     * One course as the server sends it. The begin, end and reserve-end times stay as strings
     * here, so any date parsing is left to the caller.
     */
    public static class CourseListItem {
        public String context;


        public String name;
        /**
         * Lowercase to match the JSON key.
         */
        public double currentprice;


        public String extraContext;

        public int id;

        public String location;

        public int status;

        public String liveBeginTime;

        public String liveEndTime;


        public String mobileLogo;


        public String reserveEndTime;


        public int facePlanCount;

        public int faceReserveCount;
        public List<TeacherBean> teacherList;
    }

    /**
     * A page of courses together with its PageEntity paging data.
     */
    public static class CourseListEntity {
        public List<CourseListItem> courseList;
        public PageEntity page;
    }


    /**
     * Top-level list response that CoachCourseCallback produces. entity is null when the JSON has
     * no entity key.
     */
    public static class CourseListResult {
        /**
         * code : 200
         * message : 操作成功
         * success : true
         */


        public boolean success;
        public String message;
        public CourseListEntity entity;
    }

    /**
     * One user who made a reservation. The field names, including their spellings, must match the
     * JSON keys exactly.
     */
    public static class ReserveUser {
        /**
         * id : 0
         * bounsPoints : 0
         * userType : 0
         * nickname : string
         * password : string
         * createdate : string
         * mobileIsavalible : 0
         * emailIsavalible : 0
         * customerkey : string
         * email : string
         * mobile : string
         * isavalible : 0
         * userip : string
         * loginAccount : string
         * expenses : 2.62
         * isCreate : 0
         */

        public int id;
        public int bounsPoints;
        public int userType;
        public String nickname;
        public String password;
        public String createdate;
        public int mobileIsavalible;
        public int emailIsavalible;
        public String customerkey;
        public String email;
        public String mobile;
        public int isavalible;
        public String userip;
        public String loginAccount;
        /**
         * A double, unlike the other numeric fields, which are ints.
         */
        public double expenses;
        public int isCreate;
    }

    /**
     * Detail payload: whether a reservation exists, the course in the same shape as a list item,
     * and the users who reserved.
     */
    public static class CourseDetailEntity {
        /**
         * isReserve : true
         * reserveUserList : [{"id":0,"bounsPoints":0,"userType":0,"nickname":"string","password":"string","createdate":"string","mobileIsavalible":0,"emailIsavalible":0,"customerkey":"string","email":"string","mobile":"string","isavalible":0,"userip":"string","loginAccount":"string","expenses":2.62,"isCreate":0}]
         * userId : 52
         */

        public boolean isReserve;
        public CourseListItem course;
        public int userId;
        public List<ReserveUser> reserveUserList;
    }


    /**
     * Top-level detail response that CourseDetailEntityCallback produces.
     */
    public static class CourseDetailResult {
        /**
         * code : 200
         * message : operation success
         * success : true
         */

        public boolean success;
        public String message;
        /**
         * isReserve : true
         * reserveUserList : [{"id":0,"bounsPoints":0,"userType":0,"nickname":"string","password":"string","createdate":"string","mobileIsavalible":0,"emailIsavalible":0,"customerkey":"string","email":"string","mobile":"string","isavalible":0,"userip":"string","loginAccount":"string","expenses":2.62,"isCreate":0}]
         * userId : 52
         */

        public CourseDetailEntity entity;
    }
}
