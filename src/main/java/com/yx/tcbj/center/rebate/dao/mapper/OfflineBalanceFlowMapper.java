/*
 * MyBatis-Plus mapper for OfflineBalanceFlowEo, with only BaseMapper's generic operations.
 */
package com.yx.tcbj.center.rebate.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.yx.tcbj.center.rebate.dao.eo.OfflineBalanceFlowEo;

public interface OfflineBalanceFlowMapper extends BaseMapper<OfflineBalanceFlowEo> {
}
