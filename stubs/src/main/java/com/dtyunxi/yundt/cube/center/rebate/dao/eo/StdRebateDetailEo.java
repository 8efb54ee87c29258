// Stand-in for the standard rebate centre's rebate detail (account change record) entity base.
package com.dtyunxi.yundt.cube.center.rebate.dao.eo;

import com.dtyunxi.eo.BaseEo;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 返利账户余额明细
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class StdRebateDetailEo extends BaseEo {

    private String rebateAccountNo;

    private Long userId;

    private String userName;

    private String userType;

    /** 明细类型，RebateTypeEnum 的 type */
    private String type;

    private String businessNo;

    /** 发生额 */
    private BigDecimal changeAmount;

    /** 余额快照 */
    private BigDecimal balanceSnapshot;

    private Date expiredTime;

    private String remark;
}
