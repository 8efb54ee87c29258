/*
 * MyBatis-Plus mapper for ReturnsQuotaDetailEo, with only BaseMapper's generic operations.
 */
package com.yx.tcbj.center.rebate.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.yx.tcbj.center.rebate.dao.eo.ReturnsQuotaDetailEo;

public interface ReturnsQuotaDetailMapper extends BaseMapper<ReturnsQuotaDetailEo> {
}
