// Stand-in for the tcbj customer centre's list of customer ids.
package com.yx.tcbj.center.customer.api.dto.response;

import lombok.Data;

import java.util.List;

@Data
public class CustomerIdsRespDto {

    private List<Long> customerIds;
}
