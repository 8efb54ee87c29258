/*
 * Reads offline balance accounts: a batch lookup by customer IDs that skips deleted rows and sorts
 * by id, and a single-row read that locks for balance changes.
 */
package com.yx.tcbj.center.rebate.dao.das;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.dtyunxi.dao.BaseDas;
import com.yx.tcbj.center.rebate.dao.eo.OfflineBalanceAccountEo;
import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Repository;

import java.util.ArrayList;
import java.util.List;

@Repository
public class OfflineBalanceAccountDas extends BaseDas<OfflineBalanceAccountEo> {

    /** 客户ID集合下的账户 */
    public List<OfflineBalanceAccountEo> queryAccountByCustomerId(List<Long> customerIds) {
        // A null or empty ID list returns a new empty list without querying.
        if (CollectionUtils.isEmpty(customerIds)) {
            return new ArrayList<>();
        }
        return mapper.selectList(new QueryWrapper<OfflineBalanceAccountEo>().eq("dr", 0).in("customer_id", customerIds).orderByAsc("id"));
    }

    /** 同 selectOne，并锁住该行至事务结束（余额读后改写） */
    public OfflineBalanceAccountEo selectOneForUpdate(OfflineBalanceAccountEo example) {
        // Only the first match is returned, but every matching row is locked; outside a
        // transaction the lock ends with the statement.
        return mapper.selectList(wrapper(example).last("FOR UPDATE")).stream().findFirst().orElse(null);
    }
}
