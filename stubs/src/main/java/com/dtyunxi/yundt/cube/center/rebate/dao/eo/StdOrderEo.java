// Stand-in for the standard rebate centre's rebate order entity base.
package com.dtyunxi.yundt.cube.center.rebate.dao.eo;

import com.dtyunxi.eo.BaseEo;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 返利单（折扣充值单）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class StdOrderEo extends BaseEo {

    /** 返利单号 */
    private String rebateNo;

    /** 返利类型，见 RebateTypeEnum */
    private Integer type;

    /** 状态，见 RebateOrderStatusEnum */
    private Integer status;

    private Long categoryId;

    private Long policyId;

    /** 用户（客户）ID */
    private Long userId;

    private String userName;

    private String userType;

    private Long organizationId;

    private String organizationName;

    /** 返利账户号 */
    private String rebateAccountNo;

    /** 充值金额 */
    private BigDecimal rebateAmount;

    /** 实际金额 */
    private BigDecimal actualAmount;

    /** 剩余金额 */
    private BigDecimal balance;

    /** 有效期类型：1 长期有效，2 截至日期 */
    private Integer useEffectType;

    /** 有效期（月） */
    private Integer useEffectNum;

    private Date effectBeginTime;

    private Date effectEndTime;

    private Date issueTime;

    private Date auditTime;

    private String belongTo;

    private String remark;

    /** 乐观锁版本 */
    private Integer version;
}
