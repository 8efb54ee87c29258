/*
 * Drives the rebate-order V2 endpoints as the caller and checks the results through order(),
 * account balances, direct SQL and the scheduler's task query. That query finds an order's expiry
 * task by a name built from the order id. Tests cover the status flow from add through audit and
 * issue, modifying and removing orders, adjustments, negative orders offset against positive ones,
 * spreadsheet import and the page and count queries. Where a state cannot be reached through the
 * API, such as expiry, jdbc writes it directly before the endpoints are called again.
 */
package com.yx.tcbj.center.rebate.v2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dtyunxi.yundt.cube.center.scheduler.api.dto.request.TaskQueryReqDto;
import com.dtyunxi.yundt.cube.center.scheduler.api.dto.response.TaskQueryRespDto;
import com.dtyunxi.yundt.cube.center.scheduler.api.query.ITaskQueryApi;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

/**
 * Rebate orders V2: add, modify, remove, audit, issue, adjustment, import, negative offsetting and the queries.
 */
class OrderV2ApiTest extends V2TestBase {

    /**
     * A year of 365 days in milliseconds, used to put an end time one or two years ahead.
     */
    private static final long YEAR = 365L * 24 * 3600 * 1000;

    @Autowired
    private ITaskQueryApi taskQueryApi;

    private List<TaskQueryRespDto> tasks(long orderId) {
        TaskQueryReqDto filter = new TaskQueryReqDto();
        // The task name is a fixed prefix plus the order id; the first page of 10 is read.
        filter.setTaskName("返利单过期定时任务_" + orderId);
        return taskQueryApi.queryByPage(JSON.toJSONString(filter), 1, 10).getData().getList();
    }

    private JSONObject remove(long id) throws Exception {
        // call() returns the whole response, so the error code and message can be read when
        // removal is refused.
        return call(caller(delete(ORDER)).param("ids", String.valueOf(id)));
    }

    @Test
    void timeLimitedOrderKeepsOneExpiryTaskUntilRemoved() throws Exception {
        long user = account();
        // Time-limited (useEffectType 2) with an end time, so the add creates one expiry task,
        // with status 1.
        long id = addOrder(user, 100, "useEffectType", 2, "effectEndTime", new Date(System.currentTimeMillis() + YEAR), "categoryId", 1, "policyId", 1);
        assertEquals(1, tasks(id).size());
        assertEquals(1, tasks(id).get(0).getStatus());
        Long task = tasks(id).get(0).getId();

        data(json(caller(put(ORDER)), Map.of("id", id, "userId", user, "rebateAmount", 120, "useEffectType", 2,
                "effectEndTime", new Date(System.currentTimeMillis() + 2 * YEAR), "remark", "改")));
        JSONObject order = order(id);
        assertEquals(0, new BigDecimal("120").compareTo(order.getBigDecimal("rebateAmount")));
        // policyName is still filled from the policyId given at add, although this modify does not
        // send it.
        assertEquals("年度返利政策", order.getString("policyName"));
        assertEquals(1, tasks(id).size());
        // Still one task, but with a new id: the modify replaced the task.
        assertNotEquals(task, tasks(id).get(0).getId());

        // Removal is refused before the audit call and accepted after it; removing the order also
        // removes its task.
        assertEquals("待发放/审核不通过才能删除", remove(id).getString("resultMsg"));
        audit(id, 1, "ok");
        assertEquals("0", remove(id).getString("resultCode"));
        assertEquals(0, tasks(id).size());
        assertNull(order(id));

        // A long-term order gets no expiry task.
        assertEquals(0, tasks(addOrder(user, 10)).size());
        // A customer with no rebate account gives result code 10001.
        assertEquals("10001", call(json(caller(post(ORDER)), Map.of("userId", customer(), "rebateAmount", 10, "useEffectType", 1)))
                .getString("resultCode"));
        // A negative amount may only be long-term, so useEffectType 2 is refused.
        assertEquals("负数折扣单只能为长期有效", call(json(caller(post(ORDER)), Map.of("userId", user, "rebateAmount", -10,
                "useEffectType", 2, "effectEndTime", new Date(System.currentTimeMillis() + YEAR)))).getString("resultMsg"));
    }

    @Test
    void auditRejectsOrApprovesAndIssueMovesTheBalance() throws Exception {
        long user = account();
        long id = addOrder(user, 100);
        audit(id, 2, "金额不对");
        assertEquals(2, order(id).getIntValue("status"));
        assertEquals("金额不对", order(id).getString("auditDesc"));
        // The rejection writes one audit row by 'admin' for the order's rebate number.
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM rebate_order_audit WHERE rebate_no = ? AND auditor = 'admin'",
                Integer.class, order(id).getString("rebateNo")));
        // Modifying a rejected order returns it to status 1.
        data(json(caller(put(ORDER)), Map.of("id", id, "userId", user, "status", 2, "rebateAmount", 90, "useEffectType", 1)));
        assertEquals(1, order(id).getIntValue("status"));

        String rebateNo = order(id).getString("rebateNo");
        // The batch audit works by rebate number, and its actual amount of 80 is what is issued,
        // not the 90 of the modify.
        data(json(caller(put(ORDER + "/audit")), Map.of("auditStatus", 1, "orderModifyReqDtos", List.of(Map.of("rebateNo", rebateNo, "actualAmount", 80)))));
        assertEquals(3, order(id).getIntValue("status"));
        data(caller(put(ORDER + "/issue")).param("ids", String.valueOf(id)));
        // Issuing twice still gives a balance of 80 and a single detail row, so the second issue
        // moves nothing.
        data(caller(put(ORDER + "/issue")).param("ids", String.valueOf(id)));
        JSONObject order = order(id);
        assertEquals(4, order.getIntValue("status"));
        assertEquals(0, new BigDecimal("80").compareTo(order.getBigDecimal("balance")));
        assertBalance("80", user);
        assertEquals(List.of(new BigDecimal("80.00")), jdbc.queryForList("SELECT change_amount FROM rebate_detail WHERE business_no = ?",
                BigDecimal.class, rebateNo));
        assertEquals("待发放/审核不通过才能删除", remove(id).getString("resultMsg"));
        // An unknown rebate number gives result code 10002.
        assertEquals("10002", call(json(caller(put(ORDER + "/audit")), Map.of("auditStatus", 1,
                "orderModifyReqDtos", List.of(Map.of("rebateNo", "RB-NONE"))))).getString("resultCode"));
    }

    @Test
    void anExpiredOrderIsNotIssuedAgainAndRenewingItRestoresWhatWasLeft() throws Exception {
        long user = account();
        long id = addOrder(user, 100, "useEffectType", 2, "effectEndTime", new Date(System.currentTimeMillis() + YEAR));
        audit(id, 1, "ok");
        data(caller(put(ORDER + "/issue")).param("ids", String.valueOf(id)));
        // 100 issued and 20 used leave 80 on the order.
        use(user, 20, "SO-E1");
        // the order expires, and its 80 leave the account
        jdbc.update("UPDATE rebate_order SET status = 5, effect_end_time = ? WHERE id = ?", new Date(System.currentTimeMillis() - 1000), id);
        // The hand-made expiry also takes the order's 80 out of the account, so the account reads
        // 0.
        jdbc.update("UPDATE balance SET balance = balance - 80 WHERE user_id = ?", user);
        // Issue leaves the expired order at status 5.
        data(caller(put(ORDER + "/issue")).param("ids", String.valueOf(id)));
        assertEquals(5, order(id).getIntValue("status"));

        // Making the order long-term restores status 4, clears the end time, leaves no task and
        // puts the 80 back.
        data(json(caller(put(ORDER)), Map.of("id", id, "userId", user, "rebateAmount", 100, "useEffectType", 1)));
        assertEquals(4, order(id).getIntValue("status"));
        assertNull(order(id).get("effectEndTime"));
        assertEquals(0, tasks(id).size());
        assertBalance("80", user);
        // Reads the balance table directly as well as through the helper.
        assertEquals(0, new BigDecimal("80").compareTo(jdbc.queryForObject("SELECT balance FROM balance WHERE user_id = ?", BigDecimal.class, user)));
    }

    @Test
    void adjustmentMovesAnIssuedOrderAndItsAccount() throws Exception {
        long user = account();
        long id = issued(user, 100);
        data(json(caller(put(ORDER + "/adjustment")), Map.of("id", id, "changeType", 1, "adjustmentAmount", 10, "remark", "调增")));
        data(json(caller(put(ORDER + "/adjustment")), Map.of("id", id, "changeType", 2, "adjustmentAmount", 30, "remark", "调减")));
        // 100 + 10 - 30 = 80, on both the order and the account.
        assertEquals(0, new BigDecimal("80").compareTo(order(id).getBigDecimal("balance")));
        assertBalance("80", user);
        // 80 - 81 would go below zero, so the decrease is refused.
        assertEquals("充值单调整后剩余金额不能小于0", call(json(caller(put(ORDER + "/adjustment")),
                Map.of("id", id, "changeType", 2, "adjustmentAmount", 81))).getString("resultMsg"));
        // A freshly added order has not been issued, so it cannot be adjusted.
        assertEquals("已发放状态折扣充值单才能调整", call(json(caller(put(ORDER + "/adjustment")),
                Map.of("id", addOrder(user, 5), "changeType", 1, "adjustmentAmount", 1))).getString("resultMsg"));
    }

    @Test
    void negativeOrdersOffsetPositiveOnesAndTheDetailPageShowsTheUses() throws Exception {
        long alone = account();
        long user = account();
        long positive = issued(user, 100);
        use(user, 100, "SO-N1");
        long negative = issued(user, -40);
        assertEquals(0, new BigDecimal("-40").compareTo(order(negative).getBigDecimal("balance")));
        // The positive order was emptied by the use of 100; the return of 100 refills it before
        // the offsetting.
        data(json(caller(post(BALANCE + "/return")), Map.of("userId", user, "orderNo", "SO-N1", "refundNo", "RF-N1", "returnAmount", 100)));

        String negativeNo = order(negative).getString("rebateNo");
        // a user with nothing to offset his negative order against does not stop the others
        String aloneNo = order(issued(alone, -5)).getString("rebateNo");
        // The results come back unordered, hence the HashSet. The lone user's entry reports
        // nothing to offset against, and the other user's entry ends in "=2".
        assertEquals(Set.of("折扣账户userId【 " + alone + " 】的负金额充值单无对应正数充值单进行相抵", "折扣账户userId【 " + user + " 】=2"),
                new HashSet<>((JSONArray) data(json(caller(post(ORDER + "/negate-money")), Map.of("rebateNos", List.of(aloneNo, negativeNo))))));
        assertEquals(0, order(negative).getBigDecimal("balance").signum());
        // The -40 is taken from the positive order: 100 - 40 = 60, and the negative order drops to
        // 0.
        assertEquals(0, new BigDecimal("60").compareTo(order(positive).getBigDecimal("balance")));
        // A second run finds nothing left to offset.
        assertEquals(List.of("未过期的负数金额折扣单余额已全部处理完毕；"),
                data(json(caller(post(ORDER + "/negate-money")), Map.of("rebateNos", List.of(negativeNo)))));
        // issuing a negative order takes from the positive ones at once
        issued(user, -10);
        // Issuing -10 leaves 60 - 10 = 50 on the order and the account.
        assertEquals(0, new BigDecimal("50").compareTo(order(positive).getBigDecimal("balance")));
        assertBalance("50", user);

        JSONArray uses = ((JSONObject) data(caller(get(ORDER + "/" + positive + "/detail")).param("pageNum", "1").param("pageSize", "10")))
                .getJSONArray("list");
        // The expected list shows the positive order's uses newest first: the -10 offset, the -40
        // offset, a row with no change type, then the use.
        assertEquals(Arrays.asList("OFFSET_DIKOU", "OFFSET_DIKOU", null, "CREATE_ORDER"),
                uses.stream().map(u -> ((JSONObject) u).getString("changeType")).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    void importAddsEveryRowOrNoneAndThePageAndCountsFindThem() throws Exception {
        long user = account();
        long other = customer();
        // A failed import reports each row's errors with its row number and sets flag false. Row 1
        // has an unknown category and a past date; row 2 has an unknown customer code.
        JSONObject bad = (JSONObject) data(caller(multipart(ORDER + "/import").file(workbook(
                new Object[]{"V" + user, "NOPE", 10, "2020-01-01"}, new Object[]{"C104", "CAT1", 5, null}))));
        assertEquals(Boolean.FALSE, bad.getBoolean("flag"));
        assertEquals(List.of("第1行，分类编号:NOPE不存在。", "第1行，过期时间必须大于当前时间。", "第2行，客户编号:C104不存在。"), bad.getJSONArray("msg"));
        // A customer with no rebate account fails the whole import with 10001.
        assertEquals("10001", call(caller(multipart(ORDER + "/import").file(workbook(new Object[]{"V" + other, "CAT1", 5, null}))))
                .getString("resultCode"));
        // an error of another kind (a remark too long for its column) takes back the rows before it as well
        assertThrows(Exception.class, () -> mvc.perform(caller(multipart(ORDER + "/import").file(workbook(
                new Object[]{"V" + user, "CAT2", 7, null}, new Object[]{"V" + user, "CAT2", 8, null, "备".repeat(600)})))));
        // None of the failed imports left a row for this user.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM rebate_order WHERE user_id = ?", Integer.class, user));

        JSONObject ok = (JSONObject) data(caller(multipart(ORDER + "/import").file(workbook(
                new Object[]{"V" + user, "CAT11", 88.5, "2099/06/30"}, new Object[]{"V" + user, "CAT2", 20, null}))));
        assertEquals(Boolean.TRUE, ok.getBoolean("flag"));
        // categoryId 1 matches only the CAT11 row.
        JSONObject page = (JSONObject) data(json(caller(post(ORDER + "/page")), Map.of("keyword", "客户" + user, "categoryId", 1)));
        assertEquals(1, page.getIntValue("total"));
        JSONObject row = page.getJSONArray("list").getJSONObject(0);
        assertEquals("返利分类一一", row.getString("categoryName"));
        assertEquals("V" + user, row.getString("customerCode"));

        issued(user, 100);
        use(user, 30, "SO-C1");
        JSONObject counts = (JSONObject) data(json(caller(post(ORDER + "/count")), Map.of("keyword", "客户" + user)));
        // 88.5 + 20 from the import plus the 100 issued gives 208.5; only the 30 use counts as
        // used.
        assertEquals(0, new BigDecimal("208.5").compareTo(counts.getBigDecimal("orderAmount")));
        assertEquals(0, new BigDecimal("30").compareTo(counts.getBigDecimal("usedBalance")));
    }

    /**
     * Builds an .xlsx upload with a five-column title row and each data row below it; shorter rows
     * leave the trailing cells unset.
     */
    private static MockMultipartFile workbook(Object[]... rows) throws Exception {
        try (Workbook book = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Row head = book.createSheet().createRow(0);
            String[] titles = {"客户编号", "分类编号", "折扣金额", "截止日期", "备注"};
            for (int i = 0; i < titles.length; i++) {
                head.createCell(i).setCellValue(titles[i]);
            }
            for (int r = 0; r < rows.length; r++) {
                Row row = book.getSheetAt(0).createRow(r + 1);
                for (int i = 0; i < rows[r].length; i++) {
                    // Numbers are written as numeric cells through doubleValue, so 10 and 88.5
                    // both stay numbers.
                    if (rows[r][i] instanceof Number) {
                        row.createCell(i).setCellValue(((Number) rows[r][i]).doubleValue());
                    } else if (rows[r][i] != null) {
                        // Null cells are skipped and any other value is cast to String, so another
                        // type would throw ClassCastException.
                        row.createCell(i).setCellValue((String) rows[r][i]);
                    }
                }
            }
            book.write(out);
            // The part is named "file" with no content type; closing the workbook and stream after
            // writing is left to try-with-resources.
            return new MockMultipartFile("file", "orders.xlsx", null, out.toByteArray());
        }
    }
}
