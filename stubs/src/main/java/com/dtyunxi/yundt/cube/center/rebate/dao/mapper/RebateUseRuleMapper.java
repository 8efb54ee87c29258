// Stand-in for the standard rebate centre's rebate-use rule mapper.
package com.dtyunxi.yundt.cube.center.rebate.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.RebateUseRuleEo;

public interface RebateUseRuleMapper extends BaseMapper<RebateUseRuleEo> {
}
