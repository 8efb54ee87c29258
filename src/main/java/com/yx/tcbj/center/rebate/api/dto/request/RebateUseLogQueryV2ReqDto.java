/*
 * Filters for paging rebate usage logs by organization or customers, time range, change type and
 * document numbers.
 */
package com.yx.tcbj.center.rebate.api.dto.request;

import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * 返利使用日志分页查询条件（V2，自带分页）
 */
@Data
public class RebateUseLogQueryV2ReqDto {

    /** 组织ID，与客户ID不能同时为空 */
    private Long organizationId;

    private List<Long> customerIds;

    /** 客户关键字 */
    private String userName;

    /** 返利单类型 */
    private Integer type;

    private Date beginTime;

    private Date endTime;

    private String changeType;

    private List<String> changeTypeList;

    private String businessNo;

    private String rebateNo;

    private String rebateAccountNo;

    /**
     * Field initializers give page 1 with 10 rows when the JSON omits these keys. An explicit null
     * still overwrites them.
     */
    private Integer pageNum = 1;

    private Integer pageSize = 10;
}
