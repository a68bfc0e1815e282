package com.selroria.edu.entity;

import java.io.Serializable;

/**
 * Live-course reply wrapper {success, message, entity}; entity is one EntityLive.
 */
public class LiveEntity implements Serializable {

    private boolean success;
    private String message;
    private EntityLive entity;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public EntityLive getEntity() {
        return entity;
    }
}
