/*
 * Declares the HTTP contract for offline balance accounts under /v1/offline-balance-account:
 * single and batch creation, modification, export and workbook import. Export takes filter as a
 * required query parameter, so Spring rejects a call without it. Import posts a DTO holding the
 * workbook address and gets back row counts and an error-file address.
 */
package com.yx.tcbj.center.rebate.api;

import com.dtyunxi.rest.RestResponse;
import com.yx.tcbj.center.rebate.api.dto.request.BalanceAccountImportReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceAccountReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.BalanceAccountImportResultDto;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import java.util.List;

/**
 * 线下余额账户
 */
@RequestMapping("/v1/offline-balance-account")
@ResponseBody
public interface IOfflineBalanceAccountApi {

    /** 导出，返回 .xls 地址 */
    @PostMapping("/export")
    RestResponse<String> exportOfflineBalanceAccount(@RequestParam("filter") String filter);

    /** 新增；客户已有账户时返回该账户ID */
    @PostMapping
    RestResponse<Long> addOfflineBalanceAccount(@RequestBody OfflineBalanceAccountReqDto addReqDto);

    /** 批量新增，跳过已有账户的客户 */
    @PostMapping("/batch")
    RestResponse<Void> saveBalanceAccountBatch(@RequestBody List<OfflineBalanceAccountReqDto> addReqDtos);

    /**
     * Takes the same OfflineBalanceAccountReqDto as creation, so the PUT verb alone marks the call
     * as a modify.
     */
    @PutMapping
    RestResponse<Void> modifyOfflineBalanceAccount(@RequestBody OfflineBalanceAccountReqDto modifyReqDto);

    /** 从工作簿地址导入初始化余额（组织取请求头） */
    @PostMapping("/import")
    RestResponse<BalanceAccountImportResultDto> balanceAccountImport(@RequestBody BalanceAccountImportReqDto importReqDto);
}
