// Stand-in for the standard rebate centre's pre_settlement mapper (the only BaseMapper<PreSettlementEo>).
package com.dtyunxi.yundt.cube.center.rebate.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.PreSettlementEo;

public interface PreSettlementMapper extends BaseMapper<PreSettlementEo> {
}
