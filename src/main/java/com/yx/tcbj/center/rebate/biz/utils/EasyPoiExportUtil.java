/*
 * Wraps easypoi for spreadsheet export and import. Export builds an HSSF workbook from the rows
 * and hands it to ExcelService, whose result is the returned address. Import reads a workbook
 * stream into typed rows, and getInputStream opens such a stream from a URL whose host is in the
 * configured allow-list. Both dependencies sit in static fields set by the Spring constructor, so
 * the static methods work only after this component has been created.
 */
package com.yx.tcbj.center.rebate.biz.utils;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.ExcelImportUtil;
import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.excel.entity.ImportParams;
import cn.afterturn.easypoi.excel.entity.enmus.ExcelType;
import cn.afterturn.easypoi.excel.entity.result.ExcelImportResult;
import com.dtyunxi.exceptions.BizException;
import com.yx.tcbj.center.rebate.biz.excel.ExcelService;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * easypoi 导入导出：导出的 .xls 经 ExcelService 存储并返回地址
 */
@Component
public class EasyPoiExportUtil {

    private static ExcelService excelService;

    /** 导入文件可取自的主机（文件服务器） */
    private static List<String> importAllowedHosts;

    /**
     * Spring injects through this constructor, which copies both values into the static fields;
     * without an import.allowed-hosts property the placeholder cannot be resolved and the bean is
     * not created.
     */
    public EasyPoiExportUtil(ExcelService excelService, @Value("${import.allowed-hosts}") List<String> importAllowedHosts) {
        EasyPoiExportUtil.excelService = excelService;
        EasyPoiExportUtil.importAllowedHosts = importAllowedHosts;
    }

    /** 按 @Excel 列导出列表（title 为空时无标题行；null 或空列表只有表头行），存为 fileName.xls，返回地址；type 只用 xls */
    public static String getExportUrl(List<?> list, Class<?> pojoClass, String title, String fileName, String type) {
        ExportParams params = new ExportParams(title, "sheet1", ExcelType.HSSF);
        // easypoi 在无数据行时调整列宽会失败：null 或空列表以一个空对象导出，再删去它的行
        boolean empty = list == null || list.isEmpty();
        // Example: with an empty list the sheet gets its header rows plus one row from a
        // default-constructed pojoClass instance, which the next block removes; pojoClass
        // therefore needs a no-argument constructor.
        Workbook workbook = ExcelExportUtil.exportExcel(params, pojoClass, empty ? new ArrayList<>(List.of(BeanUtils.instantiateClass(pojoClass))) : list);
        if (empty) {
            Sheet sheet = workbook.getSheetAt(0);
            // The placeholder is the last row, so removing the row at getLastRowNum leaves only
            // the title and header rows.
            sheet.removeRow(sheet.getRow(sheet.getLastRowNum()));
        }
        // A null title falls back to fileName as the name given to the storage call.
        return excelService.getFileUrl(title == null ? fileName : title, workbook, fileName);
    }

    /** 读取第一个工作表：titleRows 行标题、headRows 行表头之后的数据行 */
    public static <T> ExcelImportResult<T> importExcel(InputStream inputStream, int titleRows, int headRows, Class<T> pojoClass) throws Exception {
        ImportParams params = new ImportParams();
        params.setTitleRows(titleRows);
        params.setHeadRows(headRows);
        // importExcelMore yields an ExcelImportResult, which carries the failed rows as well as
        // the parsed ones, rather than a bare list.
        return ExcelImportUtil.importExcelMore(inputStream, pojoClass, params);
    }

    /** 只从允许的主机取导入文件，不跟随重定向 */
    public static InputStream getInputStream(String fileUrl) throws IOException {
        URL url = new URL(fileUrl);
        // The host is compared as an exact string, so a subdomain of an allowed host does not
        // pass.
        if (!importAllowedHosts.contains(url.getHost())) {
            throw new BizException("导入的文件地址不在允许的主机内:" + url.getHost());
        }
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Without this a redirect reply would lead to a host that was never checked against the
        // list.
        conn.setInstanceFollowRedirects(false);
        return conn.getInputStream();
    }
}
