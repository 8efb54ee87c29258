package com.yx.tcbj.center.rebate.dao.mapper;

import com.dtyunxi.yundt.cube.center.rebate.api.dto.OrderDetailVO;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.RebateOrderCountReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.RebateOrderCountRespDto;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

import java.math.BigDecimal;
import java.util.List;

/**
 * 返利单 V2 的 SQL（rebate_order 的实体映射在标准返利中心的 OrderMapper）
 */
public interface OrderV2Mapper {

    /** 乐观锁扣减返利单余额；type 2（调差）同时调整实际金额 */
    @Update("<script>UPDATE rebate_order SET balance = balance - #{amount}, version = version + 1, update_time = CURRENT_TIMESTAMP"
            + "<if test='type == 2'>, actual_amount = actual_amount - #{amount}</if>"
            + " WHERE id = #{id} AND version = #{version} AND balance &gt;= #{amount} AND dr = 0</script>")
    int useByCAS(@Param("id") Long id, @Param("version") Integer version, @Param("amount") BigDecimal amount, @Param("type") int type);

    /** 乐观锁恢复返利单余额；type 2（调差）同时调整实际金额 */
    @Update("<script>UPDATE rebate_order SET balance = balance + #{amount}, version = version + 1, update_time = CURRENT_TIMESTAMP"
            + "<if test='type == 2'>, actual_amount = actual_amount + #{amount}</if>"
            + " WHERE id = #{id} AND version = #{version} AND dr = 0</script>")
    int releaseByCAS(@Param("id") Long id, @Param("version") Integer version, @Param("amount") BigDecimal amount, @Param("type") int type);

    /** 返利单的使用记录 */
    @Select("<script>SELECT l.rebate_no, l.order_no, l.business_no, l.change_type, l.rebate_use_amount, l.old_order_balance,"
            + " l.new_order_balance, l.remark, l.create_time FROM rebate_use_log l JOIN rebate_order o ON o.rebate_no = l.rebate_no"
            + " WHERE o.id = #{id} AND l.dr = 0"
            + "<if test='tenantId != null'> AND (o.tenant_id IS NULL OR o.tenant_id = #{tenantId})</if>"
            + "<if test='instanceId != null'> AND (o.instance_id IS NULL OR o.instance_id = #{instanceId})</if>"
            + " ORDER BY l.create_time DESC, l.id DESC</script>")
    List<OrderDetailVO> selectUseLogs(@Param("id") Long id, @Param("tenantId") Long tenantId, @Param("instanceId") Long instanceId);

    /** 金额汇总：未发放（无余额）的单按未使用计 */
    @Select("<script>SELECT COALESCE(SUM(rebate_amount), 0) AS order_amount, COALESCE(SUM(COALESCE(balance, rebate_amount)), 0) AS balance"
            + " FROM rebate_order WHERE dr = 0"
            + "<if test='organizationId != null'> AND organization_id = #{organizationId}</if>"
            + "<if test='customerIds != null'> AND <choose><when test='customerIds.isEmpty()'>1 = 0</when>"
            + "<otherwise>user_id IN <foreach collection='customerIds' item='c' open='(' separator=',' close=')'>#{c}</foreach></otherwise></choose></if>"
            + "</script>")
    RebateOrderCountRespDto count(RebateOrderCountReqDto reqDto);
}
