/*
 * Tests the special scale configs (batch add, modify, remove and import), read back through the
 * filtered page and the customer's scale.
 */
package com.yx.tcbj.center.rebate.quota;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yx.tcbj.center.rebate.api.dto.request.ReturnQuotaInfoReqDto;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

class ReturnsQuotaConfigSpecialApiTest extends QuotaTestBase {

    private JSONArray page(long customerId) throws Exception {
        // The filter is a JSON object matching one customer id.
        return ((JSONObject) data(get(SPECIAL + "/page").param("filter", "{\"customerId\":" + customerId + "}")
                .param("pageNum", "1").param("pageSize", "10"))).getJSONArray("list");
    }

    @Test
    void batchAddKeepsOneConfigPerCustomerThenModifyAndRemove() throws Exception {
        special(103, "6");
        // A second batch add for 103 replaces the scale instead of adding a row, so one row with 7
        // remains.
        special(103, "7");
        JSONArray rows = page(103);
        assertEquals(1, rows.size());
        JSONObject row = rows.getJSONObject(0);
        assertAmount("7", row.getBigDecimal("scale"));
        // The name and code are filled in from the seeded customer record.
        assertEquals("客户103", row.getString("customerName"));
        assertEquals("C103", row.getString("customerCode"));
        data(json(put(SPECIAL), Map.of("id", row.getLong("id"), "scale", "8")));
        assertAmount("8", page(103).getJSONObject(0).getBigDecimal("scale"));
        // The customer's scale follows the modified special config.
        assertAmount("8", scale(103));
        data(delete(SPECIAL + "/" + row.getLong("id")));
        assertTrue(page(103).isEmpty());
    }

    @Test
    void importSetsScalesAndReportsBadRows() throws Exception {
        JSONObject result = importRows(SPECIAL + "/import", ReturnQuotaInfoReqDto.class,
                List.of(row("C102", "5"), row("C101", "150"), row("C101", "0"), row("C104", "3"), row(null, "4")), 1);
        assertEquals(5, result.getIntValue("num"));
        assertEquals(1, result.getIntValue("successNum"));
        assertEquals(4, result.getIntValue("failNum"));
        assertNotNull(result.getString("errorFile"));
        assertAmount("5", scale(102));
        // The special-config import also refuses a host outside the allowed list and names it in
        // the message.
        assertEquals("文件解析失败，导入的文件地址不在允许的主机内:127.0.0.2", call(json(post(SPECIAL + "/import"),
                Map.of("organizationId", 1, "fileUrl", "http://127.0.0.2:8080/none.xls"))).getString("resultMsg"));
    }

    private static ReturnQuotaInfoReqDto row(String customerCode, String rate) {
        ReturnQuotaInfoReqDto row = new ReturnQuotaInfoReqDto();
        row.setCustomerCode(customerCode);
        row.setRate(rate);
        return row;
    }
}
