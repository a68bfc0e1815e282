/*
 * One shape shared by many replies and their nested rows; fields hold what a reply sent and
 * getters read them back. Only id, name, subjectId and subjectName have setters, so besides the
 * public isChecked flag those four are the only fields client code can change. Nested lists use
 * this same type and form trees, such as subjects inside childSubjectList and chapters in
 * courseKpoints with their sections in childKpoints. As a Serializable, an instance can be put in
 * an Intent extra only if every object nested in it is Serializable too.
 */
package com.selroria.edu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of most replies (PublicEntity.entity) and also the rows inside them: course detail, chapter
 * and section, banner, comment, user, teacher, subject, order payment and app version. Each reply
 * fills only the fields it is about.
 */
public class EntityPublic implements Serializable {

    /**
     * 下载时的勾选状态: set on the client when a lesson is picked, never sent by the server.
     */
    public boolean isChecked;
    /**
     * id and name are read by every kind of row, so their meaning depends on which reply filled
     * the object.
     */
    private int id;
    private String name;
    private int subjectId;
    private String subjectName;
    /**
     * Child subjects are rows of this same type; the depth of the tree is whatever the reply
     * sends.
     */
    private List<EntityPublic> childSubjectList;
    private int courseId;
    private String courseName;
    private int courseNum;
    /**
     * A single course comes as EntityCourse, as do the rows of courseList, while coursePackageList
     * and detailList rows are of this type.
     */
    private EntityCourse course;
    private List<EntityCourse> courseList;
    private List<EntityPublic> coursePackageList;
    private List<EntityPublic> detailList;
    /**
     * Chapters; each holds its sections in childKpoints.
     */
    private List<EntityPublic> courseKpoints;
    /**
     * A chapter's sections are rows of this same type, held in the chapter's own childKpoints
     * list.
     */
    private List<EntityPublic> childKpoints;
    private int defaultKpointId;
    private int kpointId;
    private String kpointName;
    /**
     * videoUrl and fileType are kept as the strings received; nothing here checks or parses them.
     */
    private String videoUrl;
    private String fileType;
    /**
     * true when the user may watch the course.
     */
    private boolean ok;
    private boolean fav;
    /**
     * Paging data of a list reply is held in its own PageEntity object.
     */
    private PageEntity page;
    private String mobileLogo;
    private String imagesUrl;
    private List<EntityPublic> indexCenterBanner;
    private List<EntityPublic> listCourseWeekLiveSum;
    private String liveBeginTime;
    private String liveEndTime;
    private int viewcount;
    private int count;
    private int lessionnum;
    /**
     * Prices here are float while amount and balance are double; widening a float shows its binary
     * error, for example 0.1f read as a double is 0.10000000149011612.
     */
    private float currentprice;
    private List<EntityPublic> studyList;
    private String updateTime;
    /**
     * Login time of this session, sent back by the single-login heartbeat.
     */
    private String memTime;
    private List<EntityPublic> assessList;
    private String content;
    private String createTime;
    private String addTime;
    private List<EntityPublic> letterList;
    /**
     * A user's extra details and a course's teacher both nest as further objects of this type.
     */
    private EntityPublic userExpandDto;
    private String loginAccount;
    private String nickname;
    private String showname;
    private String email;
    private String mobile;
    private String avatar;
    private EntityPublic teacher;
    private String education;
    private String career;
    private String picPath;
    private int isStar;
    /**
     * Orders come as OrderEntity rows, not as this type.
     */
    private List<OrderEntity> orderList;
    private int orderId;
    private String orderNo;
    private String requestId;
    private String payType;
    private double amount;
    private double balance;
    /**
     * bankAmount is a string, unlike the double amount and balance, so it has to be parsed before
     * any arithmetic.
     */
    private String bankAmount;
    /**
     * The field keeps the reply's underscore key, and its getter is getOut_trade_no to match.
     */
    private String out_trade_no;
    private String alipaypartnerID;
    private String sellerEmail;
    private String privatekey;
    private String verifyTranspond;
    private String verifyCourseDiscuss;
    /**
     * versionNo is a string, so comparing two versions as text would put "10" before "9".
     */
    private String versionNo;
    /**
     * The getter for kType is getkType, with a lowercase k.
     */
    private String kType;
    private String downloadUrl;
    private String depict;

    public int getId() {
        return id;
    }

    /**
     * With these setters a subject row can be built or relabelled on the client without a reply.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public List<EntityPublic> getChildSubjectList() {
        return childSubjectList;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getCourseNum() {
        return courseNum;
    }

    public EntityCourse getCourse() {
        return course;
    }

    public List<EntityCourse> getCourseList() {
        return courseList;
    }

    public List<EntityPublic> getCoursePackageList() {
        return coursePackageList;
    }

    public List<EntityPublic> getDetailList() {
        return detailList;
    }

    public List<EntityPublic> getCourseKpoints() {
        return courseKpoints;
    }

    public List<EntityPublic> getChildKpoints() {
        return childKpoints;
    }

    public int getDefaultKpointId() {
        return defaultKpointId;
    }

    public int getKpointId() {
        return kpointId;
    }

    public String getKpointName() {
        return kpointName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getFileType() {
        return fileType;
    }

    /**
     * The getter for ok is isok, all lowercase.
     */
    public boolean isok() {
        return ok;
    }

    public boolean isFav() {
        return fav;
    }

    public PageEntity getPage() {
        return page;
    }

    public String getMobileLogo() {
        return mobileLogo;
    }

    public String getImagesUrl() {
        return imagesUrl;
    }

    public List<EntityPublic> getIndexCenterBanner() {
        return indexCenterBanner;
    }

    public List<EntityPublic> getListCourseWeekLiveSum() {
        return listCourseWeekLiveSum;
    }

    public String getLiveBeginTime() {
        return liveBeginTime;
    }

    public String getLiveEndTime() {
        return liveEndTime;
    }

    public int getViewcount() {
        return viewcount;
    }

    public int getCount() {
        return count;
    }

    public int getLessionnum() {
        return lessionnum;
    }

    public float getCurrentprice() {
        return currentprice;
    }

    public List<EntityPublic> getStudyList() {
        return studyList;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getMemTime() {
        return memTime;
    }

    public List<EntityPublic> getAssessList() {
        return assessList;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getAddTime() {
        return addTime;
    }

    public List<EntityPublic> getLetterList() {
        return letterList;
    }

    public EntityPublic getUserExpandDto() {
        return userExpandDto;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getNickname() {
        return nickname;
    }

    public String getShowname() {
        return showname;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public EntityPublic getTeacher() {
        return teacher;
    }

    public String getEducation() {
        return education;
    }

    public String getCareer() {
        return career;
    }

    public String getPicPath() {
        return picPath;
    }

    public int getIsStar() {
        return isStar;
    }

    public List<OrderEntity> getOrderList() {
        return orderList;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getPayType() {
        return payType;
    }

    public double getAmount() {
        return amount;
    }

    public double getBalance() {
        return balance;
    }

    public String getBankAmount() {
        return bankAmount;
    }

    /**
     * Named after the field's underscore key rather than in camel case.
     */
    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getAlipaypartnerID() {
        return alipaypartnerID;
    }

    public String getSellerEmail() {
        return sellerEmail;
    }

    public String getPrivatekey() {
        return privatekey;
    }

    public String getVerifyTranspond() {
        return verifyTranspond;
    }

    public String getVerifyCourseDiscuss() {
        return verifyCourseDiscuss;
    }

    public String getVersionNo() {
        return versionNo;
    }

    /**
     * The lowercase k follows the field name kType.
     */
    public String getkType() {
        return kType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDepict() {
        return depict;
    }
}
