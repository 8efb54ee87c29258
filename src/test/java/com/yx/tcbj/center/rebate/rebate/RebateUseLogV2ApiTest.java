/*
 * Exercises the rebate-use-log V2 endpoints over MockMvc. add() creates logs through the API, and
 * order() inserts rebate orders straight through OrderDas so the V2 page has a customer,
 * organisation, account number and type to join. Rows are not removed between tests, so each test
 * keeps to its own rebate numbers, business numbers or account number and filters on them.
 * pageV2() and with() build and send the V2 page filters; with() copies a base filter and
 * overrides keys in it.
 */
package com.yx.tcbj.center.rebate.rebate;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dtyunxi.yundt.cube.center.rebate.dao.das.OrderDas;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.OrderEo;
import com.yx.tcbj.center.rebate.BaseApiTest;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

/**
 * Rebate use logs V2: add, modify, remove, by id, the standard page and the V2 page (joined to the rebate
 * order's customer and organisation). Own rebate numbers start with "RB-H5-".
 */
class RebateUseLogV2ApiTest extends BaseApiTest {

    private static final String PATH = "/v1/rebate-use-log-v2";

    @Autowired
    private OrderDas orderDas;

    private Long add(String rebateNo, String changeType, String businessNo, int amount) throws Exception {
        // The business number fills both orderNo and businessNo. newOrderBalance is 100 plus the
        // amount, so -10 gives the 90 checked in addThenQueryById.
        Map<String, Object> log = Map.of("rebateNo", rebateNo, "orderNo", businessNo, "businessNo", businessNo,
                "changeType", changeType, "rebateUseAmount", amount, "oldOrderBalance", 100, "newOrderBalance", 100 + amount);
        // The response data is the new log id; toString lets it parse whether it arrives as a
        // number or a string.
        return Long.valueOf(data(json(post(PATH), log)).toString());
    }

    /** A rebate order of the customer in the organisation, with the account number given. */
    private void order(String rebateNo, long customerId, long organizationId, String accountNo, int type) {
        OrderEo order = new OrderEo();
        order.setRebateNo(rebateNo);
        order.setUserId(customerId);
        order.setOrganizationId(organizationId);
        // The account number is what the V2 filters below narrow on, so each test passes its own.
        order.setRebateAccountNo(accountNo);
        order.setType(type);
        orderDas.insert(order);
    }

    private JSONArray pageV2(Map<String, Object> filter) throws Exception {
        JSONArray list = ((JSONObject) data(json(post(PATH + "/page-v2"), filter))).getJSONArray("list");
        // A null list becomes an empty array so size() reads 0.
        return list == null ? new JSONArray() : list;
    }

    @Test
    void addThenQueryById() throws Exception {
        // A use is recorded as a negative amount.
        Long id = add("RB-H5-A", "CREATE_ORDER", "SO-H5-A", -10);
        JSONObject log = (JSONObject) data(get(PATH + "/" + id));
        assertEquals("RB-H5-A", log.getString("rebateNo"));
        assertEquals("SO-H5-A", log.getString("businessNo"));
        assertEquals(-10, log.getIntValue("rebateUseAmount"));
        assertEquals(90, log.getIntValue("newOrderBalance"));
    }

    @Test
    void modifyChangesOnlyTheFieldsSent() throws Exception {
        Long id = add("RB-H5-M", "CREATE_ORDER", "SO-H5-M", -10);
        // Only id and remark are sent; the assertions expect rebateUseAmount to keep its added
        // value.
        data(json(put(PATH), Map.of("id", id, "remark", "改")));
        JSONObject log = (JSONObject) data(get(PATH + "/" + id));
        assertEquals("改", log.getString("remark"));
        assertEquals(-10, log.getIntValue("rebateUseAmount"));
    }

    @Test
    void removeByCommaSeparatedIds() throws Exception {
        Long first = add("RB-H5-R", "CREATE_ORDER", "SO-H5-R", -1);
        Long second = add("RB-H5-R", "CREATE_ORDER", "SO-H5-R", -2);
        // The ids are joined by a comma and a space. Both are expected gone, so the space must not
        // break the parsing.
        data(delete(PATH + "/" + first + ", " + second));
        // A removed id reads back as null data rather than an error.
        assertNull(data(get(PATH + "/" + first)));
        assertNull(data(get(PATH + "/" + second)));
    }

    @Test
    void pageByEqualityFilters() throws Exception {
        add("RB-H5-P", "CREATE_ORDER", "SO-H5-P1", -1);
        add("RB-H5-P", "CANCEL_ORDER", "SO-H5-P2", 1);
        // This log shares business number SO-H5-P1 but has another rebate number, so the rebateNo
        // filter leaves a total of 2.
        add("RB-H5-Q", "CREATE_ORDER", "SO-H5-P1", -1);
        JSONObject page = (JSONObject) data(json(post(PATH + "/page").param("pageNum", "1").param("pageSize", "10"), Map.of("rebateNo", "RB-H5-P")));
        assertEquals(2, page.getIntValue("total"));
        // Sent without pageNum and pageSize, so the endpoint's own paging defaults apply.
        page = (JSONObject) data(json(post(PATH + "/page"), Map.of("rebateNo", "RB-H5-P", "changeType", "CANCEL_ORDER")));
        assertEquals("SO-H5-P2", page.getJSONArray("list").getJSONObject(0).getString("businessNo"));
    }

    @Test
    void pageV2AddsCustomerShopAndChangeTypeName() throws Exception {
        order("RB-H5-V1", 101, 1, "RBA-H5-V1", 2);
        add("RB-H5-V1", "CREATE_ORDER", "SO-H5-V1", -5);
        // Filtering on organisation 1 and this test's own account number leaves only the one log
        // just added.
        JSONObject row = pageV2(Map.of("organizationId", 1, "rebateAccountNo", "RBA-H5-V1")).getJSONObject(0);
        assertEquals(101, row.getLongValue("customerId"));
        assertEquals("C101", row.getString("customerCode"));
        assertEquals("客户101", row.getString("customerName"));
        assertEquals(1, row.getLongValue("organizationId"));
        assertEquals("组织一旗舰店", row.getString("organizationName"));
        // The change-type name is derived from the code CREATE_ORDER; it is not stored on the log.
        assertEquals("下单使用", row.getString("changeTypeName"));
        assertEquals(-5, row.getIntValue("rebateUseAmount"));
    }

    @Test
    void pageV2Filters() throws Exception {
        order("RB-H5-F1", 101, 1, "RBA-H5-F", 2);
        // Same account, but a different customer and type 1, so the type and customerIds filters
        // can tell the two orders apart.
        order("RB-H5-F2", 102, 1, "RBA-H5-F", 1);
        add("RB-H5-F1", "CREATE_ORDER", "SO-H5-F1", -1);
        add("RB-H5-F1", "OFFSET_DIKOU", "SO-H5-F2", -2);
        add("RB-H5-F2", "CANCEL_ORDER", "SO-H5-F3", 3);
        Map<String, Object> all = Map.of("organizationId", 1, "rebateAccountNo", "RBA-H5-F");
        assertEquals(3, pageV2(all).size());
        // Both changeTypeList and changeType are sent. The count 2 shows the list is applied and
        // the single OFFSET_DIKOU type is not added to it.
        assertEquals(2, pageV2(with(all, "changeTypeList", List.of("CREATE_ORDER", "CANCEL_ORDER"), "changeType", "OFFSET_DIKOU")).size());
        assertEquals(-2, pageV2(with(all, "changeType", "OFFSET_DIKOU")).getJSONObject(0).getIntValue("rebateUseAmount"));
        assertEquals(1, pageV2(with(all, "businessNo", "SO-H5-F3")).size());
        assertEquals(2, pageV2(with(all, "rebateNo", "RB-H5-F1")).size());
        // Only RB-H5-F2's order has type 1, and it has one log.
        assertEquals(1, pageV2(with(all, "type", 1)).size());
        // With no organisationId, a customer id list alone is accepted; customer 102 has one log.
        assertEquals(1, pageV2(Map.of("customerIds", List.of(102), "rebateAccountNo", "RBA-H5-F")).size());
        // A keyword that is part of customer 102's name keeps the one row.
        assertEquals(1, pageV2(Map.of("customerIds", List.of(102), "rebateAccountNo", "RBA-H5-F", "userName", "客户")).size());
        // the keyword finds customer 102 among the organisation's customers
        JSONObject row = pageV2(with(all, "userName", "客户102")).getJSONObject(0);
        assertEquals("C102", row.getString("customerCode"));
        assertEquals(0, pageV2(with(all, "userName", "无此客户")).size());
        // The three logs were just added, so a window of a minute on each side of now holds them
        // all.
        long now = System.currentTimeMillis();
        assertEquals(3, pageV2(with(all, "beginTime", new Date(now - 60_000), "endTime", new Date(now + 60_000))).size());
        assertEquals(0, pageV2(with(all, "beginTime", new Date(now + 60_000))).size());
        // An end ten minutes in the past is before every log.
        assertEquals(0, pageV2(with(all, "endTime", new Date(now - 600_000))).size());
    }

    @Test
    void pageV2NeedsAnOrganisationOrCustomers() throws Exception {
        // Neither organisationId nor customerIds is sent, so the endpoint answers with result code
        // "-1".
        JSONObject response = call(json(post(PATH + "/page-v2"), Map.of("rebateNo", "RB-H5-X")));
        assertEquals("-1", response.getString("resultCode"));
        assertEquals("组织Id或者客户ID不能同时为空", response.getString("resultMsg"));
    }

    /**
     * Copies base so the immutable Map.of input is left as is. Later pairs override its keys, and
     * an odd count of arguments throws on the last key.
     */
    private static Map<String, Object> with(Map<String, Object> base, Object... keyValues) {
        Map<String, Object> map = new HashMap<>(base);
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
