/*
 * MyBatis-Plus mapper for OfflineBalanceAccountEo, offering only BaseMapper's generic operations.
 */
package com.yx.tcbj.center.rebate.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.yx.tcbj.center.rebate.dao.eo.OfflineBalanceAccountEo;

public interface OfflineBalanceAccountMapper extends BaseMapper<OfflineBalanceAccountEo> {
}
