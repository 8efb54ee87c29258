// Stand-in for the standard rebate centre's AttachmentAddReqDto: an attachment sent with a rebate order.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.request;

import lombok.Data;

@Data
public class AttachmentAddReqDto {

    private String name;

    private String url;
}
