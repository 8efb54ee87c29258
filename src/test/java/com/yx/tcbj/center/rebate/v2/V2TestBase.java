/*
 * Shared set-up and request helpers for the V2 balance and rebate order API tests. Each test first
 * ensures the organisation row exists. Helpers insert customers with ids from one counter shared
 * by every test in the JVM. Each request goes through caller() for its headers before the base
 * class's json, data or call sends it.
 */
package com.yx.tcbj.center.rebate.v2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yx.tcbj.center.rebate.BaseApiTest;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

/**
 * Helpers of the balance and rebate order V2 tests. Each test makes its own customers (ids 6001 and up, code V + id,
 * name 客户 + id) of organisation 6000 (组织六千), which is also the caller's organisation.
 */
abstract class V2TestBase extends BaseApiTest {

    static final String BALANCE = "/v1/balance-v2";

    static final String ORDER = "/v1/order-v2";

    static final long ORG = 6000;

    /**
     * Static so ids keep rising across the instance JUnit makes for each test method; the first
     * customer() gets 6001.
     */
    private static final AtomicLong IDS = new AtomicLong(6000);

    @Autowired
    JdbcTemplate jdbc;

    @BeforeEach
    void organisation() {
        // INSERT IGNORE skips the duplicate key, so this can run before every test once the row
        // exists.
        jdbc.update("INSERT IGNORE INTO organization (id, dr, code, name) VALUES (6000, 0, 'ORG6000', '组织六千')");
    }

    /**
     * Generic so callers keep the builder's subtype, as issued() needs to chain param after put.
     */
    static <T extends MockHttpServletRequestBuilder> T caller(T request) {
        request.header("yes-req-cus-b2b-organizationId", ORG).header("yes-req-userId", 1).header("yes-req-userName", "admin");
        return request;
    }

    /** A new customer of organisation 6000, without a rebate account. */
    long customer() {
        long id = IDS.incrementAndGet();
        jdbc.update("INSERT INTO customer (id, dr, code, name, merchant_id) VALUES (?, 0, ?, ?, ?)", id, "V" + id, "客户" + id, ORG);
        return id;
    }

    /** A new customer with a rebate account. */
    long account() throws Exception {
        long id = customer();
        data(json(caller(post(BALANCE)), Map.of("userId", id, "userName", "客户" + id, "userType", "CUSTOMER", "organizationId", ORG)));
        return id;
    }

    /**
     * more holds key and value pairs put after the defaults, so a repeated key wins: addOrder(id,
     * "100", "rebateAmount", "50") sends 50. Its length must be even, and amount must not be null,
     * as Map.of rejects null values.
     */
    long addOrder(long userId, Object amount, Object... more) throws Exception {
        JSONObject body = new JSONObject();
        body.putAll(Map.of("userId", userId, "userName", "客户" + userId, "type", 2, "rebateAmount", amount, "useEffectType", 1));
        for (int i = 0; i < more.length; i += 2) {
            body.put((String) more[i], more[i + 1]);
        }
        // toString before parsing accepts the id whether data gives it as a number or as a string.
        return Long.parseLong(data(json(caller(post(ORDER)), body)).toString());
    }

    void audit(long id, int auditStatus, String desc) throws Exception {
        // The audit call names orders by rebateNo, which is read here from the order by its id.
        data(json(caller(put(ORDER + "/audit")), Map.of("auditStatus", auditStatus, "auditDesc", desc,
                "orderModifyReqDtos", List.of(Map.of("rebateNo", order(id).getString("rebateNo"))))));
    }

    /** A long-term rebate order added, approved and issued. */
    long issued(long userId, Object amount) throws Exception {
        long id = addOrder(userId, amount);
        audit(id, 1, "ok");
        data(caller(put(ORDER + "/issue")).param("ids", String.valueOf(id)));
        return id;
    }

    JSONObject order(long id) throws Exception {
        return (JSONObject) data(caller(get(ORDER + "/" + id)));
    }

    /** The customer's rebate account as the page shows it (actual balance), or null. */
    JSONObject account(long userId) throws Exception {
        JSONObject page = (JSONObject) data(json(caller(post(BALANCE + "/page")), Map.of("userName", "客户" + userId)));
        JSONArray list = page.getJSONArray("list");
        // Null for a missing or empty list, so assertBalance on a customer without an account
        // fails with a NullPointerException.
        return list == null || list.isEmpty() ? null : list.getJSONObject(0);
    }

    void assertBalance(String expected, long userId) throws Exception {
        // compareTo ignores scale, so "100" matches a balance of 100.00, which BigDecimal.equals
        // would reject.
        assertEquals(0, new BigDecimal(expected).compareTo(account(userId).getBigDecimal("balance")), "balance of " + userId);
    }

    JSONObject use(long userId, Object amount, String orderNo) throws Exception {
        // Returns call's result rather than data's, leaving the test to check the answer itself.
        return call(json(caller(post(BALANCE + "/use")), Map.of("userId", userId, "payAmount", amount, "orderNo", orderNo)));
    }
}
