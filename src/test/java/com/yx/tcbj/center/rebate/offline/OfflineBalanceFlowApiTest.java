/*
 * Tests the offline balance flow API: add, read, modify, remove, paging by JSON filter or by
 * request body, income and expense statistics, and export. addFlow posts a hand-built EXPEND
 * REFUND flow against a given account, and page sends the filtered GET for the first ten rows.
 * Creating an account also writes an initial flow whose relationNo is INIT plus the customer id.
 * Several counts below include that initial flow.
 */
package com.yx.tcbj.center.rebate.offline;

import com.alibaba.fastjson.JSONObject;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

class OfflineBalanceFlowApiTest extends OfflineTestBase {

    private long addFlow(long accountId, String relationNo) throws Exception {
        // The amounts are fixed at 10 before, 4 changed and 6 after. They are not taken from the
        // account's real balance.
        Map<String, Object> flow = new HashMap<>(Map.of("offlineBalanceAccountId", accountId, "relationNo", relationNo, "flowBudgetType", "EXPEND",
                "flowTradeType", "REFUND", "beforeAmount", 10, "changeAmount", 4, "afterAmount", 6));
        flow.put("changeTime", System.currentTimeMillis());
        return Long.parseLong(data(json(post(FLOW), flow)).toString());
    }

    private JSONObject page(String filter) throws Exception {
        return (JSONObject) data(get(FLOW + "/page").param("filter", filter).param("pageNum", "1").param("pageSize", "10"));
    }

    @Test
    void addAndQueryById() throws Exception {
        long id = addFlow(account(customer(null), "6"), "F-ADD");
        JSONObject flow = (JSONObject) data(get(FLOW + "/" + id));
        assertEquals("F-ADD", flow.getString("relationNo"));
        assertAmount("4", flow.getBigDecimal("changeAmount"));
    }

    @Test
    void modifyKeepsTheFieldsItIsNotGiven() throws Exception {
        long id = addFlow(account(customer(null), "6"), "F-MOD");
        // Only relationNo is sent, and flowTradeType must still read REFUND afterwards.
        data(json(put(FLOW), Map.of("id", id, "relationNo", "F-MOD2")));
        JSONObject flow = (JSONObject) data(get(FLOW + "/" + id));
        assertEquals("F-MOD2", flow.getString("relationNo"));
        assertEquals("REFUND", flow.getString("flowTradeType"));
    }

    @Test
    void removeByCommaSeparatedIds() throws Exception {
        long accountId = account(customer(null), "6");
        long first = addFlow(accountId, "F-RM1");
        long second = addFlow(accountId, "F-RM2");
        // One request removes both flows. The account still has its initial flow, so paging by the
        // account id counts 1.
        data(delete(FLOW + "/" + first + "," + second));
        assertNull(((JSONObject) data(get(FLOW + "/" + first))).get("id"));
        assertEquals(1, page("{\"offlineBalanceAccountId\":" + accountId + "}").getLongValue("total"));
    }

    @Test
    void pageByJsonFilterAddsTheAccountsCustomer() throws Exception {
        long customer = customer(null);
        long accountId = account(customer, "6");
        addFlow(accountId, "F-PG");
        // Filtering on REFUND excludes the account's initial flow, so only F-PG counts. The row
        // carries the customer's code and an account code made of YEZH plus that code.
        JSONObject page = page("{\"accountIdList\":[" + accountId + "],\"flowTradeType\":\"REFUND\"}");
        assertEquals(1, page.getLongValue("total"));
        JSONObject flow = page.getJSONArray("list").getJSONObject(0);
        assertEquals("OB" + customer, flow.getString("customerCode"));
        assertEquals("YEZHOB" + customer, flow.getString("accountCode"));
    }

    @Test
    void pageByBodySearchesTheAccountsOfTheOrganisation() throws Exception {
        long customer = customer(null);
        account(customer, "6");
        // The body search for the prefix OB, limited to the ORG header's organisation, finds only
        // this account's initial INIT flow.
        JSONObject page = (JSONObject) data(json(post(FLOW + "/page").header(ORG, org(customer)), Map.of("customerCode", "OB", "pageNum", 1, "pageSize", 10)));
        assertEquals(1, page.getLongValue("total"));
        assertEquals("INIT" + customer, page.getJSONArray("list").getJSONObject(0).getString("relationNo"));
        long other = account(customer(null), "6");
        // Restricting the search to another customer's account id gives nothing, even though the
        // code prefix matches.
        assertEquals(0, ((JSONObject) data(json(post(FLOW + "/page").header(ORG, org(customer)), Map.of("customerCode", "OB",
                "accountIdList", List.of(other), "pageNum", 1, "pageSize", 10)))).getLongValue("total"));
        // Without the ORG header the body search is refused because the organisation is unknown.
        assertEquals("无法获取当前组织信息", call(json(post(FLOW + "/page"), Map.of("pageNum", 1))).getString("resultMsg"));
    }

    @Test
    void statisticsSumsIncomeAndExpendSeparately() throws Exception {
        long customer = customer(null);
        long accountId = account(customer, "50");
        // The opening 50 counts as income through the initial flow. Adding 5 gives income of 55,
        // and the one expense is 20.
        change(customer, "S-1", "EXPEND", "REFUND", "20");
        change(customer, "S-2", "INCOME", "TRANSFER", "5");
        JSONObject both = (JSONObject) data(get(FLOW + "/statistics").param("filter", "{\"offlineBalanceAccountId\":" + accountId + "}"));
        assertAmount("55", both.getBigDecimal("incomeAmount"));
        assertAmount("20", both.getBigDecimal("expendAmount"));
        JSONObject expend = (JSONObject) data(get(FLOW + "/statistics").param("filter",
                "{\"offlineBalanceAccountId\":" + accountId + ",\"flowBudgetType\":\"EXPEND\"}"));
        // With flowBudgetType EXPEND in the filter, incomeAmount is returned as 0 rather than left
        // out.
        assertAmount("0", expend.getBigDecimal("incomeAmount"));
        assertAmount("20", expend.getBigDecimal("expendAmount"));
    }

    @Test
    void exportStoresTheFilteredFlowsAsXls() throws Exception {
        long customer = customer(null);
        long accountId = account(customer, "9");
        // A new account has only its initial flow, so the export holds a header plus one row
        // showing that flow's type label.
        List<List<String>> rows = rows(data(get(FLOW + "/export").param("filter", "{\"offlineBalanceAccountId\":" + accountId + "}")).toString());
        assertEquals(2, rows.size());
        assertTrue(rows.get(1).contains("汇款入账"), rows.toString());
        // A filter that matches no flows still produces a file that holds only the header row.
        assertEquals(List.of(rows.get(0)), rows(data(get(FLOW + "/export").param("filter", "{\"relationNo\":\"F-NONE\"}")).toString()));
    }
}
