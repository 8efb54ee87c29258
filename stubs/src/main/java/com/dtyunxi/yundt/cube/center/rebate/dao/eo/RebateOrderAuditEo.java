// Stand-in for the standard rebate centre's rebate order audit entity.
package com.dtyunxi.yundt.cube.center.rebate.dao.eo;

import com.baomidou.mybatisplus.annotation.TableName;
import com.dtyunxi.eo.BaseEo;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

/**
 * 返利单审核记录
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("rebate_order_audit")
public class RebateOrderAuditEo extends BaseEo {

    private String rebateNo;

    /** 审核状态，见 AuditStatusEnum */
    private Integer auditStatus;

    private String auditDesc;

    private Date auditTime;

    private String auditor;
}
