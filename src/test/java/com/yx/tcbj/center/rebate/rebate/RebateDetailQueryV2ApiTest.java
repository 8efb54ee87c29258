/*
 * Checks the rebate-detail V2 page against three details and one rebate order that are inserted
 * through the DAS beans before the first test only. Every query goes through page(), which posts a
 * filter bounded to January 2001 with the caller's organisation in a request header, and treats a
 * missing list as empty. The tests expect organisation 1 to see customers 101 and 102 newest
 * first, with customer code, shop name and the linked order id. They also expect customer 104 to
 * appear when organisationId 2 is in the body, and the merchant filters to apply when the caller
 * is the customer's own organisation.
 */
package com.yx.tcbj.center.rebate.rebate;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dtyunxi.yundt.cube.center.rebate.dao.das.OrderDas;
import com.dtyunxi.yundt.cube.center.rebate.dao.das.RebateDetailDas;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.OrderEo;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.RebateDetailEo;
import com.yx.tcbj.center.rebate.BaseApiTest;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * Rebate details V2: the page of an organisation's customers in a time range, with its filters. The details
 * here are dated in January 2001 (written once), so the range keeps other tests' rows out.
 */
class RebateDetailQueryV2ApiTest extends BaseApiTest {

    private static final String PATH = "/v1/rebate-detail-v2/page";

    private static final String ORG = "yes-req-cus-b2b-organizationId";

    /**
     * Both ends are at noon. Keeping the day-1 detail shows a detail created exactly at beginTime
     * is included, which the date(2) case at 106 relies on.
     */
    private static final Map<String, Object> JANUARY_2001 = Map.of("beginTime", date(1), "endTime", date(31));

    /**
     * Static because JUnit builds a new instance for each test. It stays null until the first
     * setup has inserted the rows and then holds the order's generated id.
     */
    private static Long orderId;

    @Autowired
    private RebateDetailDas rebateDetailDas;

    @Autowired
    private OrderDas orderDas;

    @BeforeEach
    void details() {
        // Without this guard every test would insert another set of details, and counts such as 2
        // would grow with each test run.
        if (orderId != null) {
            return;
        }
        OrderEo order = new OrderEo();
        order.setRebateNo("RB-H5-D1");
        order.setUserId(101L);
        orderDas.insert(order);
        // Read after insert, so the insert must fill the generated id into the entity.
        orderId = order.getId();
        // This detail's business number equals the order's rebate number, which is how the page
        // links it to rebateOrderId. The "SO-" number below matches no order.
        detail(101, "2", "RB-H5-D1", 1);
        detail(102, "3", "SO-H5-D2", 2);
        detail(104, "2", "RB-H5-D4", 3);
    }

    private void detail(long userId, String type, String businessNo, int day) {
        RebateDetailEo detail = new RebateDetailEo();
        detail.setUserId(userId);
        detail.setType(type);
        detail.setBusinessNo(businessNo);
        detail.setChangeAmount(BigDecimal.TEN);
        detail.setCreateTime(date(day));
        rebateDetailDas.insert(detail);
    }

    private static Date date(int day) {
        // Returns a java.sql.Timestamp, a Date subclass, at noon of the given day in January 2001.
        return Timestamp.valueOf(LocalDateTime.of(2001, 1, day, 12, 0));
    }

    /** The page's rows for the caller's organisation (header) and the filter, within January 2001. */
    private JSONArray page(String organizationId, Object... keyValues) throws Exception {
        // Copied into a HashMap because Map.of is immutable, and so that a later key such as
        // beginTime replaces the January default.
        Map<String, Object> filter = new HashMap<>(JANUARY_2001);
        // keyValues alternates key and value. An odd length throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            filter.put((String) keyValues[i], keyValues[i + 1]);
        }
        JSONObject page = (JSONObject) data(json(post(PATH).header(ORG, organizationId).param("pageNum", "1").param("pageSize", "10"), filter));
        // A null list becomes an empty array, so size() reads 0 instead of failing.
        return page.getJSONArray("list") == null ? new JSONArray() : page.getJSONArray("list");
    }

    @Test
    void pageOfTheCallersCustomersNewestFirstWithCodeShopAndOrder() throws Exception {
        JSONArray rows = page("1");
        // Customer 104's day-3 detail is not among organisation 1's rows.
        assertEquals(2, rows.size());
        // Index 0 is customer 102 because its day-2 detail is newer than 101's day-1 detail.
        JSONObject second = rows.getJSONObject(0);
        assertEquals(102, second.getLongValue("userId"));
        // "SO-H5-D2" matches no rebate order.
        assertNull(second.get("rebateOrderId"));
        JSONObject first = rows.getJSONObject(1);
        assertEquals("C101", first.getString("customerCode"));
        assertEquals("组织一旗舰店", first.getString("merchantName"));
        assertEquals(orderId, first.getLong("rebateOrderId"));
    }

    @Test
    void filtersOnCustomerTypeTimeAndOrganisation() throws Exception {
        assertEquals(1, page("1", "userId", 101).size());
        assertEquals(2, page("1", "userIdList", "101,102").size());
        assertEquals(102, page("1", "type", "3").getJSONObject(0).getLongValue("userId"));
        assertEquals(2, page("1", "typeList", "2,3").size());
        assertEquals(102, page("1", "userName", "客户102").getJSONObject(0).getLongValue("userId"));
        assertEquals(0, page("1", "userName", "无此客户").size());
        // Moving beginTime to day 2 noon drops 101's day-1 detail and keeps 102's, because the
        // bound is inclusive.
        assertEquals(1, page("1", "beginTime", date(2)).size());
        // The organisationId in the body selects customer 104 even though the header still says 1.
        assertEquals(104, page("1", "organizationId", 2).getJSONObject(0).getLongValue("userId"));
    }

    @Test
    void merchantFiltersTakeTheCustomerOfTheCallersOwnOrganisation() throws Exception {
        // customer 101's own organisation is 1101; it buys from merchant (organisation) 1
        assertEquals(101, page("1101", "organizationId", 1, "merchantIdList", "1").getJSONObject(0).getLongValue("userId"));
        // The single merchantId behaves like the list form; merchant 2 at 115 and 116 matches
        // nothing.
        assertEquals(1, page("1101", "organizationId", 1, "merchantId", "1").size());
        assertEquals(0, page("1101", "organizationId", 1, "merchantIdList", "2").size());
        assertEquals(0, page("1101", "organizationId", 1, "merchantId", "2").size());
    }
}
