/*
 * Runs the year settlement event and the customer sync handler directly, then reads the quota
 * records back through the API. settle() calls before, execute and after on a fresh thread. Its
 * task content is a JSON object with orgId and an optional customerId and nowDate. Dates come from
 * the next calendar year, so a settlement date always lies after the records opened now.
 */
package com.yx.tcbj.center.rebate.quota;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dtyunxi.huieryun.mq.vo.MessageResponse;
import com.dtyunxi.yundt.cube.center.scheduler.common.msg.TaskMsg;
import com.yx.tcbj.center.rebate.biz.mq.SyncCustomerUpdateProcess;
import com.yx.tcbj.center.rebate.biz.schedule.ReturnsQuotaYearSettlementEvent;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import java.text.SimpleDateFormat;
import java.time.Year;
import java.util.Map;
import java.util.concurrent.FutureTask;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

/**
 * The scheduler centre's year settlement event and the broker's customer sync message, called as their hosts would.
 */
class ReturnsQuotaHostJobsTest extends QuotaTestBase {

    /**
     * The next calendar year, fixed when the class loads.
     */
    private static final int NEXT = Year.now().getValue() + 1;

    @Autowired
    private ApplicationContext context;

    @Autowired
    private SyncCustomerUpdateProcess syncCustomerUpdateProcess;

    @Autowired
    private JdbcTemplate jdbc;

    /** Runs the event as the scheduler centre would: on a thread of its own, with no request bound. */
    private boolean settle(String content) throws Exception {
        TaskMsg task = new TaskMsg();
        task.setContent(content);
        ReturnsQuotaYearSettlementEvent event = context.getBean(ReturnsQuotaYearSettlementEvent.class);
        // The three hooks run in order on a new thread, so nothing bound to the test thread, such
        // as a request, is visible to them.
        FutureTask<Boolean> run = new FutureTask<>(() -> {
            event.before(task);
            boolean done = event.execute(task);
            event.after(task);
            return done;
        });
        new Thread(run).start();
        // Blocks until the event finishes, rethrowing its failure wrapped in an
        // ExecutionException.
        return run.get();
    }

    private static String day(JSONObject year, String key) {
        // Includes the time of day, so start-of-day and end-of-day boundaries can be told apart.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(year.getDate(key));
    }

    @Test
    void settlementCarriesOneCustomersQuotaIntoTheNewYearOnce() throws Exception {
        open(42021, "5");
        // 200 × 5% = 10 of quota to carry over.
        deliver(42021, "H2-Y1", "200");
        String task = "{\"orgId\":\"1\",\"customerId\":42021,\"nowDate\":\"" + NEXT + "-03-01\"}";
        assertTrue(settle(task));
        // Repeating on the same date must not open a third record.
        settle(task);
        JSONArray years = years(42021);
        assertEquals(2, years.size());
        JSONObject closed = years.stream().map(JSONObject.class::cast).filter(y -> y.getIntValue("status") == 0).findFirst().orElseThrow();
        assertAmount("10", closed.getBigDecimal("yearEndQuota"));
        assertEquals(NEXT + "-03-01 00:00:00", day(closed, "carryDownDate"));
        JSONObject current = currentYear(42021);
        assertAmount("10", current.getBigDecimal("yearInitialQuota"));
        assertAmount("10", current.getBigDecimal("cumsumUsableQuota"));
        assertAmount("0", current.getBigDecimal("orderAmount"));
        // The new year starts the day after the carry-down date and ends one year later, at the
        // last second of the carry-down day.
        assertEquals(NEXT + "-03-02 00:00:00", day(current, "startDate"));
        assertEquals((NEXT + 1) + "-03-01 23:59:59", day(current, "endDate"));
    }

    @Test
    void settlementOnTheLastDayOfTheYearCarriesOnceAndAgainTheNextYear() throws Exception {
        open(42023, null);
        String task = "{\"orgId\":\"1\",\"customerId\":42023,\"nowDate\":\"%d-12-31\"}";
        // Repeating on the same last day adds nothing. A year later a second carry follows, so the
        // current year starts on January 1st of NEXT + 2.
        settle(String.format(task, NEXT));
        settle(String.format(task, NEXT));
        settle(String.format(task, NEXT + 1));
        assertEquals(3, years(42023).size());
        assertEquals((NEXT + 2) + "-01-01 00:00:00", day(currentYear(42023), "startDate"));
    }

    @Test
    void scheduledSettlementSkipsAYearDateThatIsNotMonthDay() throws Exception {
        open(42024, null);
        // Moves the record's start date one year earlier before a settlement that has no nowDate.
        jdbc.update("UPDATE returns_quota SET start_date = DATEADD(YEAR, -1, start_date) WHERE customer_id = 42024");
        String path = "/v1/returns-quota-config-general", org = "yes-req-cus-b2b-organizationId";
        // Gives organisation 2003's general config the year date 04/01, which the settlement
        // skips. The header names the organisation.
        data(json(put(path).header(org, "2003"), Map.of("scale", "2", "yearDate", "04/01")));
        settle("{\"orgId\":\"2003\",\"customerId\":42024}");
        // Sets the config back to the month-day form 04-01.
        data(json(put(path).header(org, "2003"), Map.of("scale", "2", "yearDate", "04-01")));
        assertEquals(1, years(42024).size());
    }

    @Test
    void settlementWithoutCustomerCarriesEveryCustomerOfTheOrganisation() throws Exception {
        // Requests organisation 2's general config before customer 104's account is opened; the
        // answer is not used.
        data(get("/v1/returns-quota-config-general").param("orgId", "2"));
        open(104, null);
        // With no customerId the task covers the whole organisation, so 104 gets a year starting
        // in the next year.
        assertTrue(settle("{\"orgId\":\"2\",\"nowDate\":\"" + NEXT + "-03-01\"}"));
        assertTrue(day(currentYear(104), "startDate").startsWith(NEXT + "-"));
    }

    @Test
    void customerSyncStoresNameAndCodeOnTheQuotaRecords() throws Exception {
        open(42022, null);
        // The handler takes JSON text with id, name and code, and answers the SUCCESS constant
        // itself.
        assertSame(MessageResponse.SUCCESS, syncCustomerUpdateProcess.process("{\"id\":42022,\"name\":\"新名称\",\"code\":\"N42022\"}"));
        JSONObject year = currentYear(42022);
        assertEquals("新名称", year.getString("customerName"));
        assertEquals("N42022", year.getString("customerCode"));
    }
}
