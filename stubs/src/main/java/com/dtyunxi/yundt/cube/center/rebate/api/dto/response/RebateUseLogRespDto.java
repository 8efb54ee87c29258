// Stand-in for the standard rebate centre's RebateUseLogRespDto: a rebate use log row.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.response;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class RebateUseLogRespDto {

    private Long id;

    private String rebateNo;

    private String orderNo;

    private String businessNo;

    private String changeType;

    private BigDecimal rebateUseAmount;

    private BigDecimal oldOrderBalance;

    private BigDecimal newOrderBalance;

    private String remark;

    private Date createTime;
}
