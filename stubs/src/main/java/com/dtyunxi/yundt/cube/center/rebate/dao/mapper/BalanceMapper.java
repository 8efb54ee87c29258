// Stand-in for the standard rebate centre's balance mapper: the only BaseMapper<BalanceEo>, with the balance SQL.
package com.dtyunxi.yundt.cube.center.rebate.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.BalanceEo;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

import java.math.BigDecimal;
import java.util.Date;

public interface BalanceMapper extends BaseMapper<BalanceEo> {

    /** Sum of the balances of the user's issued rebate orders that have not expired. */
    @Select("SELECT COALESCE(SUM(balance), 0) FROM rebate_order WHERE user_id = #{userId} AND status = #{status} AND dr = 0"
            + " AND (effect_end_time IS NULL OR effect_end_time > #{now})")
    BigDecimal sumOrderBalance(@Param("userId") Long userId, @Param("status") Integer status, @Param("now") Date now);

    @Update("UPDATE balance SET balance = balance - #{amount}, version = version + 1, update_time = CURRENT_TIMESTAMP"
            + " WHERE user_id = #{userId} AND version = #{version} AND balance >= #{amount} AND dr = 0")
    int useByUserIdAndVersion(@Param("userId") Long userId, @Param("version") Integer version, @Param("amount") BigDecimal amount);

    @Update("UPDATE balance SET balance = balance - #{amount}, version = version + 1, update_time = CURRENT_TIMESTAMP"
            + " WHERE id = #{id} AND dr = 0")
    int useById(@Param("id") Long id, @Param("amount") BigDecimal amount);

    @Update("UPDATE balance SET balance = balance + #{amount}, version = version + 1, update_time = CURRENT_TIMESTAMP"
            + " WHERE id = #{id} AND version = #{version} AND dr = 0")
    int releaseByIdAndVersion(@Param("id") Long id, @Param("version") Integer version, @Param("amount") BigDecimal amount);

    @Update("UPDATE balance SET balance = balance + #{amount}, version = version + 1, update_time = CURRENT_TIMESTAMP"
            + " WHERE id = #{id} AND dr = 0")
    int releaseById(@Param("id") Long id, @Param("amount") BigDecimal amount);
}
