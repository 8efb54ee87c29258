/*
 * One failed bill from a batch audit. The all-args constructor builds code, result and reason in
 * one call.
 */
package com.yx.tcbj.center.rebate.api.dto.response;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 批量审核的失败单据
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AuditBalanceBillRespDto {

    private String billCode;

    /** 处理结果 */
    private String result;

    /** 失败原因 */
    private String reason;
}
