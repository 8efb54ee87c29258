/*
 * Queries offline balance flows by one shared set of filters, giving a paged listing and a sum of
 * change amounts. Both go through wrapper, which always excludes deleted rows and adds each other
 * filter only when its request field is set.
 */
package com.yx.tcbj.center.rebate.dao.das;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.dtyunxi.dao.BaseDas;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceFlowReqDto;
import com.yx.tcbj.center.rebate.dao.eo.OfflineBalanceFlowEo;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

import java.math.BigDecimal;

@Repository
public class OfflineBalanceFlowDas extends BaseDas<OfflineBalanceFlowEo> {

    /** 按条件分页（变动时间倒序）；页码或页大小为空时不分页 */
    public PageInfo<OfflineBalanceFlowEo> page(OfflineBalanceFlowReqDto reqDto, Integer pageNum, Integer pageSize) {
        if (pageNum != null && pageSize != null) {
            // PageHelper pages only the next query, so startPage has to stay directly before
            // selectList.
            PageHelper.startPage(pageNum, pageSize);
        }
        // Ties on change_time are broken by id, so page boundaries stay stable between requests.
        return new PageInfo<>(mapper.selectList(wrapper(reqDto).orderByDesc("change_time", "id")));
    }

    /** 按条件合计变动金额 */
    public BigDecimal statisticsChangeAmountByDto(OfflineBalanceFlowReqDto reqDto) {
        // COALESCE makes an empty match sum to 0 rather than null; for example, no matching rows
        // gives BigDecimal 0 instead of a parse failure on "null".
        return new BigDecimal(String.valueOf(mapper.selectObjs(wrapper(reqDto).select("COALESCE(SUM(change_amount), 0)")).get(0)));
    }

    private QueryWrapper<OfflineBalanceFlowEo> wrapper(OfflineBalanceFlowReqDto reqDto) {
        // When both offlineBalanceAccountId and accountIdList are set, both conditions apply, so
        // the account must also be in the list.
        return new QueryWrapper<OfflineBalanceFlowEo>().eq("dr", 0)
                .eq(reqDto.getOfflineBalanceAccountId() != null, "offline_balance_account_id", reqDto.getOfflineBalanceAccountId())
                .in(CollectionUtils.isNotEmpty(reqDto.getAccountIdList()), "offline_balance_account_id", reqDto.getAccountIdList())
                .eq(StringUtils.isNotBlank(reqDto.getFlowBudgetType()), "flow_budget_type", reqDto.getFlowBudgetType())
                .eq(StringUtils.isNotBlank(reqDto.getFlowTradeType()), "flow_trade_type", reqDto.getFlowTradeType())
                .eq(StringUtils.isNotBlank(reqDto.getRelationNo()), "relation_no", reqDto.getRelationNo());
    }
}
