/*
 * Exercises quota changes end to end. Deliveries add order amount times the scale percent.
 * Advances are paid back by later deliveries before the general quota grows. Returns spend advance
 * quota first. Each change is keyed by its order number, and twice() checks that a concurrent
 * repeat waits for the first run's commit. The remaining tests cover refusals without an account
 * and the query, page, export and dictionary endpoints.
 */
package com.yx.tcbj.center.rebate.quota;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

class ReturnsQuotaApiTest extends QuotaTestBase {

    @Autowired
    private PlatformTransactionManager transactionManager;

    private JSONArray details(JSONObject year, String filter) throws Exception {
        // filter is an optional JSON object. In the tests below, businessType 1 counts
        // general-quota growth from deliveries, 2 advance pay-backs and 3 returns.
        return ((JSONObject) data(get(QUOTA + "/detail/page").param("returnsQuotaId", year.getString("id"))
                .param("filter", filter).param("pageNum", "1").param("pageSize", "50"))).getJSONArray("list");
    }

    /** Sends the call twice: first in a transaction kept open a while, meanwhile again from another thread. */
    private JSONObject twice(Callable<JSONObject> call) throws Exception {
        // The second call is held in a FutureTask so its result or failure can be collected after
        // the transaction ends.
        FutureTask<JSONObject> second = new FutureTask<>(call);
        new TransactionTemplate(transactionManager).executeWithoutResult(status -> {
            try {
                // The first call runs on this thread inside the open transaction. The second
                // thread starts only after the first call has answered, and gets at least 300 ms
                // while that transaction is still uncommitted.
                call.call();
                new Thread(second).start();
                Thread.sleep(300);
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions, so they are wrapped;
                // TransactionTemplate rolls back on this unchecked exception.
                throw new IllegalStateException(e);
            }
        });
        // Blocks until the second call finishes, rethrowing its failure wrapped in an
        // ExecutionException.
        return second.get();
    }

    @Test
    void deliveryAddsOrderAmountTimesScaleOncePerOrder() throws Exception {
        open(42011, "5");
        // Scale 5 is a percent, so 200 × 5% = 10 of quota. The repeat of H2-D1 answers success but
        // adds nothing.
        assertEquals("0", deliver(42011, "H2-D1", "200").getString("resultCode"));
        assertEquals("0", deliver(42011, "H2-D1", "200").getString("resultCode"));
        assertAmount("10", account(42011).getBigDecimal("generalReturnsQuota"));
        JSONObject year = currentYear(42011);
        assertAmount("200", year.getBigDecimal("orderAmount"));
        assertAmount("10", year.getBigDecimal("cumsumGeneralQuota"));
        JSONArray details = details(year, null);
        assertEquals(1, details.size());
        JSONObject detail = details.getJSONObject(0);
        assertEquals("发货增加", detail.getString("businessTypeName"));
        assertEquals("增加", detail.getString("changeTypeName"));
        assertAmount("10", detail.getBigDecimal("quotaAdjust"));
        assertAmount("5", detail.getBigDecimal("scale"));
    }

    @Test
    void anOrdersRepeatWaitsUntilTheFirstRunHasCommitted() throws Exception {
        open(42015, "5");
        // Both repeats answer success, yet only one delivery record and one return record are
        // kept.
        assertEquals("0", twice(() -> deliver(42015, "H2-C1", "200")).getString("resultCode"));
        assertEquals("0", twice(() -> giveBack(42015, "H2-C2", "4", "0")).getString("resultCode"));
        JSONObject year = currentYear(42015);
        assertEquals(1, details(year, "{\"businessType\":1}").size());
        assertEquals(1, details(year, "{\"businessType\":3}").size());
    }

    @Test
    void advanceIsOffsetByDeliveriesBeforeTheGeneralQuotaGrows() throws Exception {
        open(42012, "5");
        advance(42012, "30");
        JSONObject account = account(42012);
        assertAmount("30", account.getBigDecimal("advanceQuota"));
        assertAmount("30", account.getBigDecimal("advanceUnbackQuota"));
        assertAmount("30", currentYear(42012).getBigDecimal("cumsumAdvanceQuota"));
        // 200 × 5% = 10 goes to paying back the advance, leaving 30 − 10 = 20 unpaid. The general
        // quota stays 0.
        deliver(42012, "H2-A1", "200");
        account = account(42012);
        assertAmount("20", account.getBigDecimal("advanceUnbackQuota"));
        assertAmount("0", account.getBigDecimal("generalReturnsQuota"));
        // 1000 × 5% = 50 first clears the remaining 20 of advance, and the other 30 becomes
        // general quota. That gives two pay-back records but only one growth record.
        deliver(42012, "H2-A2", "1000");
        account = account(42012);
        assertAmount("0", account.getBigDecimal("advanceUnbackQuota"));
        assertAmount("30", account.getBigDecimal("generalReturnsQuota"));
        JSONObject year = currentYear(42012);
        assertEquals(2, details(year, "{\"businessType\":2}").size());
        assertEquals(1, details(year, "{\"businessType\":1}").size());
    }

    @Test
    void returnsUseAdvanceFirstAndAreRefusedBeyondTheQuota() throws Exception {
        open(42013, "10");
        advance(42013, "30");
        // 600 × 10% = 60: 30 repays the advance and 30 becomes general quota, so 60 is usable in
        // all.
        deliver(42013, "H2-R0", "600");
        // 61 exceeds the 60 usable, so it is refused and the advance quota stays untouched.
        JSONObject refused = giveBack(42013, "H2-R1", "61", "0");
        assertEquals("没有足够的额度进行退货", refused.getString("resultMsg"));
        assertAmount("30", account(42013).getBigDecimal("advanceQuota"));
        // 35 returned plus 5 deducted uses 40. The 30 of advance is spent first, then 10 of
        // general quota, leaving 20. The repeat with the same order number changes nothing.
        assertEquals("0", giveBack(42013, "H2-R2", "35", "5").getString("resultCode"));
        assertEquals("0", giveBack(42013, "H2-R2", "35", "5").getString("resultCode"));
        JSONObject account = account(42013);
        assertAmount("0", account.getBigDecimal("advanceQuota"));
        assertAmount("20", account.getBigDecimal("generalReturnsQuota"));
        assertAmount("40", currentYear(42013).getBigDecimal("cumsumUsedQuota"));
        // A deduction alone also draws on general quota: 20 − 5 = 15, counted once despite the
        // repeat.
        giveBack(42013, "H2-R3", "0", "5");
        giveBack(42013, "H2-R3", "0", "5");
        assertAmount("15", account(42013).getBigDecimal("generalReturnsQuota"));
    }

    @Test
    void quotaChangesWithoutAccountOrYearRecordAreRefused() throws Exception {
        // 42014 gets only a special config, so it has no account, while 42016 has one.
        special(42014, "5");
        open(42016, null);
        assertEquals("发货增加退货额度异常，没有找到对应的客户账号", deliver(42014, "H2-E1", "100").getString("resultMsg"));
        assertEquals("发货增加退货额度异常，没有找到对应的客户账号", giveBack(42014, "H2-E2", "1", "0").getString("resultMsg"));
        // One customer without an account fails the whole advance, and 42016 is left at 0 as well.
        JSONObject advance = call(json(post(QUOTA + "/advance"), Map.of("customerList", List.of(Map.of("customerId", 42016, "customerName", "有账户"),
                Map.of("customerId", 42014, "customerName", "无账户")), "advanceQuota", 1)));
        assertEquals("增加退货额度预支额度异常：账户<无账户>获取不到对应的退货额度账户", advance.getString("resultMsg"));
        assertAmount("0", account(42016).getBigDecimal("advanceQuota"));
        assertEquals("年度退货额度ID不能为空", call(get(QUOTA + "/detail/page")).getString("resultMsg"));
    }

    @Test
    void queryByIdJoinsAccountCustomerAndDetails() throws Exception {
        open(102, null);
        JSONObject year = currentYear(102);
        JSONObject quota = (JSONObject) data(get(QUOTA + "/" + year.getString("id")));
        assertEquals("客户102", quota.getString("customerName"));
        assertEquals("C102", quota.getString("customerCode"));
        JSONObject account = account(102);
        // currentUsableQuota is expected to equal general plus advance quota.
        assertAmount(account.getBigDecimal("generalReturnsQuota").add(account.getBigDecimal("advanceQuota")).toPlainString(),
                quota.getBigDecimal("currentUsableQuota"));
        // yearDateStr is the year record's start date formatted as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(year.getDate("startDate")), quota.getString("yearDateStr"));
        assertNotNull(quota.getJSONObject("detailPageInfo"));
    }

    @Test
    void pageListsCustomersWithTheirCurrentYear() throws Exception {
        open(102, null);
        JSONObject page = (JSONObject) data(get(QUOTA + "/page").param("pageNum", "1").param("pageSize", "50"));
        JSONObject row = page.getJSONArray("list").stream().map(JSONObject.class::cast)
                .filter(r -> r.getLongValue("customerId") == 102).findFirst().orElseThrow();
        assertEquals(currentYear(102).getString("id"), row.getString("id"));
        assertEquals("C102", row.getString("customerCode"));
        assertNotNull(row.get("currentUsableQuota"));
    }

    @Test
    void exportAnswersTheWorkbookUrl() throws Exception {
        // Export answers a URL ending in .xls both with no filter and with a filter that matches
        // no customer code.
        assertTrue(data(post(QUOTA + "/export")).toString().endsWith(".xls"));
        assertTrue(data(post(QUOTA + "/export").param("filter", "{\"code\":\"NOBODY\"}")).toString().endsWith(".xls"));
    }

    @Test
    void dictionaryHoldsBusinessChangeAndQuotaTypes() throws Exception {
        JSONArray groups = (JSONArray) data(get(QUOTA + "/dict"));
        assertEquals(List.of("businessType", "changeType", "quotaType"),
                groups.stream().map(g -> ((JSONObject) g).getString("groupCode")).collect(Collectors.toList()));
        // The first group, businessType, lists five entries.
        assertEquals(5, groups.getJSONObject(0).getJSONArray("dictRespDtoList").size());
    }
}
