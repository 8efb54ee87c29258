// Stand-in for the standard rebate centre's policy mapper (the only BaseMapper<PolicyEo>).
package com.dtyunxi.yundt.cube.center.rebate.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.PolicyEo;

public interface PolicyMapper extends BaseMapper<PolicyEo> {
}
