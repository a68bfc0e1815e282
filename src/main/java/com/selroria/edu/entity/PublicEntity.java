package com.selroria.edu.entity;

import java.io.Serializable;

/**
 * Common reply wrapper {success, message, entity}; entity is one EntityPublic.
 */
public class PublicEntity implements Serializable {

    private boolean success;
    private String message;
    private EntityPublic entity;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public EntityPublic getEntity() {
        return entity;
    }
}
