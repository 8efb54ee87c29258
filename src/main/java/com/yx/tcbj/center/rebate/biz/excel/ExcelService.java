/*
 * Writes a POI workbook into memory and uploads the bytes to object storage under the given name
 * with ".xls" appended. It returns a URL made from the configured endpoint and that object name.
 */
package com.yx.tcbj.center.rebate.biz.excel;

import com.dtyunxi.huieryun.oss.api.IObjectStorageService;
import com.dtyunxi.huieryun.oss.vo.OssRegistryVo;
import com.dtyunxi.lang.BusinessRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExcelService {

    private static final Logger logger = LoggerFactory.getLogger(ExcelService.class);

    @Autowired
    private IObjectStorageService ossService;

    @Autowired
    private OssRegistryVo ossRegistryVo;

    public String getFileUrl(String title, Workbook workbook, String fileName) {
        ByteArrayOutputStream outputStream = null;
        // The suffix is added before both the upload and the URL are built, so they use the same
        // key. For example, "report" becomes "report.xls".
        fileName = fileName +".xls";
        try{
            outputStream = new ByteArrayOutputStream();
            // The whole workbook is written into a byte array so the upload gets one complete
            // stream. Memory use grows with the size of the workbook.
            workbook.write(outputStream);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(outputStream.toByteArray());
            ossService.put(ossRegistryVo.getBucketName(), fileName, byteArrayInputStream);
        } catch (IOException e){
            logger.error(title+"导出excel异常" ,e.getMessage(),e);
            throw new BusinessRuntimeException(title+"导出excel异常");
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                logger.error("关闭流出现异常：{}",e);
            }
        }
        // The URL joins the endpoint and the object name with a slash and does not include the
        // bucket. For example, endpoint E and name "report" give E/report.xls.
        return  ossRegistryVo.getEndpoint()+ "/"+fileName;
    }
}
