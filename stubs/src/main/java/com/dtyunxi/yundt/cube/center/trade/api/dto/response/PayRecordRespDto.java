// Stand-in for the trade centre's pay record: one row of the pay_record table (stubs/trade.sql).
package com.dtyunxi.yundt.cube.center.trade.api.dto.response;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class PayRecordRespDto {

    private BigDecimal payAmount;

    /** 审核状态，reject 为驳回 */
    private String auditStatus;
}
