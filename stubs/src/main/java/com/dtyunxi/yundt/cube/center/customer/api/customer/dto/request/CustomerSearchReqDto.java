// Stand-in for the customer centre's search conditions (sent as JSON).
package com.dtyunxi.yundt.cube.center.customer.api.customer.dto.request;

import lombok.Data;

import java.util.List;

@Data
public class CustomerSearchReqDto {

    private Long merchantId;

    /** 客户编码或名称的关键字 */
    private String keyword;

    private List<Long> orgInfoIds;

    private Long tenantId;

    private Long instanceId;
}
