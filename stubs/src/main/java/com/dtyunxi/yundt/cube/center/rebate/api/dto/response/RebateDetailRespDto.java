// Stand-in for the standard rebate centre's RebateDetailRespDto: a rebate account change.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.response;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class RebateDetailRespDto {

    private Long id;

    private Long userId;

    private String userName;

    private String userType;

    private String rebateAccountNo;

    /** 见 RebateTypeEnum */
    private String type;

    private String businessNo;

    private BigDecimal changeAmount;

    private BigDecimal balanceSnapshot;

    private Date expiredTime;

    private String remark;

    private Date createTime;
}
