// Stand-in for the standard rebate centre's rule service.
package com.dtyunxi.yundt.cube.center.rebate.biz.service;

import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.OrderRebateAmountQueryReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.RebateUseRuleSearchDto;

public interface IRuleService {

    /** The rebate-use rule of the order's customer at the seller organisation, or null when none applies. */
    RebateUseRuleSearchDto rebateUseRuleEngine(OrderRebateAmountQueryReqDto reqDto);
}
