/*
 * MyBatis-Plus mapper for ReturnsQuotaConfigSpecialEo, offering only BaseMapper's generic
 * operations.
 */
package com.yx.tcbj.center.rebate.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.yx.tcbj.center.rebate.dao.eo.ReturnsQuotaConfigSpecialEo;

public interface ReturnsQuotaConfigSpecialMapper extends BaseMapper<ReturnsQuotaConfigSpecialEo> {
}
