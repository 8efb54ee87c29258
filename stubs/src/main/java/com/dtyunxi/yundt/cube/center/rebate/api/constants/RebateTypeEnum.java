// Stand-in for the standard rebate centre's rebate type enum (rebate order types and rebate detail types).
package com.dtyunxi.yundt.cube.center.rebate.api.constants;

public enum RebateTypeEnum {
    /** 订单返利（政策结算） */
    ORDER_REBATE(1),
    /** 手工返利 */
    MANUAL_REBATE(2),
    /** 下单使用 */
    ORDER_USE(3),
    /** 退款退回 */
    REFUND(4),
    /** 取消订单退回 */
    CANCEL(5),
    /** 失效 */
    FAILURE(6),
    /** 效期调整 */
    ADJUSTMENT_EFFECT(7),
    /** 手工调增 */
    MANUAL_ADJUSTMENT_ADD(8),
    /** 手工调减 */
    MANUAL_ADJUSTMENT_SUB(9);

    private final Integer type;

    RebateTypeEnum(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
