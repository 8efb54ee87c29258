// Stand-in for the standard rebate centre's DAS of attachments.
package com.dtyunxi.yundt.cube.center.rebate.dao.das;

import com.dtyunxi.dao.BaseDas;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.AttachmentEo;
import org.springframework.stereotype.Repository;

@Repository
public class AttachmentDas extends BaseDas<AttachmentEo> {
}
