/*
 * Account-level returns-quota access: a cache key prefix and an in-database raise of the advance
 * quota.
 */
package com.yx.tcbj.center.rebate.dao.das;

import com.dtyunxi.dao.BaseDas;
import com.yx.tcbj.center.rebate.dao.eo.ReturnsQuotaAccountEo;
import com.yx.tcbj.center.rebate.dao.mapper.ReturnsQuotaAccountMapper;
import org.springframework.stereotype.Repository;

import java.math.BigDecimal;

@Repository
public class ReturnsQuotaAccountDas extends BaseDas<ReturnsQuotaAccountEo> {

    /** 缓存键前缀（后接账户ID） */
    public String getCachePre() {
        return "returns_quota_account:";
    }

    public int addAdvanceQuota(Long id, BigDecimal quota) {
        // Casts the inherited mapper, so that mapper must be a ReturnsQuotaAccountMapper; both
        // advance columns rise by quota in one update.
        return ((ReturnsQuotaAccountMapper) mapper).addAdvanceQuota(id, quota);
    }
}
