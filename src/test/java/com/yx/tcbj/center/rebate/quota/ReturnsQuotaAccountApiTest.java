/*
 * Checks the returns-quota account endpoints: adding one account or all of them, importing advance
 * quotas from a served workbook, and resolving a customer's scale.
 */
package com.yx.tcbj.center.rebate.quota;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yx.tcbj.center.rebate.api.dto.request.ReturnQuotaAccountReqDto;
import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

class ReturnsQuotaAccountApiTest extends QuotaTestBase {

    @Test
    void addOpensTheCurrentYearOnceAndQueryByCustomer() throws Exception {
        open(42001, null);
        // A second add for the same customer, with generalReturnsQuota 9, answers the existing id
        // and leaves the quota at 0, as the assertions below show.
        Object id = data(json(post(ACCOUNT), Map.of("customerId", 42001, "generalReturnsQuota", 9, "advanceQuota", 0, "advanceUnbackQuota", 0)));
        JSONObject account = account(42001);
        assertEquals(id.toString(), account.getString("id"));
        assertAmount("0", account.getBigDecimal("generalReturnsQuota"));
        JSONArray years = years(42001);
        assertEquals(1, years.size());
        JSONObject year = years.getJSONObject(0);
        assertEquals(account.getLong("id"), year.getLong("returnsQuotaAccountId"));
        assertAmount("0", year.getBigDecimal("cumsumUsableQuota"));
        Date now = new Date();
        // The single year record's period must contain the current moment.
        assertTrue(!year.getDate("startDate").after(now) && !year.getDate("endDate").before(now));
    }

    @Test
    void addAllOpensAnAccountForEveryCustomer() throws Exception {
        assertTrue(data(post(ACCOUNT + "/all")).toString().startsWith("执行完毕："));
        // Seeded customers 101 to 103 must each end up with an account and a current year record.
        for (long customerId = 101; customerId <= 103; customerId++) {
            assertNotNull(account(customerId).get("id"));
            assertEquals(1, currentYear(customerId).getIntValue("status"));
        }
    }

    @Test
    void importAddsAdvanceQuotaAndReportsBadRows() throws Exception {
        // advanceQuota may be absent before the import, hence the null check below.
        BigDecimal before = account(101).getBigDecimal("advanceQuota");
        JSONObject result = importRows(ACCOUNT + "/import", ReturnQuotaAccountReqDto.class,
                List.of(row("C101", "100"), row("C101", "5"), row("C104", "10"), row("C102", "abc"), row("C103", "1.234")), 1);
        assertEquals(5, result.getIntValue("num"));
        assertEquals(1, result.getIntValue("successNum"));
        assertEquals(4, result.getIntValue("failNum"));
        assertNotNull(result.getString("errorFile"));
        assertAmount((before == null ? BigDecimal.ZERO : before).add(new BigDecimal("100")).toPlainString(), account(101).getBigDecimal("advanceQuota"));
    }

    @Test
    void importOfAnUnreadableFileIsRefused() throws Exception {
        // A loopback URL that yields no file fails with the parse-failure message. A host outside
        // the allowed list is refused with that host named in the message.
        JSONObject response = call(json(post(ACCOUNT + "/import"), Map.of("organizationId", 1, "fileUrl", "http://127.0.0.1:1/none.xls")));
        assertTrue(response.getString("resultMsg").startsWith("文件解析失败"));
        assertEquals("文件解析失败，导入的文件地址不在允许的主机内:127.0.0.2", call(json(post(ACCOUNT + "/import"),
                Map.of("organizationId", 1, "fileUrl", "http://127.0.0.2:8080/none.xls"))).getString("resultMsg"));
    }

    @Test
    void scaleIsTheSpecialConfigElseTheGeneralConfigOfTheCustomersOrganisation() throws Exception {
        // 42002 has no account yet; its special config alone decides its scale.
        special(42002, "7.5");
        assertAmount("7.5", scale(42002));
        JSONObject general = (JSONObject) data(get("/v1/returns-quota-config-general").param("orgId", "2"));
        // Customer 104 has no special config, so its scale falls back to organisation 2's general
        // scale.
        assertAmount(general.getString("scale"), scale(104));
        // An unknown customer is answered with result code -1 instead of a scale.
        JSONObject unknown = call(get(ACCOUNT + "/customer/42999/scale"));
        assertEquals("-1", unknown.getString("resultCode"));
        assertEquals("无法获取客户信息", unknown.getString("resultMsg"));
    }

    private static ReturnQuotaAccountReqDto row(String customerCode, String quota) {
        ReturnQuotaAccountReqDto row = new ReturnQuotaAccountReqDto();
        row.setCustomerCode(customerCode);
        row.setQuota(quota);
        return row;
    }
}
