// Stand-in for the standard rebate centre's rebate_detail mapper (the only BaseMapper<RebateDetailEo>).
package com.dtyunxi.yundt.cube.center.rebate.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.RebateDetailEo;

public interface RebateDetailMapper extends BaseMapper<RebateDetailEo> {
}
