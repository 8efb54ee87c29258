/*
 * Pairs a single percentage scale with a list of customers for a batch special-quota
 * configuration.
 */
package com.yx.tcbj.center.rebate.api.dto.request;

import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.CustomerDto;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * 批量客户特殊额度配置
 */
@Data
public class BatchReturnsQuotaConfigSpecialReqDto {

    private List<CustomerDto> customerDtoList;

    /** 退货额度比例（百分数） */
    private BigDecimal scale;
}
