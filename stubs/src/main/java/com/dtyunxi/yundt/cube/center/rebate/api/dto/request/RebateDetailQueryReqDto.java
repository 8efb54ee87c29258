// Stand-in for the standard rebate centre's RebateDetailQueryReqDto: the filters of the rebate detail page.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.request;

import lombok.Data;

import java.util.Date;

@Data
public class RebateDetailQueryReqDto {

    private Long userId;

    /** 逗号分隔 */
    private String userIdList;

    private String userName;

    private String type;

    /** 逗号分隔 */
    private String typeList;

    private String merchantId;

    /** 逗号分隔 */
    private String merchantIdList;

    private Long organizationId;

    private Date beginTime;

    private Date endTime;
}
