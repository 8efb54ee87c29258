// Stand-in for the standard rebate centre's rebate_order mapper (the only BaseMapper<OrderEo>).
package com.dtyunxi.yundt.cube.center.rebate.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.OrderEo;

public interface OrderMapper extends BaseMapper<OrderEo> {
}
