/*
 * Delivers customer change and update messages straight to the two processor beans and checks the
 * account rows they leave, read back with plain SQL. A change message for a new customer is
 * expected to create its offline, gift, returns-quota and rebate accounts. A second change for the
 * same customer updates the offline account without adding another rebate account, and an update
 * message renames the rebate account.
 */
package com.yx.tcbj.center.rebate.v2;

import com.alibaba.fastjson.JSON;
import com.dtyunxi.huieryun.mq.api.IMessageProcessor;
import com.dtyunxi.huieryun.mq.vo.MessageResponse;
import com.yx.tcbj.center.rebate.biz.mq.CustomerChangeProcess;
import com.yx.tcbj.center.rebate.biz.mq.CustomerUpdateProcess;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

/**
 * Customer change and update messages, delivered as the broker would: process(message) on the beans, on a thread of its
 * own with no web request bound.
 */
class CustomerMessageTest extends V2TestBase {

    @Autowired
    private CustomerChangeProcess customerChangeProcess;

    @Autowired
    private CustomerUpdateProcess customerUpdateProcess;

    private List<Map<String, Object>> rows(String sql, long customer) {
        // Returns each row as a map of column label to value for the one customer id bound to the
        // query.
        return jdbc.queryForList(sql, customer);
    }

    private static MessageResponse deliver(IMessageProcessor<String> processor, String message) throws Exception {
        // supplyAsync runs the processor on the common ForkJoinPool, off the test thread. get()
        // waits for the result and rethrows a failure wrapped in ExecutionException.
        return CompletableFuture.supplyAsync(() -> processor.process(message)).get();
    }

    @Test
    void newCustomerGetsItsAccountsAndAKnownOneUpdatesItsOfflineAccount() throws Exception {
        // The call's data is discarded; it only has to run for organisation ORG before the message
        // is delivered.
        data(get("/v1/returns-quota-config-general").param("orgId", String.valueOf(ORG)));
        long customer = customer();
        String message = JSON.toJSONString(Map.of("customerId", customer, "customerCode", "V" + customer, "customerName", "客户" + customer,
                "merchantId", ORG, "orgName", "公司甲"));
        assertEquals(MessageResponse.SUCCESS, deliver(customerChangeProcess, message));

        // The keys are upper-case because that is how the database reports the column labels.
        assertEquals("公司甲", rows("SELECT customer_company FROM offline_balance_account WHERE customer_id = ?", customer).get(0).get("CUSTOMER_COMPANY"));
        assertEquals(1, rows("SELECT id FROM gift_balance WHERE customer_id = ?", customer).size());
        assertEquals(1, rows("SELECT id FROM returns_quota_account WHERE customer_id = ?", customer).size());
        List<Map<String, Object>> rebate = rows("SELECT user_name, organization_name FROM balance WHERE user_id = ?", customer);
        // One rebate account, named after the customer, with the organisation name of ORG.
        assertEquals(List.of(Map.of("USER_NAME", "客户" + customer, "ORGANIZATION_NAME", "组织六千")), rebate);

        deliver(customerChangeProcess, JSON.toJSONString(Map.of("customerId", customer, "customerCode", "V" + customer,
                "customerName", "新名", "merchantId", ORG, "orgName", "公司乙")));
        List<Map<String, Object>> offline = rows("SELECT customer_name, customer_company FROM offline_balance_account WHERE customer_id = ?", customer);
        assertEquals(List.of(Map.of("CUSTOMER_NAME", "新名", "CUSTOMER_COMPANY", "公司乙")), offline);
        // The second message for the same customer does not add a rebate account.
        assertEquals(1, rows("SELECT id FROM balance WHERE user_id = ?", customer).size());
        // An empty message is still acknowledged with SUCCESS.
        assertEquals(MessageResponse.SUCCESS, deliver(customerChangeProcess, ""));
    }

    @Test
    void customerUpdateRenamesTheRebateAccount() throws Exception {
        long customer = account();
        // An update message carries the customer as "id" and the new name as "name".
        assertEquals(MessageResponse.SUCCESS, deliver(customerUpdateProcess, JSON.toJSONString(Map.of("id", customer, "name", "改后名"))));
        assertEquals("改后名", account(customer).getString("userName"));
    }
}
