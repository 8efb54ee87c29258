// Stand-in for the standard rebate centre's rebate_order_audit mapper (the only BaseMapper<RebateOrderAuditEo>).
package com.dtyunxi.yundt.cube.center.rebate.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.RebateOrderAuditEo;

public interface RebateOrderAuditMapper extends BaseMapper<RebateOrderAuditEo> {
}
