package com.selroria.edu.entity;

/**
 * 课程包列表 id 的更新事件, msg 是十进制的 id.
 */
public class DownListEvent {

    private String msg;

    public DownListEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
