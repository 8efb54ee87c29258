/*
 * Declares the HTTP contract for offline balance receipt and refund bills under
 * /v1/offline-balance-bill. Bills are added, modified and removed on the base path. They are then
 * reviewed one at a time through PUT /audit, or in bulk through PUT /audit/batch, which replies
 * with a list of per-bill results. Close takes a required receiptRecordsNo query parameter. Export
 * posts an OfflineBalanceBillQueryReqDto filter and returns a file address, and import posts a
 * workbook address and returns row counts.
 */
package com.yx.tcbj.center.rebate.api;

import com.dtyunxi.rest.RestResponse;
import com.yx.tcbj.center.rebate.api.dto.request.BatchAuditBalanceBillReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceBillImportReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceBillQueryReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceBillReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.AuditBalanceBillRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceBillImportResultDto;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import java.util.List;

/**
 * 线下余额收退款单
 */
@RequestMapping("/v1/offline-balance-bill")
@ResponseBody
public interface IOfflineBalanceBillApi {

    /** 新增，生成单据编号 */
    @PostMapping
    RestResponse<Long> addOfflineBalanceBill(@RequestBody OfflineBalanceBillReqDto addReqDto);

    /**
     * The same OfflineBalanceBillReqDto also serves creation and single audit, so the endpoint
     * rather than the type tells the three uses apart.
     */
    @PutMapping
    RestResponse<Void> modifyOfflineBalanceBill(@RequestBody OfflineBalanceBillReqDto modifyReqDto);

    /** ids: 逗号分隔 */
    @DeleteMapping("/{ids}")
    RestResponse<Void> removeOfflineBalanceBill(@PathVariable("ids") String ids, @RequestParam(value = "instanceId", required = false) Long instanceId);

    /** 审核（带 id、auditStatus、amount、customerId、billType） */
    @PutMapping("/audit")
    RestResponse<Void> auditBill(@RequestBody OfflineBalanceBillReqDto auditDto);

    /** 批量审核，返回处理失败的单据 */
    @PutMapping("/audit/batch")
    RestResponse<List<AuditBalanceBillRespDto>> auditBillBatch(@RequestBody BatchAuditBalanceBillReqDto auditDto);

    /** 按付款记录单号关闭待审核的收款单 */
    @PutMapping("/close")
    RestResponse<Void> closeBillByPayNo(@RequestParam("receiptRecordsNo") String receiptRecordsNo);

    /** 导出，返回 .xls 地址 */
    @PostMapping("/export")
    RestResponse<String> exportOfflineBalanceBill(@RequestBody OfflineBalanceBillQueryReqDto queryReqDto);

    /** 从工作簿地址导入（组织取请求头） */
    @PostMapping("/import")
    RestResponse<OfflineBalanceBillImportResultDto> billImport(@RequestBody OfflineBalanceBillImportReqDto dto);
}
