// Stand-in for the standard rebate centre's OrderImportRespDto: the outcome of a rebate order import.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.response;

import lombok.Data;

import java.util.List;

@Data
public class OrderImportRespDto {

    private Boolean flag;

    private List<String> msg;
}
