/*
 * Yearly returns-quota access: a cache key prefix plus two targeted SQL updates, reached by
 * casting the inherited mapper to ReturnsQuotaMapper.
 */
package com.yx.tcbj.center.rebate.dao.das;

import com.dtyunxi.dao.BaseDas;
import com.yx.tcbj.center.rebate.dao.eo.ReturnsQuotaEo;
import com.yx.tcbj.center.rebate.dao.mapper.ReturnsQuotaMapper;
import org.springframework.stereotype.Repository;

import java.math.BigDecimal;

@Repository
public class ReturnsQuotaDas extends BaseDas<ReturnsQuotaEo> {

    /** 缓存键前缀（后接年度退货额度ID） */
    public String getCachePre() {
        return "returns_quota:";
    }

    public int addAdvanceQuota(Long id, BigDecimal quota) {
        return ((ReturnsQuotaMapper) mapper).addAdvanceQuota(id, quota);
    }

    /** 客户名称、编码同步到该客户的年度退货额度记录 */
    public int syncCustomerChange(Long customerId, String name, String code) {
        // Updates every undeleted yearly record of the customer, carried-forward years included,
        // and returns the number of rows changed.
        return ((ReturnsQuotaMapper) mapper).syncCustomerChange(customerId, name, code);
    }
}
