/*
 * Returned by the /group account query: a balance total plus the customer accounts it covers.
 */
package com.yx.tcbj.center.rebate.api.dto.response;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * 当前用户的线下余额账户汇总
 */
@Data
public class OfflineBalanceGroupRespDto {

    /** 余额合计 */
    private BigDecimal totalAmount;

    /**
     * One entry per customer account.
     */
    private List<OfflineBalanceAccountRespDto> customerBalanceList;
}
