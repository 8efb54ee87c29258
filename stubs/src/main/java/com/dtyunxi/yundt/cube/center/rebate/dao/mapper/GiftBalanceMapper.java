// Stand-in for the standard rebate centre's gift balance mapper.
package com.dtyunxi.yundt.cube.center.rebate.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.GiftBalanceEo;

public interface GiftBalanceMapper extends BaseMapper<GiftBalanceEo> {
}
