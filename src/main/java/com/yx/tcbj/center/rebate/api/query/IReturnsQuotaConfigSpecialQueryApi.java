/*
 * HTTP contract for paging customer-specific return-quota ratios under
 * /v1/returns-quota-config-special.
 */
package com.yx.tcbj.center.rebate.api.query;

import com.dtyunxi.rest.RestResponse;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsQuotaConfigSpecialRespDto;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 客户特殊额度配置查询
 */
@RequestMapping("/v1/returns-quota-config-special")
@ResponseBody
public interface IReturnsQuotaConfigSpecialQueryApi {

    /**
     * All three query parameters are optional, and pageNum and pageSize become null when omitted.
     * The filter is a raw string, and each row joins the ratio with customer name, code, type and
     * region.
     */
    @GetMapping("/page")
    RestResponse<PageInfo<ReturnsQuotaConfigSpecialRespDto>> queryByPage(@RequestParam(value = "filter", required = false) String filter,
                                                                         @RequestParam(value = "pageNum", required = false) Integer pageNum,
                                                                         @RequestParam(value = "pageSize", required = false) Integer pageSize);
}
