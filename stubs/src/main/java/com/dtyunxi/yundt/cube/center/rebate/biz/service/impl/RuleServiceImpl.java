// Stand-in for the standard rebate centre's rule engine: reads the rebate_use_rule rows of the seller
// organisation and customer; null when there are none.
package com.dtyunxi.yundt.cube.center.rebate.biz.service.impl;

import cn.hutool.core.util.StrUtil;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.OrderRebateAmountQueryReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.RebateUseRuleSearchDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.RebateUseRuleSearchItemDto;
import com.dtyunxi.yundt.cube.center.rebate.biz.service.IRuleService;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.RebateUseRuleEo;
import com.dtyunxi.yundt.cube.center.rebate.dao.mapper.RebateUseRuleMapper;
import org.springframework.stereotype.Service;

import javax.annotation.Resource;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Service
public class RuleServiceImpl implements IRuleService {

    @Resource
    private RebateUseRuleMapper ruleMapper;

    @Override
    public RebateUseRuleSearchDto rebateUseRuleEngine(OrderRebateAmountQueryReqDto reqDto) {
        List<RebateUseRuleEo> rows = ruleMapper.selectList(new QueryWrapper<RebateUseRuleEo>().eq("organization_id", reqDto.getSellerOrgId())
                .eq("customer_id", reqDto.getCustomerId()).eq("dr", 0).orderByAsc("id"));
        if (rows.isEmpty()) {
            return null;
        }
        RebateUseRuleSearchDto result = new RebateUseRuleSearchDto();
        result.setRuleId(rows.get(0).getId());
        result.setCustomerIds(Collections.singletonList(reqDto.getCustomerId()));
        result.setRules(new ArrayList<>());
        result.setBlackItems(new ArrayList<>());
        for (RebateUseRuleEo row : rows) {
            RebateUseRuleSearchItemDto item = new RebateUseRuleSearchItemDto();
            item.setType(row.getType());
            item.setUseRadio(row.getUseRadio());
            item.setThresholdAmount(row.getThresholdAmount());
            result.getRules().add(item);
            for (String skuId : StrUtil.split(row.getBlackSkuIds(), ',', true, true)) {
                RebateUseRuleSearchDto.BlackItem blackItem = new RebateUseRuleSearchDto.BlackItem();
                blackItem.setSkuId(Long.valueOf(skuId));
                result.getBlackItems().add(blackItem);
            }
        }
        return result;
    }
}
