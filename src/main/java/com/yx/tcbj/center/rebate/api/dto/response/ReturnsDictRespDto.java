/*
 * One option: a display label paired with its integer code.
 */
package com.yx.tcbj.center.rebate.api.dto.response;

import lombok.Data;

/**
 * 退货额度字典项
 */
@Data
public class ReturnsDictRespDto {

    private String name;

    private Integer value;
}
