/*
 * Tests the rebate balance endpoints as the caller: account add, modify and remove, spending
 * balance across rebate orders, refunds and recharges keyed by refund number. It also calls
 * BalanceV2Service.queryUsableBalance directly to check how a use rule inserted with plain SQL
 * caps the amount. Each test starts from a fresh customer or account, so balances are absolute.
 * The lock service is used once, to take and release the account's lock key after a refused retry.
 */
package com.yx.tcbj.center.rebate.v2;

import com.alibaba.fastjson.JSONObject;
import com.dtyunxi.huieryun.lock.api.ILockService;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.OrderItemInfoDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.OrderRebateAmountQueryReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.OrderRebateAmountRespDto;
import com.yx.tcbj.center.rebate.biz.service.BalanceV2Service;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

/**
 * Balance V2: rebate accounts, using balance on an order, refunds and recharges.
 */
class BalanceV2ApiTest extends V2TestBase {

    @Autowired
    private BalanceV2Service balanceV2Service;

    @Autowired
    private ILockService lockService;

    @Test
    void accountIsAddedOnceModifiedListedAndRemoved() throws Exception {
        long user = customer();
        Map<String, Object> add = Map.of("userId", user, "userName", "客户" + user, "userType", "CUSTOMER", "organizationId", ORG);
        Object id = data(json(caller(post(BALANCE)), add));
        // Adding the same user again returns the first id, so only one account per user is
        // created.
        assertEquals(id, data(json(caller(post(BALANCE)), add)));

        data(json(caller(put(BALANCE)), Map.of("id", id, "userName", "改名")));
        JSONObject account = account(user);
        assertEquals("改名", account.getString("userName"));
        // customerCode was not sent; it is filled in as "V" plus the user id.
        assertEquals("V" + user, account.getString("customerCode"));
        // A new account starts at zero.
        assertEquals(0, account.getBigDecimal("balance").signum());

        data(caller(delete(BALANCE + "/" + id)));
        assertNull(account(user));
    }

    @Test
    void useTakesFromOrdersAndRefusesMoreThanTheBalance() throws Exception {
        long user = account();
        long first = issued(user, 50);
        long second = issued(user, 50);
        // Two orders of 50 hold 100. A use of 60 empties the first order and takes 10 from the
        // second, leaving 40.
        assertEquals("0", use(user, 60, "SO-U1").getString("resultCode"));
        assertBalance("40", user);
        assertEquals(0, order(first).getBigDecimal("balance").signum());
        // a second use for the same order takes again
        use(user, 10, "SO-U1");
        assertBalance("30", user);
        // The repeated use of 10 comes from the second order too, leaving it at 30, which is the
        // whole balance.
        assertEquals(0, new BigDecimal("30").compareTo(order(second).getBigDecimal("balance")));

        // 31 is above the 30 left, so the use is refused and the balance stays at 30.
        assertEquals("扣减返利失败,返利余额不足,用户id" + user, use(user, 31, "SO-U2").getString("resultMsg"));
        assertBalance("30", user);
        // A fresh customer with no rebate account is refused.
        assertEquals("找不到用户账号", use(customer(), 1, "SO-U3").getString("resultMsg"));
    }

    @Test
    void returnAndRechargeAreIdempotentByRefundNumber() throws Exception {
        long user = account();
        issued(user, 100);
        use(user, 70, "SO-R1");
        JSONObject back = (JSONObject) data(json(caller(post(BALANCE + "/return")),
                Map.of("userId", user, "orderNo", "SO-R1", "refundNo", "RF-R1", "returnAmount", 50)));
        assertEquals("SUCCESS", back.getString("code"));
        // 100 issued, 70 used, 50 returned: 30 + 50 = 80.
        assertBalance("80", user);
        back = (JSONObject) data(json(caller(post(BALANCE + "/return")),
                Map.of("userId", user, "orderNo", "SO-R1", "refundNo", "RF-R1", "returnAmount", 50)));
        // The same refund number is refused and the balance stays at 80.
        assertEquals("该退款单已完成退款RF-R1", back.getString("msg"));
        assertBalance("80", user);
        // the retry has let go of the account's lock
        lockService.unlock(lockService.lock("BalanceV2ServiceImpl", "rebate_balance_lock:" + user, 0, 1000, TimeUnit.MILLISECONDS));
        // only 20 of the order's 70 are left to return
        assertEquals("验证待返金额[20.00]是否足够:待返金额不足以支付本次退款[21]", call(json(caller(post(BALANCE + "/return")),
                Map.of("userId", user, "orderNo", "SO-R1", "refundNo", "RF-R2", "returnAmount", 21))).getString("resultMsg"));
        assertBalance("80", user);

        // The recharge uses an order number that no use was made against.
        Map<String, Object> recharge = Map.of("userId", user, "orderNo", "SO-R9", "refundNo", "RF-R9", "rechargeAmount", 30);
        assertEquals("SUCCESS", ((JSONObject) data(json(caller(post(BALANCE + "/recharge")), recharge))).getString("code"));
        assertBalance("110", user);
        // Repeating refund number RF-R9 leaves the balance at 110.
        data(json(caller(post(BALANCE + "/recharge")), recharge));
        assertBalance("110", user);
        // another refund of the same order and amount is paid back as well
        data(json(caller(post(BALANCE + "/recharge")), Map.of("userId", user, "orderNo", "SO-R9", "refundNo", "RF-R10", "rechargeAmount", 30)));
        assertBalance("140", user);
    }

    /** Shop 1 sells for organisation 1: its rule for the customer caps the use at 50% above 100, sku 9001 excluded. */
    @Test
    void usableAmountFollowsTheRuleAndTheItems() throws Exception {
        long user = account();
        issued(user, 500);
        OrderRebateAmountQueryReqDto query = new OrderRebateAmountQueryReqDto();
        query.setCustomerId(user);
        query.setShopId(1L);
        query.setItemList(List.of(item(1L, "100", 2), item(9001L, "50", 1)));
        // With no rule the whole payable amount is usable: 2 × 100 + 1 × 50 = 250, below the 500
        // balance.
        OrderRebateAmountRespDto noRule = balanceV2Service.queryUsableBalance(query);
        assertEquals("未找到任何返利规则", noRule.getMsg());
        assertEquals(0, new BigDecimal("250").compareTo(noRule.getUseBalance()));

        // The rule's id is the user id, so each run inserts its own rule. It uses 50 percent above
        // 100, excluding sku 9001.
        jdbc.update("INSERT INTO rebate_use_rule (id, dr, organization_id, customer_id, type, use_radio, threshold_amount, black_sku_ids)"
                + " VALUES (?, 0, 1, ?, 'ALL', 50, 100, '9001')", user, user);
        query.setItemList(List.of(item(1L, "100", 2), item(9001L, "50", 1)));
        OrderRebateAmountRespDto ruled = balanceV2Service.queryUsableBalance(query);
        // Sku 9001's 50 is left out: 2 × 100 = 200 is above the threshold of 100, and 50 percent
        // of it gives 100.
        assertEquals(0, new BigDecimal("100").compareTo(ruled.getUseBalance()));
        // The excluded sku at index 1 takes no discount.
        assertEquals(0, BigDecimal.ZERO.compareTo(ruled.getItemList().get(1).getDiscountAmount()));
        // 500 of 1500 payable: each item takes a third of its pay amount (price times number), the last the rest
        query.setItemList(List.of(item(1L, "500", 2), item(2L, "500", 1), item(9001L, "50", 1)));
        // 50 percent of the 1500 payable would be 750, which is more than the 500 balance, so 500
        // is spread over the items.
        assertEquals(0, new BigDecimal("333.30").compareTo(balanceV2Service.queryUsableBalance(query).getItemList().get(0).getDiscountAmount()));

        query.setItemList(List.of(item(1L, "90", 1)));
        // 90 is below the 100 threshold, so nothing is usable.
        assertEquals(0, balanceV2Service.queryUsableBalance(query).getUseBalance().signum());
    }

    /**
     * Builds one order line; the item id equals the sku id and subType is 1.
     */
    private static OrderItemInfoDto item(Long skuId, String price, int num) {
        OrderItemInfoDto item = new OrderItemInfoDto();
        item.setSkuId(skuId);
        item.setItemId(skuId);
        item.setSubType(1);
        item.setSellPrice(new BigDecimal(price));
        item.setItemNum(num);
        return item;
    }
}
