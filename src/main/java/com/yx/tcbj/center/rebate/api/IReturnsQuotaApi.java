package com.yx.tcbj.center.rebate.api;

import com.dtyunxi.rest.RestResponse;
import com.yx.tcbj.center.rebate.api.dto.request.AddReturnsAdvanceQuotaReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.AddReturnsQuotaDto;
import com.yx.tcbj.center.rebate.api.dto.request.ReduceReturnsQuotaDto;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 退货额度
 */
@RequestMapping("/v1/returns-quota")
@ResponseBody
public interface IReturnsQuotaApi {

    /** 批量增加预支额度 */
    @PostMapping("/advance")
    RestResponse<Void> batchAddAdvanceQuota(@RequestBody AddReturnsAdvanceQuotaReqDto reqDto);

    /** 导出，返回文件地址 */
    @PostMapping("/export")
    RestResponse<String> exportReturnsQuota(@RequestParam(value = "filter", required = false) String filter);

    /** 订单发货增加额度 */
    @PostMapping("/deliver")
    RestResponse<Void> deliverAddQuota(@RequestBody AddReturnsQuotaDto addReturnsQuotaDto);

    /** 订单退货扣减额度 */
    @PostMapping("/returns")
    RestResponse<Void> returnsReduceQuota(@RequestBody ReduceReturnsQuotaDto reduceReturnsQuotaDto);
}
