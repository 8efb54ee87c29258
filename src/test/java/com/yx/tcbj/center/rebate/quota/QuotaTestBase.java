/*
 * Wraps the returns-quota endpoints in short helpers for the test classes. open() creates an
 * account with every quota at zero and, given a scale, adds a special config through special().
 * The other helpers post deliveries, returns and advances, or read the account, its scale and its
 * year records, and currentYear() picks the record with status 1 out of years(). importRows()
 * builds an easypoi workbook from request DTOs, serves it on a short-lived local HTTP server and
 * posts its URL to an import endpoint.
 */
package com.yx.tcbj.center.rebate.quota;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.ExportParams;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.yx.tcbj.center.rebate.BaseApiTest;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * Helpers of the returns-quota tests. Own customers use ids 42001 and up; seeded customers 101..104 are only read.
 */
abstract class QuotaTestBase extends BaseApiTest {

    static final String QUOTA = "/v1/returns-quota";

    static final String ACCOUNT = "/v1/returns-quota-account";

    static final String SPECIAL = "/v1/returns-quota-config-special";

    /** Opens the customer's account (with its current year record); a non-null scale (percent) becomes its special config. */
    void open(long customerId, String scale) throws Exception {
        // Requests organisation 1's general config before the account is added; the answer is not
        // used.
        data(get("/v1/returns-quota-config-general").param("orgId", "1"));
        data(json(post(ACCOUNT), Map.of("customerId", customerId, "generalReturnsQuota", 0, "advanceQuota", 0, "advanceUnbackQuota", 0)));
        if (scale != null) {
            special(customerId, scale);
        }
    }

    void special(long customerId, String scale) throws Exception {
        // The batch endpoint takes a list of customers; here the list always holds just this one
        // customer.
        data(json(post(SPECIAL + "/batch"), Map.of("customerDtoList", List.of(Map.of("customerId", customerId)), "scale", scale)));
    }

    JSONObject account(long customerId) throws Exception {
        return (JSONObject) data(get(ACCOUNT + "/customer/" + customerId));
    }

    BigDecimal scale(long customerId) throws Exception {
        // The scale endpoint answers a bare value, which is turned into a BigDecimal through its
        // text.
        return new BigDecimal(data(get(ACCOUNT + "/customer/" + customerId + "/scale")).toString());
    }

    /** The customer's year records. */
    JSONArray years(long customerId) throws Exception {
        // Only the first 50 records are read, which covers the few years a test creates.
        return ((JSONObject) data(get(QUOTA + "/history/page").param("customerId", String.valueOf(customerId))
                .param("pageNum", "1").param("pageSize", "50"))).getJSONArray("list");
    }

    JSONObject currentYear(long customerId) throws Exception {
        // Throws NoSuchElementException when no record has status 1.
        return years(customerId).stream().map(JSONObject.class::cast).filter(y -> y.getIntValue("status") == 1).findFirst().orElseThrow();
    }

    JSONObject deliver(long customerId, String orderNo, String amount) throws Exception {
        // orderTime is stamped with the current time in epoch milliseconds.
        return call(json(post(QUOTA + "/deliver"), Map.of("customerId", customerId, "orderNo", orderNo, "orderAmount", amount,
                "orderTime", System.currentTimeMillis())));
    }

    JSONObject giveBack(long customerId, String orderNo, String returnsAmount, String deductionAmount) throws Exception {
        return call(json(post(QUOTA + "/returns"), Map.of("customerId", customerId, "orderNo", orderNo,
                "returnsAmount", returnsAmount, "deductionAmount", deductionAmount)));
    }

    void advance(long customerId, String amount) throws Exception {
        // Always sent for a single customer, with businessType 5 and a fixed remark.
        data(json(post(QUOTA + "/advance"), Map.of("customerList", List.of(Map.of("customerId", customerId, "customerName", "客户" + customerId)),
                "advanceQuota", amount, "businessType", 5, "remarks", "预支")));
    }

    static void assertAmount(String expected, BigDecimal actual) {
        assertEquals(0, new BigDecimal(expected).compareTo(actual), () -> "expected " + expected + " but was " + actual);
    }

    /** Serves a workbook of the rows (the easypoi columns of their class) over HTTP and runs the import job on its URL. */
    JSONObject importRows(String path, Class<?> type, List<?> rows, long organizationId) throws Exception {
        ByteArrayOutputStream workbook = new ByteArrayOutputStream();
        // easypoi lays out the columns from the DTO class's annotations and writes the workbook
        // into memory.
        ExcelExportUtil.exportExcel(new ExportParams(), type, new ArrayList<>(rows)).write(workbook);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Context "/" answers every path, so the /rows.xls URL below is served.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, workbook.size());
            exchange.getResponseBody().write(workbook.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/rows.xls";
            return (JSONObject) data(json(post(path), Map.of("organizationId", organizationId, "fileUrl", url)));
        } finally {
            // The server stops in finally, only after the import has answered. The file therefore
            // stays available while the job reads it, and the port is freed even when the call
            // throws.
            server.stop(0);
        }
    }
}
