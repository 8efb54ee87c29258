/*
 * Mapper for returns-quota accounts that adds one in-database increment. addAdvanceQuota adds
 * quota to advance_quota and advance_unback_quota in a single statement rather than a read then a
 * write; a deleted or missing id gives 0.
 */
package com.yx.tcbj.center.rebate.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.yx.tcbj.center.rebate.dao.eo.ReturnsQuotaAccountEo;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Update;

import java.math.BigDecimal;

public interface ReturnsQuotaAccountMapper extends BaseMapper<ReturnsQuotaAccountEo> {

    /** 预支额度与预支未抵消额度同时增加 */
    @Update("UPDATE returns_quota_account SET advance_quota = advance_quota + #{quota}, advance_unback_quota = advance_unback_quota + #{quota},"
            + " update_time = CURRENT_TIMESTAMP WHERE id = #{id} AND dr = 0")
    int addAdvanceQuota(@Param("id") Long id, @Param("quota") BigDecimal quota);
}
