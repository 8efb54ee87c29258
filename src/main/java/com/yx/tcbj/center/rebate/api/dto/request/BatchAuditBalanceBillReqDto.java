/*
 * Applies one audit status, auditor and opinion to every bill id in idList.
 */
package com.yx.tcbj.center.rebate.api.dto.request;

import lombok.Data;

import java.util.List;

/**
 * 批量审核收退款单
 */
@Data
public class BatchAuditBalanceBillReqDto {

    private List<Long> idList;

    /** 见 OfflineBalanceBillAuditStatusEnum */
    private String auditStatus;

    private Long auditUserId;

    private String auditUserName;

    private String auditOpinion;
}
