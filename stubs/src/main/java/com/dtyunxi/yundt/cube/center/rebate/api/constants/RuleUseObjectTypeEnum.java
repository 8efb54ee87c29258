// Stand-in for the standard rebate centre's enum of what a rebate-use rule applies to.
package com.dtyunxi.yundt.cube.center.rebate.api.constants;

public enum RuleUseObjectTypeEnum {
    ALL("整单"),
    PRODUCT("商品"),
    GIFT("赠品"),
    MATERIAL("物料");

    private final String name;

    RuleUseObjectTypeEnum(String name) {
        this.name = name;
    }

    public String toCode() {
        return name();
    }

    public String toName() {
        return name;
    }
}
