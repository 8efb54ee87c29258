/*
 * HTTP contract for reading discount apportion configurations under /v1/discount-apportion-config:
 * by id, by organization, or as a filtered page.
 */
package com.yx.tcbj.center.rebate.api.query;

import com.dtyunxi.rest.RestResponse;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.response.DiscountApportionConfigRespDto;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 优惠分摊配置查询
 */
@RequestMapping("/v1/discount-apportion-config")
@ResponseBody
public interface IDiscountApportionConfigQueryApi {

    /**
     * Takes the id as a path segment, as in GET /v1/discount-apportion-config/7. Spring matches
     * the literal /org and /page before this pattern, so those requests never reach this method.
     */
    @GetMapping("/{id}")
    RestResponse<DiscountApportionConfigRespDto> queryById(@PathVariable("id") Long id);

    /**
     * orgId is optional, so a request without it arrives with a null parameter.
     */
    @GetMapping("/org")
    RestResponse<DiscountApportionConfigRespDto> queryByOrgId(@RequestParam(value = "orgId", required = false) Long orgId);

    /**
     * filter, pageNum and pageSize are all optional query parameters; the filter is a plain
     * String, not a typed object.
     */
    @GetMapping("/page")
    RestResponse<PageInfo<DiscountApportionConfigRespDto>> queryByPage(@RequestParam(value = "filter", required = false) String filter,
                                                                       @RequestParam(value = "pageNum", required = false) Integer pageNum,
                                                                       @RequestParam(value = "pageSize", required = false) Integer pageSize);
}
