/*
 * Tests the offline receipt and refund bill API. It covers creation with type-based codes and
 * order checks, and single and batch audits that move balances, write flows and create pay
 * records. It also covers Excel import with error reports, closing by pay number, and plain edit,
 * page, export and delete. bill builds a request body and add posts it and returns the new id.
 * audit sends an audit as user 2 and returns the whole response so failure messages can be read.
 * One test swaps the service's payApi for a stub to make the pay-record call fail, and puts the
 * real one back in finally.
 */
package com.yx.tcbj.center.rebate.offline;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.trade.api.IPayApi;
import com.yx.tcbj.center.rebate.biz.service.IOfflineBalanceBillService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

class OfflineBalanceBillApiTest extends OfflineTestBase {

    /**
     * The batch failure test unwraps this bean to replace its payApi field.
     */
    @Autowired
    IOfflineBalanceBillService billService;

    /**
     * Map.of rejects null values, so the fixed fields are copied into a HashMap and relationNo is
     * added only when it is given. A missing relationNo is therefore absent from the JSON rather
     * than null.
     */
    private Map<String, Object> bill(long customer, String type, String amount, String source, String relationNo) {
        Map<String, Object> bill = new HashMap<>(Map.of("billType", type, "billDate", System.currentTimeMillis(), "businessContent", "OTHER",
                "customerId", customer, "amount", amount, "billSource", source));
        if (relationNo != null) {
            bill.put("relationNo", relationNo);
        }
        return bill;
    }

    private long add(long customer, String type, String amount, String source, String relationNo) throws Exception {
        return Long.parseLong(data(json(post(BILL), bill(customer, type, amount, source, relationNo))).toString());
    }

    private JSONObject byId(long id) throws Exception {
        return (JSONObject) data(get(BILL + "/" + id));
    }

    /**
     * The header sets the auditing user, whom the pass test expects to see recorded as auditor.
     */
    private JSONObject audit(long id, long customer, String type, String amount, String status) throws Exception {
        return call(json(put(BILL + "/audit").header("yes-req-userId", 2), Map.of("id", id, "customerId", customer, "billType", type,
                "amount", amount, "auditStatus", status)));
    }

    @Test
    void addNumbersTheBillByTypeAndOpensAMissingAccount() throws Exception {
        long customer = customer(null);
        JSONObject receipt = byId(add(customer, "RECEIPT", "10", "MANUAL_INPUT", null));
        // A receipt's code is SK followed by 18 digits; a refund's code starts with TK instead.
        assertTrue(receipt.getString("billCode").matches("SK\\d{18}"), receipt.getString("billCode"));
        assertEquals("WAIT_AUDIT", receipt.getString("auditStatus"));
        assertEquals("客户" + customer, receipt.getString("customerName"));
        // Adding a bill opens an account at 0 for a customer who had none. A receipt that is still
        // waiting does not touch the balance.
        assertAmount("0", balance(customer));
        assertTrue(byId(add(customer, "REFUND", "1", "MANUAL_INPUT", null)).getString("billCode").startsWith("TK"));
        // A receipt from ONLINE_PAYMENT is passed at creation instead of waiting for an audit.
        assertEquals("AUDIT_PASS", byId(add(customer, "RECEIPT", "1", "ONLINE_PAYMENT", null)).getString("auditStatus"));
    }

    @Test
    void addChecksAmountCustomerAndRelatedOrder() throws Exception {
        long customer = customer(null);
        // Order OBO-ADD now belongs to this customer with 50 left to pay.
        order("OBO-ADD", customer, "50");
        assertEquals("金额必须大于0", call(json(post(BILL), bill(customer, "RECEIPT", "0", "MANUAL_INPUT", null))).getString("resultMsg"));
        assertEquals("客户信息不存在", call(json(post(BILL), bill(999999, "RECEIPT", "1", "MANUAL_INPUT", null))).getString("resultMsg"));
        // 50.01 exceeds the 50.00 due by one cent, and the message prints both amounts with two
        // decimals.
        assertEquals("收款金额[50.01]大于订单待支付金额[50.00]",
                call(json(post(BILL), bill(customer, "RECEIPT", "50.01", "MANUAL_INPUT", "OBO-ADD"))).getString("resultMsg"));
        // A new customer quoting another customer's order is refused.
        assertEquals("订单号所属客户不匹配。", call(json(post(BILL), bill(customer(null), "RECEIPT", "1", "MANUAL_INPUT", "OBO-ADD"))).getString("resultMsg"));
    }

    @Test
    void approvalMovesTheBalanceWritesTheFlowAndPaysTheOrder() throws Exception {
        long customer = customer(null);
        order("OBO-PASS", customer, "100");
        long id = add(customer, "RECEIPT", "60", "MANUAL_INPUT", "OBO-PASS");
        // Passing the 60 receipt credits the account with 60, writes a flow that carries the order
        // number, and records a pay record whose number starts with PAY.
        data(json(put(BILL + "/audit").header("yes-req-userId", 2), Map.of("id", id, "customerId", customer, "billType", "RECEIPT",
                "amount", "60", "auditStatus", "AUDIT_PASS", "auditOpinion", "同意")));
        JSONObject bill = byId(id);
        assertEquals("AUDIT_PASS", bill.getString("auditStatus"));
        assertEquals("auditor", bill.getString("auditUserName"));
        assertEquals("同意", bill.getString("auditOpinion"));
        assertNotNull(bill.getString("billCode"));
        assertAmount("60", balance(customer));
        assertEquals("OBO-PASS", ((JSONObject) data(get(FLOW + "/" + bill.getLongValue("offlineBalanceFlowId")))).getString("relationNo"));
        assertTrue(bill.getString("receiptRecordsNo").startsWith("PAY"));
        // The order now has 40 left to pay, so a new receipt of 40.01 is refused. This shows the
        // approval lowered the amount due from 100 to 40.
        assertEquals("收款金额[40.01]大于订单待支付金额[40.00]",
                call(json(post(BILL), bill(customer, "RECEIPT", "40.01", "MANUAL_INPUT", "OBO-PASS"))).getString("resultMsg"));
        // Auditing a bill that has already passed is refused because it is no longer waiting.
        assertEquals("单据不是待审核状态", audit(id, customer, "RECEIPT", "60", "AUDIT_PASS").getString("resultMsg"));
    }

    @Test
    void rejectionAndFailedRefundLeaveTheBalance() throws Exception {
        long customer = customer(null);
        account(customer, "5");
        long receipt = add(customer, "RECEIPT", "30", "MANUAL_INPUT", null);
        // This audit has no user header. A rejection changes only the status and leaves the
        // balance at 5.
        data(json(put(BILL + "/audit"), Map.of("id", receipt, "auditStatus", "AUDIT_REJECT", "billType", "RECEIPT", "amount", "30", "customerId", customer)));
        assertEquals("AUDIT_REJECT", byId(receipt).getString("auditStatus"));
        long refund = add(customer, "REFUND", "6", "MANUAL_INPUT", null);
        // A refund of 6 against a balance of 5 fails as insufficient. The bill stays WAIT_AUDIT
        // and the balance stays 5, so the failed pass leaves no partial change.
        assertTrue(audit(refund, customer, "REFUND", "6", "AUDIT_PASS").getString("resultMsg").startsWith("该账户下余额不足"));
        assertEquals("WAIT_AUDIT", byId(refund).getString("auditStatus"));
        assertAmount("5", balance(customer));
    }

    @Test
    void nextDayRefundIsApprovedAtOnceAndKeepsItsData() throws Exception {
        long customer = customer(null);
        account(customer, "20");
        // An ALTERNATE_REFUND refund is passed at creation and keeps its source and its TK code.
        // It takes the balance from 20 to 12.
        JSONObject bill = byId(add(customer, "REFUND", "8", "ALTERNATE_REFUND", null));
        assertEquals("AUDIT_PASS", bill.getString("auditStatus"));
        assertTrue(bill.getString("billCode").startsWith("TK"));
        assertEquals("ALTERNATE_REFUND", bill.getString("billSource"));
        assertAmount("12", balance(customer));
    }

    @Test
    void batchAuditTakesBillsInCreationOrderAndReportsThoseNotWaiting() throws Exception {
        long customer = customer(null);
        long receipt = add(customer, "RECEIPT", "10", "MANUAL_INPUT", null);
        long refund = add(customer, "REFUND", "4", "MANUAL_INPUT", null);
        long online = add(customer, "RECEIPT", "1", "ONLINE_PAYMENT", null);
        // The ids are sent out of order, but bills are taken in creation order. The 10 receipt is
        // credited before the 4 refund is debited, giving 6. Taken the other way round, the refund
        // would meet a zero balance. The online receipt was passed at creation, so it is the one
        // bill reported as not waiting.
        JSONArray failed = (JSONArray) data(json(put(BILL + "/audit/batch"), Map.of("idList", List.of(refund, receipt, online),
                "auditStatus", "AUDIT_PASS", "auditUserId", 1)));
        assertEquals(1, failed.size());
        assertEquals(byId(online).getString("billCode"), failed.getJSONObject(0).getString("billCode"));
        assertAmount("6", balance(customer));
        // auditUserId 1 in the body is recorded under the name admin.
        assertEquals("admin", byId(receipt).getString("auditUserName"));
    }

    @Test
    void importSavesGoodRowsWithPayRecordsAndCloseByPayNoClosesTheBill() throws Exception {
        long customer = customer(null);
        account(customer, "0");
        order("OBO-IMP", customer, "30");
        // Four data rows: a valid receipt for the order, and a refund whose date cell holds a real
        // date value instead of text. A third row has a slashed date, an unknown business content
        // and a non-numeric amount. A fourth row has a wrong customer name.
        String url = serve(new String[]{"类型", "单据日期", "业务内容", "客户编码", "客户名称", "金额", "关联单号"},
                new String[]{"收款单", "2026-03-01", "业务订单", "OB" + customer, "客户" + customer, "30", "OBO-IMP"},
                new Object[]{"退款单", Date.valueOf("2026-03-02"), "其他", "OB" + customer, "客户" + customer, "3", ""},
                new String[]{"收款单", "2026/03/01", "无效", "OB" + customer, "错名", "x", ""},
                new String[]{"收款单", "2026-03-01", "其他", "OB" + customer, "错名", "1", ""});
        JSONObject result = (JSONObject) data(json(post(BILL + "/import").header(ORG, org(customer)), Map.of("fileUrl", url)));
        assertEquals(2, result.getIntValue("successSize"));
        assertEquals(2, result.getIntValue("failSize"));
        List<List<String>> errors = rows(result.getString("errorFileUrl"));
        // All faults of one row are joined with semicolons into the eighth column, after the seven
        // input columns.
        assertEquals("单据日期格式不正确;业务内容值不匹配;收款金额格式不正确;", errors.get(1).get(7));
        assertEquals("客户名称填写不正确;", errors.get(2).get(7));
        JSONObject bill = ((JSONObject) data(json(post(BILL + "/page"), Map.of("pageNum", 1, "pageSize", 10, "merchantId", org(customer),
                "relationNo", "OBO-IMP")))).getJSONArray("list").getJSONObject(0);
        // The imported receipt has importStatus 1 and already carries a receiptRecordsNo, which
        // close uses to find the bill and close it.
        assertEquals(1, bill.getIntValue("importStatus"));
        data(put(BILL + "/close").param("receiptRecordsNo", bill.getString("receiptRecordsNo")));
        assertEquals("CLOSE", byId(bill.getLongValue("id")).getString("auditStatus"));
        // An unknown pay number is echoed in the error message.
        assertEquals("支付流水号[NOPE]未查询到收款单", call(put(BILL + "/close").param("receiptRecordsNo", "NOPE")).getString("resultMsg"));
        // Pointing the file URL at another host makes the import fail, because files are fetched
        // only from allowed hosts.
        assertEquals("导入收退款单解析失败：导入的文件地址不在允许的主机内:127.0.0.2", call(json(post(BILL + "/import").header(ORG, org(customer)),
                Map.of("fileUrl", url.replace("127.0.0.1", "127.0.0.2")))).getString("resultMsg"));
    }

    @Test
    void importedReceiptIsApprovedWithThePayRecordOfItsImport() throws Exception {
        long customer = customer(null);
        account(customer, "0");
        order("OBO-IMA", customer, "30");
        String url = serve(new String[]{"类型", "单据日期", "业务内容", "客户编码", "客户名称", "金额", "关联单号"},
                new String[]{"收款单", "2026-03-01", "其他", "OB" + customer, "客户" + customer, "30", "OBO-IMA"});
        // The import already gave this receipt a pay record, so passing the receipt must reuse
        // that record.
        data(json(post(BILL + "/import").header(ORG, org(customer)), Map.of("fileUrl", url)));
        long id = ((JSONObject) data(json(post(BILL + "/page"), Map.of("pageNum", 1, "pageSize", 10, "merchantId", org(customer),
                "relationNo", "OBO-IMA")))).getJSONArray("list").getJSONObject(0).getLongValue("id");
        assertEquals("0", audit(id, customer, "RECEIPT", "30", "AUDIT_PASS").getString("resultCode"));
        assertAmount("30", balance(customer));
        // Exactly one pay_record row exists for the order after both import and audit, so the
        // audit created no second record.
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM pay_record WHERE order_no = 'OBO-IMA'", Integer.class));
    }

    @Test
    void batchPassWhosePayRecordFailsLeavesBillAndBalance() throws Exception {
        long customer = customer(null);
        account(customer, "0");
        order("OBO-BF", customer, "20");
        long id = add(customer, "RECEIPT", "20", "MANUAL_INPUT", "OBO-BF");
        // The service bean is proxied, so the field is read from and written to the unwrapped
        // target.
        Object target = AopTestUtils.getTargetObject(billService);
        Object payApi = ReflectionTestUtils.getField(target, "payApi");
        // The stub answers every call with an empty RestResponse, and the audit reports that as a
        // failed pay-record call.
        ReflectionTestUtils.setField(target, "payApi", (IPayApi) reqDto -> new RestResponse<>());
        try {
            JSONArray failed = (JSONArray) data(json(put(BILL + "/audit/batch"), Map.of("idList", List.of(id), "auditStatus", "AUDIT_PASS",
                    "auditUserId", 1)));
            assertEquals("调用生成订单付款记录异常", failed.getJSONObject(0).getString("reason"));
        } finally {
            // Restoring the field in finally gives later tests in the same context the real
            // payApi, even when an assertion above fails.
            ReflectionTestUtils.setField(target, "payApi", payApi);
        }
        // After the failed pass the bill is still waiting and the balance is still 0. The status
        // and balance changes are undone together with the pay-record failure.
        assertEquals("WAIT_AUDIT", byId(id).getString("auditStatus"));
        assertAmount("0", balance(customer));
    }

    @Test
    void modifyPageExportAndRemove() throws Exception {
        long customer = customer(null);
        long id = add(customer, "RECEIPT", "7", "MANUAL_INPUT", null);
        // Only auditOpinion is sent.
        data(json(put(BILL), Map.of("id", id, "auditOpinion", "备注")));
        assertEquals("备注", byId(id).getString("auditOpinion"));
        // The page uses the ORG header and the customerCode prefix OB. Only this customer's bill
        // is in that organisation.
        JSONObject page = (JSONObject) data(json(post(BILL + "/page").header(ORG, org(customer)), Map.of("pageNum", 1, "pageSize", 10, "customerCode", "OB")));
        assertEquals(1, page.getLongValue("total"));
        // The export returns a file URL. Reading it back gives a header plus the one bill, with
        // its type written as a label.
        List<List<String>> rows = rows(data(json(post(BILL + "/export"), Map.of("customerId", customer))).toString());
        assertEquals(2, rows.size());
        assertTrue(rows.get(1).contains("收款单"), rows.toString());
        // After the delete, a by-id read returns an object that has no id.
        data(delete(BILL + "/" + id));
        assertNull(byId(id).get("id"));
    }
}
