package com.selroria.edu.entity;

import java.util.List;

/**
 * Reply wrapper {success, message, entity} whose entity is a list of EntityPublic.
 */
public class PublicListEntity {

    private boolean success;
    private String message;
    private List<EntityPublic> entity;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<EntityPublic> getEntity() {
        return entity;
    }
}
