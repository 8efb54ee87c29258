// Stand-in for the standard rebate centre's RebateUseRuleSearchDto: the rebate use rule that applies to an order.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.request;

import lombok.Data;

import java.util.List;

@Data
public class RebateUseRuleSearchDto {

    private Long ruleId;

    private Integer status;

    private String customerDimension;

    private List<Long> customerIds;

    private List<Long> customerTypeIds;

    private List<Long> customerGroupIds;

    private List<String> customerAreaCodes;

    /** 按使用对象类型的规则 */
    private List<RebateUseRuleSearchItemDto> rules;

    /** 不可用返利的商品 */
    private List<BlackItem> blackItems;

    @Data
    public static class BlackItem {

        private Long itemId;

        private Long skuId;

        private String name;
    }
}
