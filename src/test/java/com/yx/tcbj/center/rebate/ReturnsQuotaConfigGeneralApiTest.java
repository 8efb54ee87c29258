/*
 * Checks the per-organisation returns quota settings endpoint. A GET creates a default record when
 * none exists, and a PUT saves settings for the organisation named in a request header. Both
 * answer resultCode -1 when neither an orgId parameter nor the header gives an organisation.
 */
package com.yx.tcbj.center.rebate;

import com.alibaba.fastjson.JSONObject;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

class ReturnsQuotaConfigGeneralApiTest extends BaseApiTest {

    private static final String PATH = "/v1/returns-quota-config-general";

    /**
     * This header carries the organisation id when orgId is not sent as a query parameter.
     */
    private static final String ORG_HEADER = "yes-req-cus-b2b-organizationId";

    @Test
    void firstQueryCreatesTheDefault() throws Exception {
        JSONObject config = (JSONObject) data(get(PATH).param("orgId", "2001"));
        assertEquals("01-01", config.getString("yearDate"));
        // compareTo ignores scale, so 2.0 and 2.00 both pass; BigDecimal.equals would also compare
        // scale.
        assertEquals(0, config.getBigDecimal("scale").compareTo(new java.math.BigDecimal("2.00")));
    }

    @Test
    void saveForTheHeaderOrganisationThenQueryByHeader() throws Exception {
        // The body has no orgId. The saved record takes 2002 from the header, which the last
        // assertion confirms.
        data(json(put(PATH).header(ORG_HEADER, "2002"), Map.of("scale", "1.50", "yearDate", "04-01")));
        JSONObject config = (JSONObject) data(get(PATH).header(ORG_HEADER, "2002"));
        assertEquals("04-01", config.getString("yearDate"));
        assertEquals(0, config.getBigDecimal("scale").compareTo(new java.math.BigDecimal("1.50")));
        assertEquals(2002L, config.getLongValue("orgId"));
    }

    @Test
    void withoutAnyOrganisationAnswersErrorMinusOne() throws Exception {
        assertEquals("-1", call(get(PATH)).getString("resultCode"));
        // Both the read and the save must reject a request that has no organisation from either
        // source.
        assertEquals("-1", call(json(put(PATH), Map.of("scale", "1.00"))).getString("resultCode"));
    }
}
