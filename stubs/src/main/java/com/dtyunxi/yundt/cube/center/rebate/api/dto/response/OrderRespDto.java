// Stand-in for the standard rebate centre's OrderRespDto: a rebate order.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.response;

import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.AttachmentAddReqDto;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Data
public class OrderRespDto {

    private Long id;

    private String rebateNo;

    private String rebateAccountNo;

    private Long userId;

    private String userName;

    private String customerCode;

    private Integer type;

    private Integer status;

    private Long categoryId;

    private String categoryName;

    private Long policyId;

    private String policyName;

    private BigDecimal rebateAmount;

    private BigDecimal actualAmount;

    private BigDecimal balance;

    private BigDecimal usedbalance;

    private Integer useEffectType;

    private Integer useEffectNum;

    private Date effectBeginTime;

    private Date effectEndTime;

    /** 是否过期：是/否 */
    private String effectStatus;

    private Long organizationId;

    private String organizationName;

    private String auditDesc;

    private Date auditTime;

    private Date issueTime;

    private String remark;

    private Date createTime;

    private List<AttachmentAddReqDto> attachments;
}
