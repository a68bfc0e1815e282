/*
 * Plain entity for one row of OWN_DOWNLOAD_INFO. OwnDownloadInfoDao fills it from cursor rows and
 * reads its getters to bind insert and update statements. The id stays null until the DAO writes
 * back the row id after an insert.
 */
package com.selroria.edu.database;

/**
 * Entity mapped to table "OWN_DOWNLOAD_INFO".
 */
public class OwnDownloadInfo {

    /**
     * A boxed Long, so null can mean "not yet stored". The DAO's hasKey tests exactly that.
     */
    private Long id;
    private String Name;
    /**
     * Stored in a column with a unique index, so two rows cannot hold the same non-null value.
     * Inserting a duplicate fails.
     */
    private String downloadId;
    private String Url;
    /**
     * A primitive mapped to a NOT NULL column: it defaults to 0 and is written on every insert.
     */
    private int status;
    private String imageUrl;
    private String type;

    /**
     * The parameter order matches the column order 0 to 6 that readEntity passes in.
     */
    public OwnDownloadInfo(Long id, String Name, String downloadId, String Url, int status, String imageUrl, String type) {
        this.id = id;
        this.Name = Name;
        this.downloadId = downloadId;
        this.Url = Url;
        this.status = status;
        this.imageUrl = imageUrl;
        this.type = type;
    }

    public OwnDownloadInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }
}
