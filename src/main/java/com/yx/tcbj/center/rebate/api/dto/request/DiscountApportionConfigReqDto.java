/*
 * Request body for adding or modifying one organization's discount apportionment setting.
 */
package com.yx.tcbj.center.rebate.api.dto.request;

import lombok.Data;

/**
 * 优惠分摊配置
 */
@Data
public class DiscountApportionConfigReqDto {

    private Long id;

    /** 组织ID */
    private Long orgId;

    /** 分摊方式，见 ApportionTypeEnum */
    private Integer apportionType;
}
