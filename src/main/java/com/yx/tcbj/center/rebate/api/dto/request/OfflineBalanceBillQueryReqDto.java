/*
 * Paging and filter fields for offline balance bills. Unlike RebateUseLogQueryV2ReqDto, pageNum
 * and pageSize have no defaults, so unset fields stay null.
 */
package com.yx.tcbj.center.rebate.api.dto.request;

import lombok.Data;

/**
 * 线下余额收退款单分页条件
 */
@Data
public class OfflineBalanceBillQueryReqDto {

    private Integer pageNum;

    private Integer pageSize;

    private String billCode;

    private String billType;

    private String billSource;

    private String auditStatus;

    private Long customerId;

    private String customerCode;

    private String customerName;

    private Long merchantId;

    private String relationNo;
}
