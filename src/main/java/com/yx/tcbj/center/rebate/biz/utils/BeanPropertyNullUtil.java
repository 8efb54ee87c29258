/*
 * Drops blank import rows: null input gives a new empty list, and null rows or rows that hutool's
 * BeanUtil.isEmpty reports as having no set field are filtered out.
 */
package com.yx.tcbj.center.rebate.biz.utils;

import cn.hutool.core.bean.BeanUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 导入行工具
 */
public class BeanPropertyNullUtil {

    /** 去掉所有属性都为空的行（工作簿里的空行） */
    public static <T> List<T> getAllFieldNullList(List<T> list) {
        if (list == null) {
            return new ArrayList<>();
        }
        return list.stream().filter(row -> row != null && !BeanUtil.isEmpty(row)).collect(Collectors.toList());
    }
}
