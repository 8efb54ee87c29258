/*
 * Declares the HTTP contract for rebate orders under /v1/order-v2. An order is added singly, or
 * imported from an Excel file sent as a multipart part named file. Orders can then be modified,
 * removed, audited, issued and manually adjusted. Negative-amount orders are offset through a POST
 * that replies with a list of strings.
 */
package com.yx.tcbj.center.rebate.api;

import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.OrderAddReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.OrderAdjustmentReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.OrderAuditReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.OrderModifyReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.OrderImportRespDto;
import com.yx.tcbj.center.rebate.api.dto.request.RebateOrderNoOffsetReqDto;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

import java.util.List;

/**
 * 返利单（折扣充值单）V2
 */
@RequestMapping("/v1/order-v2")
@ResponseBody
public interface IOrderV2Api {

    /**
     * Replies with the created order's id.
     */
    @PostMapping
    RestResponse<Long> addOrder(@RequestBody OrderAddReqDto reqDto);

    /** 导入返利单（上传 Excel） */
    @PostMapping("/import")
    RestResponse<OrderImportRespDto> importOrder(@RequestPart("file") MultipartFile file);

    /**
     * Takes OrderModifyReqDto, a different body type from the one used by add.
     */
    @PutMapping
    RestResponse<Void> modifyOrder(@RequestBody OrderModifyReqDto reqDto);

    /**
     * Unlike the path-based deletes elsewhere, ids is a required query parameter bound to
     * List<Long>. Both ?ids=1,2 and ?ids=1&ids=2 bind, and a non-numeric id fails conversion
     * before the method runs.
     */
    @DeleteMapping
    RestResponse<Void> removeOrder(@RequestParam("ids") List<Long> ids);

    /** 审核 */
    @PutMapping("/audit")
    RestResponse<Void> auditRebateOrder(@RequestBody OrderAuditReqDto reqDto);

    /** 下发返利，ids 以逗号分隔 */
    @PutMapping("/issue")
    RestResponse<Void> issueRebate(@RequestParam("ids") String ids);

    /** 手工调差 */
    @PutMapping("/adjustment")
    RestResponse<Void> manualAdjustment(@RequestBody OrderAdjustmentReqDto orderAdjustmentReqDto);

    /** 负数折扣单冲抵 */
    @PostMapping("/negate-money")
    RestResponse<List<String>> dealNegateMoney(@RequestBody RebateOrderNoOffsetReqDto reqDto);
}
