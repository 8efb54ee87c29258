/*
 * Sets up data for the offline balance tests and drives the balance API. Customers and trade
 * orders go straight into the database through the JdbcTemplate. Accounts, balance changes and
 * balance reads go through the HTTP paths below, and account() chains the two by creating a
 * zero-balance account and then posting an income change. serve() publishes a generated workbook
 * on a local HttpServer, and each server it starts is stopped by stopServers() after the test.
 */
package com.yx.tcbj.center.rebate.offline;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.yx.tcbj.center.rebate.BaseApiTest;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.jupiter.api.AfterEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * Helpers of the offline balance tests. Each test makes its own customers (ids 7001 and up, code OB + id) under its
 * own organisation (id + 70000) in the customer centre's table, and its own trade orders.
 */
abstract class OfflineTestBase extends BaseApiTest {

    static final String ACCOUNT = "/v1/offline-balance-account";

    static final String FLOW = "/v1/offline-balance-flow";

    static final String BILL = "/v1/offline-balance-bill";

    /**
     * Name of the request header that carries the organisation id.
     */
    static final String ORG = "yes-req-cus-b2b-organizationId";

    /**
     * Static and never reset, so every test of every subclass draws from it and customer and order
     * ids stay distinct across tests. The first id handed out is 7001.
     */
    private static final AtomicLong IDS = new AtomicLong(7000);

    /**
     * Servers started by serve() during the current test, stopped once the test ends.
     */
    private final List<HttpServer> servers = new ArrayList<>();

    @Autowired
    JdbcTemplate jdbc;

    @AfterEach
    void stopServers() {
        // A stop delay of 0 closes each server at once and frees its port.
        servers.forEach(server -> server.stop(0));
    }

    /** A new customer of a new organisation (answered by org(id)), logging in as user userId. */
    long customer(Long userId) {
        // Both the customer id and its organisation come from one counter value, e.g. 7001 gets
        // organisation 77001.
        long id = IDS.incrementAndGet();
        customer(id, org(id), userId);
        return id;
    }

    void customer(long id, long merchantId, Long userId) {
        // The code is written as OB plus the id, which is what account() sends for the same
        // customer. userId may be null.
        jdbc.update("INSERT INTO customer (id, dr, code, name, merchant_id, user_id, salesman_name) VALUES (?, 0, ?, ?, ?, ?, ?)",
                id, "OB" + id, "客户" + id, merchantId, userId, "业务员" + id);
    }

    static long org(long customerId) {
        return customerId + 70000;
    }

    /** A trade order waiting for payment. */
    void order(String orderNo, long customerId, String payAmount) {
        jdbc.update("INSERT INTO trade_order (id, dr, order_no, customer_id, order_trade_status, pay_amount) VALUES (?, 0, ?, ?, 'WAIT_PAY', ?)",
                IDS.incrementAndGet(), orderNo, customerId, new BigDecimal(payAmount));
    }

    /** Opens the customer's account with a balance (through a change, as the code writes it). */
    long account(long customerId, String balance) throws Exception {
        Map<String, Object> account = Map.of("customerId", customerId, "customerCode", "OB" + customerId, "customerName", "客户" + customerId,
                "merchantId", org(customerId), "accountBalance", 0, "accountStatus", "ENABLED", "accountCode", "YEZHOB" + customerId);
        // The value answered by the create call is the new account id, read through its text form.
        long id = Long.parseLong(data(json(post(ACCOUNT), account)).toString());
        // The balance is not set at creation but posted as an INCOME change whose relation number
        // is INIT plus the customer id.
        change(customerId, "INIT" + customerId, "INCOME", "TRANSFER", balance);
        return id;
    }

    JSONObject change(long customerId, String relationNo, String changeStatus, String tradeType, String amount) throws Exception {
        // Map.of is immutable and rejects null values, so it is copied into a HashMap and
        // relationNo is added only when present.
        Map<String, Object> body = new HashMap<>(Map.of("customerId", customerId, "changeStatus", changeStatus, "flowTradeType", tradeType,
                "balanceChange", amount));
        if (relationNo != null) {
            body.put("relationNo", relationNo);
        }
        return call(json(post(ACCOUNT + "/change"), body));
    }

    BigDecimal balance(long customerId) throws Exception {
        // Reads accountBalance from the customer's account as answered by the query endpoint.
        return ((JSONObject) data(get(ACCOUNT + "/customer").param("customerId", String.valueOf(customerId)))).getBigDecimal("accountBalance");
    }

    /** Serves a one-sheet workbook of the rows (the first is the header; a Date is a date cell) and answers its URL. */
    String serve(Object[]... rows) throws Exception {
        Workbook workbook = new HSSFWorkbook();
        Sheet sheet = workbook.createSheet();
        // One style, shared by all Date cells, gives them a date format so they read back as dates
        // rather than plain numbers.
        CellStyle date = workbook.createCellStyle();
        date.setDataFormat((short) 14);
        for (int r = 0; r < rows.length; r++) {
            Row row = sheet.createRow(r);
            for (int c = 0; c < rows[r].length; c++) {
                Cell cell = row.createCell(c);
                if (rows[r][c] instanceof Date) {
                    cell.setCellValue((Date) rows[r][c]);
                    cell.setCellStyle(date);
                } else {
                    // Every value that is not a Date is cast to String, so any other type fails
                    // with a ClassCastException.
                    cell.setCellValue((String) rows[r][c]);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        workbook.write(out);
        byte[] bytes = out.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/book.xls", exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The bytes stay served until stopServers() runs after the test.
        servers.add(server);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/book.xls";
    }

    /** The rows of a stored workbook, each as its cell texts. */
    static List<List<String>> rows(String url) throws Exception {
        List<List<String>> rows = new ArrayList<>();
        try (InputStream in = new URL(url).openStream(); Workbook workbook = new HSSFWorkbook(in)) {
            // POI iterates only the rows and cells present in the sheet, so a skipped cell
            // shortens its row's list instead of leaving an empty entry.
            workbook.getSheetAt(0).forEach(row -> {
                List<String> cells = new ArrayList<>();
                row.forEach(cell -> cells.add(cell.toString()));
                rows.add(cells);
            });
        }
        return rows;
    }

    static void assertAmount(String expected, BigDecimal actual) {
        // compareTo ignores scale, so "10" matches 10.00 where equals would not.
        assertEquals(0, new BigDecimal(expected).compareTo(actual), () -> "expected " + expected + " but was " + actual);
    }
}
