// Stand-in for the standard rebate centre's gift balance account entity.
package com.dtyunxi.yundt.cube.center.rebate.dao.eo;

import com.baomidou.mybatisplus.annotation.TableName;
import com.dtyunxi.eo.BaseEo;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;

/**
 * 礼品卡余额账户
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("gift_balance")
public class GiftBalanceEo extends BaseEo {

    private Long customerId;

    private String customerCode;

    private String customerName;

    private Long organizationId;

    private BigDecimal balance;
}
