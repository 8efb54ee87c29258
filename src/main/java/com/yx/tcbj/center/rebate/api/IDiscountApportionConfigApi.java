/*
 * Declares add, modify and remove endpoints for discount apportionment settings under
 * /v1/discount-apportion-config. Add and modify share one DiscountApportionConfigReqDto body and
 * differ only by POST versus PUT.
 */
package com.yx.tcbj.center.rebate.api;

import com.dtyunxi.rest.RestResponse;
import com.yx.tcbj.center.rebate.api.dto.request.DiscountApportionConfigReqDto;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 优惠分摊配置
 */
@RequestMapping("/v1/discount-apportion-config")
@ResponseBody
public interface IDiscountApportionConfigApi {

    /**
     * Replies with the new setting's id.
     */
    @PostMapping
    RestResponse<Long> addDiscountApportionConfig(@RequestBody DiscountApportionConfigReqDto addReqDto);

    @PutMapping
    RestResponse<Void> modifyDiscountApportionConfig(@RequestBody DiscountApportionConfigReqDto modifyReqDto);

    /**
     * instanceId is optional: when the query parameter is absent, Spring binds it as null instead
     * of rejecting the request.
     */
    @DeleteMapping("/{ids}")
    RestResponse<Void> removeDiscountApportionConfig(@PathVariable("ids") String ids, @RequestParam(value = "instanceId", required = false) Long instanceId);
}
