/*
 * Request body that grants one advance quota amount to a list of customers at once, with a
 * business type, remarks and attachment link.
 */
package com.yx.tcbj.center.rebate.api.dto.request;

import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.CustomerDto;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * 批量增加退货预支额度
 */
@Data
public class AddReturnsAdvanceQuotaReqDto {

    /** 客户 */
    private List<CustomerDto> customerList;

    /** 预支额度 */
    private BigDecimal advanceQuota;

    /** 业务类型 */
    private Integer businessType;

    private String remarks;

    /** 附件链接 */
    private String attachmentUrl;
}
