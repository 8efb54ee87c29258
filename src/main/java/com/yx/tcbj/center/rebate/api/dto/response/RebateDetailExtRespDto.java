/*
 * Extends the base rebate detail with customer and rebate-order keys; the V2 detail page query
 * returns these rows.
 */
package com.yx.tcbj.center.rebate.api.dto.response;

import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.RebateDetailRespDto;
import lombok.Data;

/**
 * 返利明细（带客户编码、店铺名称、返利单ID）
 */
@Data
public class RebateDetailExtRespDto extends RebateDetailRespDto {

    private String customerCode;

    /** 客户所属商家的店铺名称 */
    private String merchantName;

    private Long rebateOrderId;
}
