/*
 * Exercises the discount apportionment config REST resource end to end. Each test creates rows
 * through add and then reads them back by id, by organisation or by page. Every test uses its own
 * orgId, from 1001 to 1007, so rows made by one test do not match the filters another test checks.
 * Error cases are read from the whole response through call, because they have no data payload to
 * cast.
 */
package com.yx.tcbj.center.rebate;

import com.alibaba.fastjson.JSONObject;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

class DiscountApportionConfigApiTest extends BaseApiTest {

    private static final String PATH = "/v1/discount-apportion-config";

    /**
     * The create call answers with the new id. Going through toString and Long.valueOf accepts
     * that payload whatever JSON type it was parsed into.
     */
    private Long add(long orgId, int type) throws Exception {
        return Long.valueOf(data(json(post(PATH), Map.of("orgId", orgId, "apportionType", type))).toString());
    }

    @Test
    void addAndQueryById() throws Exception {
        Long id = add(1001L, 2);
        JSONObject config = (JSONObject) data(get(PATH + "/" + id));
        assertEquals(1001L, config.getLongValue("orgId"));
        assertEquals(2, config.getIntValue("apportionType"));
    }

    @Test
    void modifyLeavesNullFieldsAsTheyWere() throws Exception {
        Long id = add(1002L, 2);
        // The PUT body holds only id and apportionType. Leaving orgId out is what lets the next
        // read prove that absent fields are not overwritten with null.
        data(json(put(PATH), Map.of("id", id, "apportionType", 3)));
        JSONObject config = (JSONObject) data(get(PATH + "/" + id));
        assertEquals(3, config.getIntValue("apportionType"));
        assertEquals(1002L, config.getLongValue("orgId"));
    }

    @Test
    void removeByCommaSeparatedIds() throws Exception {
        Long first = add(1003L, 2);
        Long second = add(1004L, 2);
        // Both ids share one path segment, joined by a comma, and one request removes each of
        // them.
        data(delete(PATH + "/" + first + "," + second));
        // Reading a removed id still yields a JSON object, so the check is that its id is null
        // rather than that the request fails.
        assertNull(((JSONObject) data(get(PATH + "/" + first))).get("id"));
        assertNull(((JSONObject) data(get(PATH + "/" + second))).get("id"));
    }

    @Test
    void pageWithJsonFilter() throws Exception {
        add(1005L, 2);
        add(1006L, 2);
        // The filter is a JSON string passed as a query parameter. orgId 1005 matches only the
        // first of the two rows added above, so total is 1 even though a row for 1006 exists.
        JSONObject page = (JSONObject) data(get(PATH + "/page").param("filter", "{\"orgId\":1005}").param("pageNum", "1").param("pageSize", "10"));
        assertEquals(1, page.getLongValue("total"));
        assertEquals(1005L, page.getJSONArray("list").getJSONObject(0).getLongValue("orgId"));
    }

    @Test
    void queryByOrgIdCreatesTheDefaultScaleConfigOnce() throws Exception {
        // No row exists for org 1007 before this lookup, so the lookup creates one with
        // apportionType 1. The second lookup must return the same id, which shows the row is not
        // created twice.
        JSONObject created = (JSONObject) data(get(PATH + "/org").param("orgId", "1007"));
        assertEquals(1, created.getIntValue("apportionType"));
        assertNotNull(created.get("id"));
        JSONObject again = (JSONObject) data(get(PATH + "/org").param("orgId", "1007"));
        assertEquals(created.getLongValue("id"), again.getLongValue("id"));
    }

    @Test
    void queryByOrgIdWithoutOrgIdAnswersError0001() throws Exception {
        // With no orgId parameter the envelope's resultCode is 0001.
        assertEquals("0001", call(get(PATH + "/org")).getString("resultCode"));
    }
}
