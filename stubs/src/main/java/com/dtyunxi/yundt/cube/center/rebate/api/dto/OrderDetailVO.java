// Stand-in for the standard rebate centre's OrderDetailVO: one use of a rebate order (its use log rows).
package com.dtyunxi.yundt.cube.center.rebate.api.dto;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class OrderDetailVO {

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
