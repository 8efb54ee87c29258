/*
 * One named group of dictionary options; ReturnsQuotaBusinessTypeEnum.getDictList builds one with
 * the code businessType.
 */
package com.yx.tcbj.center.rebate.api.dto.response;

import lombok.Data;

import java.util.List;

/**
 * 退货额度字典分组
 */
@Data
public class ReturnsDictGroupRespDto {

    private String groupName;

    private String groupCode;

    private List<ReturnsDictRespDto> dictRespDtoList;
}
