// Stand-in for the standard rebate centre's OrderQueryReqDto: the filters of the rebate order page.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.request;

import lombok.Data;

import java.util.Date;

@Data
public class OrderQueryReqDto {

    private Long organizationId;

    /** 客户关键字 */
    private String keyword;

    private String userName;

    private String policyName;

    private Long categoryId;

    private Date beginTime;

    private Date endTime;
}
