// Stand-in for the standard rebate centre's OrderAddReqDto: a new rebate order.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.request;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Data
public class OrderAddReqDto {

    private Long userId;

    private String userName;

    private String userType;

    private Integer type;

    private Long categoryId;

    private Long policyId;

    private BigDecimal rebateAmount;

    /** 有效期类型：1 长期有效，2 截至日期 */
    private Integer useEffectType;

    /** 有效月数 */
    private Integer useEffectNum;

    private Date effectEndTime;

    private Long organizationId;

    private String remark;

    private List<AttachmentAddReqDto> attachements;
}
