package com.yx.tcbj.center.rebate.dao.eo;

import com.baomidou.mybatisplus.annotation.TableName;
import com.dtyunxi.eo.BaseEo;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;

/**
 * 线下余额账户
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("offline_balance_account")
public class OfflineBalanceAccountEo extends BaseEo {

    /** 客户ID */
    private Long customerId;

    /** 客户编号 */
    private String customerCode;

    /** 客户名称 */
    private String customerName;

    /** 客户所属公司 */
    private String customerCompany;

    /** 商家（组织）ID */
    private Long merchantId;

    /** 账户编号 */
    private String accountCode;

    /** 账户余额 */
    private BigDecimal accountBalance;

    /** 账户状态：ENABLED 启用，DISABLE 停用 */
    private String accountStatus;

    /** 代客使用，见 OfflineBalanceAccountEnum */
    private String agentUse;

    /** 代客查看，见 OfflineBalanceAccountEnum */
    private String agentView;
}
