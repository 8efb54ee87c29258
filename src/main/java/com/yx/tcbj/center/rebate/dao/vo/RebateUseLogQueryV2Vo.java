/*
 * Parameters of the rebate use-log SQL; null fields, empty lists and empty business or rebate
 * numbers add no condition.
 */
package com.yx.tcbj.center.rebate.dao.vo;

import lombok.Data;

import java.util.List;

/**
 * 返利使用日志分页查询条件（SQL 参数）
 */
@Data
public class RebateUseLogQueryV2Vo {

    /** 返利单类型 */
    private Integer type;

    /** yyyy-MM-dd HH:mm:ss */
    private String beginTime;

    /**
     * This bound is inclusive, like beginTime, and both are compared with the log's create_time.
     */
    private String endTime;

    private List<String> changeTypes;

    private String businessNo;

    private List<Long> customerIds;

    private Long organizationId;

    private String rebateNo;

    private String rebateAccountNo;
}
