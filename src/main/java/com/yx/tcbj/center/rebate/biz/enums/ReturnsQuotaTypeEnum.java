/*
 * Maps a quota type between its integer code and its display name. There are two constants, with
 * codes 1 and 3. fromCode scans values() in declaration order and toName is built on it.
 * getDictList exposes both constants as one dictionary group for response payloads.
 */
package com.yx.tcbj.center.rebate.biz.enums;

import com.yx.tcbj.center.rebate.api.dto.response.ReturnsDictGroupRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsDictRespDto;

import java.util.ArrayList;
import java.util.List;

public enum ReturnsQuotaTypeEnum {
    /**
     * 退货额度 1
     */
    RETURN_QUOTA("退货额度",  1),
    /**
     * 预支未还额度 3
     */
    UN_ADVANCE_QUOTA( "预支未还额度",  3);


    /**
     * Display label of the dictionary group that getDictList returns.
     */
    private static final String enumName = "额度类型";

    /**
     * Machine key of the dictionary group that getDictList returns.
     */
    private static final String enumCode = "quotaType";

    private String name;

    private Integer value;

    public String getName() {
        return name;
    }

    public Integer getValue() {
        return value;
    }

    ReturnsQuotaTypeEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Matches with getValue().equals(status), so a null status returns null. Codes are not
     * contiguous, so fromCode(2) also returns null.
     */
    public static ReturnsQuotaTypeEnum fromCode(Integer status) {
        ReturnsQuotaTypeEnum[] enums = values();
        for (ReturnsQuotaTypeEnum newEnum : enums) {
            if (newEnum.getValue().equals(status)) {
                return newEnum;
            }
        }
        return null;
    }

    public static String toName(Integer status) {
        ReturnsQuotaTypeEnum newEnum = fromCode(status);
        // Gives null when the code does not match, so callers must handle a missing name.
        return newEnum == null ? null : newEnum.getName();
    }

    /**
     * Builds a new group on each call with two entries in declaration order: code 1 first, then
     * code 3.
     */
    public static ReturnsDictGroupRespDto getDictList() {
        ReturnsDictGroupRespDto returnsDictGroupRespDto = new ReturnsDictGroupRespDto();
        returnsDictGroupRespDto.setGroupName(enumName);
        returnsDictGroupRespDto.setGroupCode(enumCode);
        List<ReturnsDictRespDto> returnsDictDtoList = new ArrayList<>();
        for (ReturnsQuotaTypeEnum item : values()) {
            ReturnsDictRespDto returnsDictDto = new ReturnsDictRespDto();
            returnsDictDto.setName(item.getName());
            returnsDictDto.setValue(item.getValue());
            returnsDictDtoList.add(returnsDictDto);
        }
        returnsDictGroupRespDto.setDictRespDtoList(returnsDictDtoList);
        return returnsDictGroupRespDto;
    }
}
