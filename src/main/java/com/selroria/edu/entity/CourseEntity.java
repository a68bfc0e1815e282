package com.selroria.edu.entity;

import java.util.List;

/**
 * Reply wrapper {success, message, entity} whose entity is a list of courses.
 */
public class CourseEntity {

    private boolean success;
    private String message;
    private List<EntityCourse> entity;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<EntityCourse> getEntity() {
        return entity;
    }
}
