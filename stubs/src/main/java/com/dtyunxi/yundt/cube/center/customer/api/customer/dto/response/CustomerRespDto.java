// Stand-in for the customer centre's customer answer: one row of the customer table (stubs/customer.sql).
package com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class CustomerRespDto extends BaseRespDto {

    /** 客户ID（同 id） */
    private Long customerId;

    private String code;

    private String name;

    /** 客户名称（同 name） */
    private String customerName;

    /** 所属商家（组织）ID */
    private Long merchantId;

    private String merchantName;

    /** 客户自身的组织ID */
    private Long orgInfoId;

    private String salesmanName;

    private String customerTypeName;

    private String regionNames;
}
