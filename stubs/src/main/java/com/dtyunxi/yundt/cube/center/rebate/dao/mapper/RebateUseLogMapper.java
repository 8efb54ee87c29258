// Stand-in for the standard rebate centre's rebate_use_log mapper (the only BaseMapper<RebateUseLogEo>).
package com.dtyunxi.yundt.cube.center.rebate.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.RebateUseLogEo;

public interface RebateUseLogMapper extends BaseMapper<RebateUseLogEo> {
}
