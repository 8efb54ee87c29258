// Stand-in for the standard rebate centre's pre-settlement entity.
package com.dtyunxi.yundt.cube.center.rebate.dao.eo;

import com.baomidou.mybatisplus.annotation.TableName;
import com.dtyunxi.eo.BaseEo;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 预结算
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("pre_settlement")
public class PreSettlementEo extends BaseEo {

    private Long userId;

    private String userName;

    private String userType;

    private Long policyId;

    private Long orgId;

    private String orgName;
}
