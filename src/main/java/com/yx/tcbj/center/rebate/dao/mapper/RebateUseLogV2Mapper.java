package com.yx.tcbj.center.rebate.dao.mapper;

import com.yx.tcbj.center.rebate.api.dto.response.RebateUseLogPageDto;
import com.yx.tcbj.center.rebate.dao.vo.RebateUseLogQueryV2Vo;
import org.apache.ibatis.annotations.Select;

import java.util.List;

/**
 * 返利使用日志 V2 查询（rebate_use_log 的 BaseMapper 在标准返利中心）
 */
public interface RebateUseLogV2Mapper {

    /** 使用日志连同其返利单的客户、组织，按条件过滤，新的在前 */
    @Select("<script>SELECT l.id, l.rebate_no, l.order_no, l.business_no, l.change_type, l.rebate_use_amount, l.old_order_balance,"
            + " l.new_order_balance, l.remark, l.create_time, o.user_id AS customer_id, o.organization_id"
            + " FROM rebate_use_log l JOIN rebate_order o ON o.rebate_no = l.rebate_no AND o.dr = 0 WHERE l.dr = 0"
            + "<if test='type != null'> AND o.type = #{type}</if>"
            + "<if test='beginTime != null'> AND l.create_time &gt;= #{beginTime}</if>"
            + "<if test='endTime != null'> AND l.create_time &lt;= #{endTime}</if>"
            + "<if test='changeTypes != null and changeTypes.size() > 0'> AND l.change_type IN"
            + "<foreach collection='changeTypes' item='c' open='(' separator=',' close=')'>#{c}</foreach></if>"
            + "<if test='businessNo != null and businessNo != \"\"'> AND l.business_no = #{businessNo}</if>"
            + "<if test='customerIds != null and customerIds.size() > 0'> AND o.user_id IN"
            + "<foreach collection='customerIds' item='c' open='(' separator=',' close=')'>#{c}</foreach></if>"
            + "<if test='organizationId != null'> AND o.organization_id = #{organizationId}</if>"
            + "<if test='rebateNo != null and rebateNo != \"\"'> AND l.rebate_no = #{rebateNo}</if>"
            + "<if test='rebateAccountNo != null and rebateAccountNo != \"\"'> AND o.rebate_account_no = #{rebateAccountNo}</if>"
            + " ORDER BY l.create_time DESC, l.id DESC</script>")
    List<RebateUseLogPageDto> queryRebateUseLogByPage(RebateUseLogQueryV2Vo vo);
}
