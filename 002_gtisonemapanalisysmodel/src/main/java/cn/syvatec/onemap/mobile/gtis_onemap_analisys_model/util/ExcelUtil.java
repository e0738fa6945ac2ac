/*
 * Reads the first sheet of an .xls workbook through JExcelApi (jxl) and turns every row below the
 * header into Java values. The rows come back either as key/value maps built from the first two
 * columns, or as lists of the first four trimmed cells. Both methods log any exception and return
 * the list built up to that point.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.Sheet;
import jxl.Workbook;

public class ExcelUtil {
    /**
     * 从excel中获取数据
     *
     * @param excelFile
     * @return
     */
    public static List<Map> getXlsData(File excelFile) {
        // Rows added before an exception stay in the list, so a failure partway through returns a
        // partial list, not an empty one.
        List<Map> resultList = new ArrayList<Map>();
        try {
            Workbook workbook = Workbook.getWorkbook(excelFile);
            Sheet sheet = workbook.getSheet(0);  //获取excel第一页内容
            int sheetRows = sheet.getRows();
            //第一行我们默认为标题
            for (int i = 1; i < sheetRows; i++) {
                String key = String.valueOf(sheet.getCell(0, i).getContents());
                String value = String.valueOf(sheet.getCell(1, i).getContents());
                // A row is dropped when either of its first two cells is empty, so the list can be
                // shorter than the row count. The values are not trimmed, so a cell holding " "
                // still counts as filled.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    Map model = new HashMap();
                    model.put("key", key);
                    model.put("value", value);
                    resultList.add(model);
                }
            }
            workbook.close();
        } catch (Exception e) {
            Log.i("ExcelUtil", "getXlsData: ", e);
        }
        return resultList;
    }

    /**
     * 从excel中获取数据
     *
     * @param excelFile
     * @return
     */
    public static List<List<String>> getXlsDataList(File excelFile) {
        List<List<String>> resultList = new ArrayList<List<String>>();
        try {
            Workbook workbook = Workbook.getWorkbook(excelFile);
            Sheet sheet = workbook.getSheet(0);  //获取excel第一页内容
            int sheetRows = sheet.getRows();
            //第一行我们默认为标题
            for (int i = 1; i < sheetRows; i++) {
                // Every data row yields exactly four trimmed strings in column order 0 to 3. No
                // row is filtered out, so a blank row shows up as four "" entries.
                List<String> cols = new ArrayList<String>();
                String siteCode = String.valueOf(sheet.getCell(0, i).getContents()).trim();
                String siteName = String.valueOf(sheet.getCell(1, i).getContents()).trim();
                String roomName = String.valueOf(sheet.getCell(2, i).getContents()).trim();
                String roomType = String.valueOf(sheet.getCell(3, i).getContents()).trim();
                cols.add(siteCode);
                cols.add(siteName);
                cols.add(roomName);
                cols.add(roomType);
                resultList.add(cols);
            }
            workbook.close();
        } catch (Exception e) {
            Log.i("ExcelUtil", "getXlsDataList: ", e);
        }
        return resultList;
    }
}
