// Stand-in for the standard rebate centre's attachment service.
package com.dtyunxi.yundt.cube.center.rebate.biz.service;

import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.AttachmentAddReqDto;

import java.util.List;

public interface IAttachmentService {

    /** The attachments of a business record (id and type, see BusinessTypeEnum). */
    List<AttachmentAddReqDto> getPolicyAttachment(Long businessId, Integer businessType);
}
