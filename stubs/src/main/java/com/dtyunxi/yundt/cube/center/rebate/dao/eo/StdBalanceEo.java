// Stand-in for the standard rebate centre's balance (rebate account) entity base.
package com.dtyunxi.yundt.cube.center.rebate.dao.eo;

import com.dtyunxi.eo.BaseEo;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;

/**
 * 返利账户
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class StdBalanceEo extends BaseEo {

    /** 返利账户号 */
    private String rebateAccountNo;

    /** 用户（客户）ID */
    private Long userId;

    private String userName;

    /** 用户类型，见 UserTypeEnum */
    private String userType;

    /** 账户余额 */
    private BigDecimal balance;

    /** 乐观锁版本 */
    private Integer version;

    private Long organizationId;

    private String organizationName;

    private String belongTo;
}
