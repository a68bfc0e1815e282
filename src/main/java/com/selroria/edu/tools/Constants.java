/*
 * Fixed lookup arrays for filters: statusIds and statusNames both have four entries and
 * categoryIds and categoryNames both have five, so one index reads both arrays of a pair.
 */
package com.selroria.edu.tools;

/**
 * 全局常量类
 */

public class Constants {
    public static final int[] typeIds = {1, 2};
    public static final int[] statusIds = {0, 1, 2, 3};//参考状态id,0，全部
    public static final String[] statusNames = {"全部", "未开始","进行中", "已结束"};//参考状态名称
    public static final int[] categoryIds = {201, 202, 203, 204, 205};
    public static final String[] categoryNames = {"全部", "知识", "产品", "粉丝", "其他"};
}
