package com.yx.tcbj.center.rebate.api.dto.request;

import lombok.Data;

import java.util.List;

/**
 * 负数折扣单冲抵条件
 */
@Data
public class RebateOrderNoOffsetReqDto {

    /** 负数折扣单号，空时处理全部未过期的负数折扣单 */
    private List<String> rebateNos;
}
