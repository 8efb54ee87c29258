// Stand-in for the standard rebate centre's OrderAdjustmentReqDto: a manual adjustment of an issued rebate order.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.request;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class OrderAdjustmentReqDto {

    private Long id;

    /** 1 调增，2 调减 */
    private Integer changeType;

    private BigDecimal adjustmentAmount;

    private String remark;
}
