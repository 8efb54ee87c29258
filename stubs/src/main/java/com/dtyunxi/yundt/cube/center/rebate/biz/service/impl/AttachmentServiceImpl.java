// Stand-in for the standard rebate centre's attachment service: reads the attachment table.
package com.dtyunxi.yundt.cube.center.rebate.biz.service.impl;

import com.dtyunxi.cube.commons.dto.DtoHelper;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.AttachmentAddReqDto;
import com.dtyunxi.yundt.cube.center.rebate.biz.service.IAttachmentService;
import com.dtyunxi.yundt.cube.center.rebate.dao.das.AttachmentDas;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.AttachmentEo;
import org.springframework.stereotype.Service;

import javax.annotation.Resource;
import java.util.ArrayList;
import java.util.List;

@Service
public class AttachmentServiceImpl implements IAttachmentService {

    @Resource
    private AttachmentDas attachmentDas;

    @Override
    public List<AttachmentAddReqDto> getPolicyAttachment(Long businessId, Integer businessType) {
        AttachmentEo example = new AttachmentEo();
        example.setBusinessId(businessId);
        example.setBusinessType(businessType);
        example.setOrderBy("create_time");
        List<AttachmentAddReqDto> list = new ArrayList<>();
        DtoHelper.eoList2DtoList(attachmentDas.select(example), list, AttachmentAddReqDto.class);
        return list;
    }
}
