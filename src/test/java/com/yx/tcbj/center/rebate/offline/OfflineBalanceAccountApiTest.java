/*
 * Tests the offline balance account API: single and batch creation, edits, balance changes that
 * write flow records, and rollback of order transfers. It also covers concurrent changes, lookup
 * and paging, per-user grouping, and Excel export and import. Each test asks the base fixtures for
 * its own customers and accounts, so the balances and totals it checks come only from its own
 * calls. Most checks go over HTTP. The concurrency test calls the service bean directly from a
 * thread pool.
 */
package com.yx.tcbj.center.rebate.offline;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceAccountReqDto;
import com.yx.tcbj.center.rebate.biz.service.IOfflineBalanceAccountService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

class OfflineBalanceAccountApiTest extends OfflineTestBase {

    /**
     * The concurrency test needs this bean so it can run changes on worker threads instead of
     * through MockMvc.
     */
    @Autowired
    IOfflineBalanceAccountService accountService;

    @Test
    void addAnswersTheExistingAccountOfTheCustomerAndQueryByIdAddsCustomerCentreData() throws Exception {
        long customer = customer(null);
        long id = account(customer, "0");
        // Adding an account for a customer that already has one returns the existing account's id
        // instead of creating a second account.
        assertEquals(id, Long.parseLong(data(json(post(ACCOUNT), Map.of("customerId", customer, "customerCode", "X"))).toString()));
        JSONObject account = (JSONObject) data(get(ACCOUNT + "/" + id));
        // The add request sets neither salesmanName nor merchantId. The by-id read fills them in
        // from customer data: a salesman label built from the customer id, and the customer's
        // organisation.
        assertEquals("业务员" + customer, account.getString("salesmanName"));
        assertEquals(org(customer), account.getLongValue("merchantId"));
    }

    @Test
    void saveBatchSkipsCustomersThatHaveAnAccount() throws Exception {
        long old = customer(null);
        long fresh = customer(null);
        account(old, "10");
        // old already holds 10, so its entry with balance 99 is skipped and its balance stays 10.
        // fresh has no account, so its entry is saved with 5.
        data(json(post(ACCOUNT + "/batch"), List.of(Map.of("customerId", old, "accountBalance", 99),
                Map.of("customerId", fresh, "accountBalance", 5, "accountStatus", "ENABLED"))));
        assertAmount("10", balance(old));
        assertAmount("5", balance(fresh));
    }

    @Test
    void modifyChangesOnlyTheGivenFields() throws Exception {
        long customer = customer(null);
        long id = account(customer, "3");
        // Only customerCompany is sent, and the balance of 3 must survive, which shows that unset
        // fields stay unchanged.
        data(json(put(ACCOUNT), Map.of("id", id, "customerCompany", "公司甲")));
        JSONObject account = (JSONObject) data(get(ACCOUNT + "/customer").param("customerId", String.valueOf(customer)));
        assertEquals("公司甲", account.getString("customerCompany"));
        assertAmount("3", account.getBigDecimal("accountBalance"));
    }

    @Test
    void changeWritesAFlowAndNeverOverdraws() throws Exception {
        long customer = customer(null);
        account(customer, "100");
        // An EXPEND of 30 on a balance of 100 yields a flow with beforeAmount 100 and afterAmount
        // 70.
        JSONObject flow = (JSONObject) data(json(post(ACCOUNT + "/change"), Map.of("customerId", customer, "relationNo", "SO-A",
                "changeStatus", "EXPEND", "flowTradeType", "REFUND", "balanceChange", "30")));
        assertAmount("100", flow.getBigDecimal("beforeAmount"));
        assertAmount("70", flow.getBigDecimal("afterAmount"));
        assertEquals("EXPEND", flow.getString("flowBudgetType"));
        // 70.01 exceeds the remaining 70 by one cent. The change is refused with the
        // insufficient-balance message and the balance stays at 70.
        JSONObject overdraw = change(customer, "SO-B", "EXPEND", "REFUND", "70.01");
        assertTrue(overdraw.getString("resultMsg").startsWith("该账户下余额不足"), overdraw.toJSONString());
        assertAmount("70", balance(customer));
        // A change without a relationNo is refused with its own message. A customer who has no
        // account is refused as not found.
        assertEquals("单据号不能为空", change(customer, null, "INCOME", "TRANSFER", "1").getString("resultMsg"));
        assertEquals("查询不到该用户账户", change(customer(null), "SO-C", "INCOME", "TRANSFER", "1").getString("resultMsg"));
    }

    @Test
    void rollBackReversesAnOrderTransferOnlyOnce() throws Exception {
        long customer = customer(null);
        account(customer, "10");
        // An INCOME of 40 through ORDER_TRANSFER takes the balance from 10 to 50.
        change(customer, "SO-R", "INCOME", "ORDER_TRANSFER", "40");
        // Rolling back SO-R writes an ORDER_ROLL_BACK flow of -40 and returns the balance to 10. A
        // second rollback of the same relationNo is refused as already rolled back.
        JSONObject flow = (JSONObject) data(json(post(ACCOUNT + "/roll-back"), Map.of("customerId", customer, "relationNo", "SO-R")));
        assertEquals("ORDER_ROLL_BACK", flow.getString("flowTradeType"));
        assertAmount("-40", flow.getBigDecimal("changeAmount"));
        assertAmount("10", balance(customer));
        assertEquals("该笔订单已回滚", call(json(post(ACCOUNT + "/roll-back"), Map.of("customerId", customer, "relationNo", "SO-R"))).getString("resultMsg"));
        // An EXPEND transfer of 4 lowers the balance to 6, and rolling it back restores 10. A
        // rollback therefore reverses the change in whichever direction the original went.
        change(customer, "SO-W", "EXPEND", "ORDER_TRANSFER", "4");
        data(json(post(ACCOUNT + "/roll-back"), Map.of("customerId", customer, "relationNo", "SO-W")));
        assertAmount("10", balance(customer));
    }

    @Test
    void concurrentChangesOfOneAccountAreAllKept() throws Exception {
        long customer = customer(null);
        account(customer, "0");
        // Forty INCOME changes of 1 each, with distinct relationNos, run on four threads against
        // one account that starts at 0. The final balance must be exactly 40, so no update may be
        // lost to an interleaved read and write.
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<?>> changes = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            OfflineBalanceAccountReqDto reqDto = new OfflineBalanceAccountReqDto();
            reqDto.setCustomerId(customer);
            reqDto.setRelationNo("CC" + i);
            reqDto.setChangeStatus("INCOME");
            reqDto.setFlowTradeType("TRANSFER");
            reqDto.setBalanceChange(BigDecimal.ONE);
            changes.add(pool.submit(() -> accountService.offlineBalanceAccountChange(reqDto)));
        }
        // get rethrows any exception from a worker, so a failed change fails the test instead of
        // only lowering the balance.
        for (Future<?> change : changes) {
            change.get();
        }
        pool.shutdown();
        assertAmount("40", balance(customer));
    }

    @Test
    void queryByCustomerIdsAndPageByJsonFilterOfTheHeaderOrganisation() throws Exception {
        long first = customer(null);
        long second = customer(null);
        account(first, "1");
        account(second, "2");
        // Id 1 matches no account created here, so only the two real accounts come back.
        JSONArray list = (JSONArray) data(json(post(ACCOUNT + "/customers"), List.of(first, second, 1L)));
        assertEquals(2, list.size());
        // The name filter matches both customers, but the ORG header limits the page to the first
        // customer's organisation, so total is 1.
        JSONObject page = (JSONObject) data(get(ACCOUNT + "/page").header(ORG, org(first)).param("filter", "{\"customerName\":\"客户\"}")
                .param("pageNum", "1").param("pageSize", "10"));
        assertEquals(1, page.getLongValue("total"));
        assertEquals(first, page.getJSONArray("list").getJSONObject(0).getLongValue("customerId"));
        // With no ORG header and a salesmanName that no customer has, the page is empty.
        assertEquals(0, ((JSONObject) data(get(ACCOUNT + "/page").param("filter", "{\"salesmanName\":\"nobody\"}"))).getLongValue("total"));
    }

    @Test
    void groupSumsTheAccountsOfTheCallingUsersCustomers() throws Exception {
        // Both customers are created for this user id, and the group call sums their balances:
        // 12.50 + 7.50 = 20.
        long user = 7900;
        account(customer(user), "12.50");
        account(customer(user), "7.50");
        JSONObject group = (JSONObject) data(get(ACCOUNT + "/group").header("yes-req-userId", user));
        assertAmount("20", group.getBigDecimal("totalAmount"));
        assertEquals(2, group.getJSONArray("customerBalanceList").size());
    }

    @Test
    void exportStoresTheFilteredAccountsAsXls() throws Exception {
        long customer = customer(null);
        account(customer, "8");
        // The export answers with a URL to the stored file. rows reads it back as a header row
        // plus the single account in this customer's organisation.
        String url = data(post(ACCOUNT + "/export").param("filter", "{\"merchantId\":" + org(customer) + "}")).toString();
        List<List<String>> rows = rows(url);
        assertEquals(2, rows.size());
        assertTrue(rows.get(1).contains("OB" + customer), rows.toString());
    }

    @Test
    void importSavesGoodRowsAndReportsBadOnes() throws Exception {
        long fresh = customer(null);
        long old = customer(null);
        // old+100000 and old+200000 are created in fresh's organisation, while old stays in its
        // own organisation. Both old and old+200000 start with accounts holding 50.
        customer(old + 100000, org(fresh), null);
        account(old, "50");
        customer(old + 200000, org(fresh), null);
        account(old + 200000, "50");
        // The file has five data rows after the header. fresh at 12.5 and old+200000 at 20 are
        // imported. old fails for being in another organisation, NOPE fails as an unknown
        // customer, and old+100000 fails on the malformed balance 1.234.
        String url = serve(new String[]{"客户编号", "客户名称", "初始化余额"},
                new String[]{"OB" + fresh, "客户" + fresh, "12.5"},
                new String[]{"OB" + (old + 200000), "客户" + (old + 200000), "20"},
                new String[]{"OB" + old, "客户" + old, "1"},
                new String[]{"NOPE", "无名", "1"},
                new String[]{"OB" + (old + 100000), "客户" + (old + 100000), "1.234"});
        JSONObject result = (JSONObject) data(json(post(ACCOUNT + "/import").header(ORG, org(fresh)), Map.of("fileUrl", url)));
        assertEquals(5, result.getIntValue("totalSize"));
        assertEquals(2, result.getIntValue("successSize"));
        assertEquals(3, result.getIntValue("failSize"));
        assertAmount("12.5", balance(fresh));
        // The import sets the existing account of old+200000 to 20 instead of adding to its 50.
        // old's account belongs to another organisation and keeps its 50.
        assertAmount("20", balance(old + 200000));
        assertAmount("50", balance(old));
        List<List<String>> errors = rows(result.getString("errorFileUrl"));
        // Error rows follow the order of the failing input rows. The reason sits in the fourth
        // column, after the three input columns.
        assertTrue(errors.get(1).get(3).contains("客户所属组织不匹配"), errors.toString());
        assertTrue(errors.get(2).get(3).contains("客户信息不存在"), errors.toString());
        assertTrue(errors.get(3).get(3).contains("初始化余额格式不正确"), errors.toString());
        // The same file sent without the ORG header is refused with the missing-header message.
        assertEquals("请求头组织ID缺失", call(json(post(ACCOUNT + "/import"), Map.of("fileUrl", url))).getString("resultMsg"));
    }
}
