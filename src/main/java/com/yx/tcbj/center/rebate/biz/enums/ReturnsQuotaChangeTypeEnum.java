/*
 * Maps the direction of a quota change between its integer code and its display name. There are
 * two constants: increase is 1 and decrease is -1. fromCode scans values() in declaration order
 * and toName is built on it. getDictList packages every constant into a dictionary group for
 * response payloads.
 */
package com.yx.tcbj.center.rebate.biz.enums;

import com.yx.tcbj.center.rebate.api.dto.response.ReturnsDictGroupRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsDictRespDto;

import java.util.ArrayList;
import java.util.List;

public enum ReturnsQuotaChangeTypeEnum {
    /**
     * 增加:1
     */
    ADD(  "增加", 1),
    /**
     * 减少:-1
     */
    REDUCE(   "减少", -1);


    /**
     * Display label of the dictionary group that getDictList returns.
     */
    private static final String enumName = "变动类型";

    /**
     * Machine key of the dictionary group that getDictList returns.
     */
    private static final String enumCode = "changeType";

    private String name;

    private Integer value;

    public String getName() {
        return name;
    }

    public Integer getValue() {
        return value;
    }

    ReturnsQuotaChangeTypeEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Compares with getValue().equals(status), so a null status returns null instead of throwing.
     * An unknown code such as 0 also returns null.
     */
    public static ReturnsQuotaChangeTypeEnum fromCode(Integer status) {
        ReturnsQuotaChangeTypeEnum[] enums = values();
        for (ReturnsQuotaChangeTypeEnum newEnum : enums) {
            if (newEnum.getValue().equals(status)) {
                return newEnum;
            }
        }
        return null;
    }

    public static String toName(Integer status) {
        ReturnsQuotaChangeTypeEnum newEnum = fromCode(status);
        // Gives null rather than throwing when the code does not match, for example toName(5) is
        // null.
        return newEnum == null ? null : newEnum.getName();
    }

    /**
     * Builds a new group object on each call. Entries follow declaration order, so ADD with 1
     * comes first and REDUCE with -1 second.
     */
    public static ReturnsDictGroupRespDto getDictList() {
        ReturnsDictGroupRespDto returnsDictGroupRespDto = new ReturnsDictGroupRespDto();
        returnsDictGroupRespDto.setGroupName(enumName);
        returnsDictGroupRespDto.setGroupCode(enumCode);
        List<ReturnsDictRespDto> returnsDictDtoList = new ArrayList<>();
        for (ReturnsQuotaChangeTypeEnum item : values()) {
            ReturnsDictRespDto returnsDictDto = new ReturnsDictRespDto();
            returnsDictDto.setName(item.getName());
            returnsDictDto.setValue(item.getValue());
            returnsDictDtoList.add(returnsDictDto);
        }
        returnsDictGroupRespDto.setDictRespDtoList(returnsDictDtoList);
        return returnsDictGroupRespDto;
    }
}
