/*
 * Mapper for yearly returns quotas with two direct updates. addAdvanceQuota adds quota to both the
 * cumulative advance and usable columns in one statement. syncCustomerChange overwrites the name
 * and code on all of a customer's undeleted rows. Each returns the number of affected rows, which
 * is 0 when nothing matches.
 */
package com.yx.tcbj.center.rebate.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.yx.tcbj.center.rebate.dao.eo.ReturnsQuotaEo;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Update;

import java.math.BigDecimal;

public interface ReturnsQuotaMapper extends BaseMapper<ReturnsQuotaEo> {

    /** 累计预支额度与累计可用额度同时增加 */
    @Update("UPDATE returns_quota SET cumsum_advance_quota = cumsum_advance_quota + #{quota}, cumsum_usable_quota = cumsum_usable_quota + #{quota},"
            + " update_time = CURRENT_TIMESTAMP WHERE id = #{id} AND dr = 0")
    int addAdvanceQuota(@Param("id") Long id, @Param("quota") BigDecimal quota);

    @Update("UPDATE returns_quota SET customer_name = #{name}, customer_code = #{code}, update_time = CURRENT_TIMESTAMP"
            + " WHERE customer_id = #{customerId} AND dr = 0")
    int syncCustomerChange(@Param("customerId") Long customerId, @Param("name") String name, @Param("code") String code);
}
