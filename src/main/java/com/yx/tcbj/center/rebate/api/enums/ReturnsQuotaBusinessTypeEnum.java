/*
 * Business types of return-quota changes, each a Chinese label with an integer code from 1 to 5.
 * toName maps a code back to its label, and getDictList turns all types into one dictionary group
 * of the shape the /dict query returns.
 */
package com.yx.tcbj.center.rebate.api.enums;

import com.yx.tcbj.center.rebate.api.dto.response.ReturnsDictGroupRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsDictRespDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 退货额度业务类型
 */
public enum ReturnsQuotaBusinessTypeEnum {
    /** 发货增加 */
    SEND_OUT("发货增加", 1),
    /** 发货抵消预支 */
    SEND_OUT_COUNTERACT("发货抵消预支", 2),
    /** 退货扣回 */
    RETURNS_TO_DEDUCT("退货扣回", 3),
    /** 退货使用 */
    RETURNS_TO_USE("退货使用", 4),
    /** 导入增加预支 */
    IMPORT_ADD_ADVANCE("导入增加预支", 5);

    private final String name;

    private final Integer value;

    ReturnsQuotaBusinessTypeEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Integer getValue() {
        return value;
    }

    /**
     * Scans values() in order and calls equals on each stored code, which is never null. A null
     * argument or an unknown code therefore yields null. Example: toName(3) gives 退货扣回; toName(6)
     * gives null.
     */
    public static String toName(Integer value) {
        for (ReturnsQuotaBusinessTypeEnum item : values()) {
            if (item.value.equals(value)) {
                return item.name;
            }
        }
        return null;
    }

    /**
     * Builds a new group and list on each call, with the five entries in declaration order; the
     * group code businessType names this group.
     */
    public static ReturnsDictGroupRespDto getDictList() {
        ReturnsDictGroupRespDto group = new ReturnsDictGroupRespDto();
        group.setGroupName("业务类型");
        group.setGroupCode("businessType");
        List<ReturnsDictRespDto> list = new ArrayList<>();
        for (ReturnsQuotaBusinessTypeEnum item : values()) {
            ReturnsDictRespDto dict = new ReturnsDictRespDto();
            dict.setName(item.name);
            dict.setValue(item.value);
            list.add(dict);
        }
        group.setDictRespDtoList(list);
        return group;
    }
}
