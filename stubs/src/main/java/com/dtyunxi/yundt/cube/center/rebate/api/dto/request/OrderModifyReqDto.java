// Stand-in for the standard rebate centre's OrderModifyReqDto: a change to a rebate order.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.request;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Data
public class OrderModifyReqDto {

    private Long id;

    private String rebateNo;

    private Long userId;

    private String userName;

    private Integer type;

    private Long categoryId;

    private Long policyId;

    private BigDecimal rebateAmount;

    private BigDecimal actualAmount;

    private BigDecimal balance;

    private Integer status;

    private Integer useEffectType;

    private Integer useEffectNum;

    private Date effectEndTime;

    private Long organizationId;

    private String organizationName;

    private String remark;

    private List<AttachmentAddReqDto> attachements;
}
