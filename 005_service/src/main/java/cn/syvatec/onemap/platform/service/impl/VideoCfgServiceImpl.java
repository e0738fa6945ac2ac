/*
 * Keeps the video configuration as one JSON document stored through TemplateService under the name
 * video.cfg, with a top-level regions list whose region maps each carry a devices list. Every read
 * calls getConfig to parse a fresh copy. Every change follows the same cycle: load the whole
 * document, find the region or device by a linear search on its id (or indexCode, or the region
 * name for imports), edit the in-memory lists, then write the whole document back with
 * saveVideoCfg. Imports build device maps from feature records or spreadsheet rows and place them
 * with getArea, which finds or creates the target region by name.
 */
package cn.syvatec.onemap.platform.service.impl;

import cn.syvatec.onemap.platform.service.TemplateService;
import cn.syvatec.onemap.platform.service.VideoCfgService;
import cn.syvatec.onemap.platform.utils.DateUtils;
import cn.syvatec.onemap.platform.utils.HttpRequest;
import cn.syvatec.onemap.platform.utils.UUIDGenerator;

import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Service
public class VideoCfgServiceImpl extends BaseService implements VideoCfgService {

    /**
     * Template name used both to read the configuration in getConfig and to write it back in
     * saveVideoCfg, so the two must stay the same.
     */
    private static final String VIDEO_CFG = "video.cfg";

    /**
     * Store for the configuration text: getTemplate reads it and modify replaces it.
     */
    @Autowired
    private TemplateService templateService;

    @Override
    public Map getConfig() {
        // Any failure while loading or parsing is rethrown as an unchecked exception carrying only
        // the original message, so callers need no checked handling.
        try{
            //获取配置信息
            return JSON.parseObject(templateService.getTemplate(VIDEO_CFG),Map.class);
        }catch (Exception e){
            throw new RuntimeException(e.getLocalizedMessage());
        }

    }

    @Override
    public Map getRegion(String regionId) {
        // A fresh copy is parsed on each call, so the returned region map belongs to that copy and
        // changing it does not alter the stored document.
        Map cfgData = this.getConfig();
        List regions = (List)cfgData.get("regions");

        // Returns the first region whose id equals regionId; with a null regionId the equals call
        // throws, the catch ends the search and the result is null.
        for (int i = 0; i < regions.size();i++){
            Map region = (Map)regions.get(i);
            try {
                //可能出现为空的情况
                if (regionId.equals(region.get("id"))){
                    return region;
                }
            }catch (Exception e){
                break;
            }
        }

        return null;
    }

    @Override
    public List<Map> getDevicesByRegion(String regionId) {
        Map region = this.getRegion(regionId);
        // Null when no region matches; otherwise the devices list of the region from the freshly
        // parsed copy.
        return region == null ? null : (List<Map>) region.get("devices");
    }

    @Override
    public Map getDevice(String deviceId, String regionId) {
        Map cfgData = this.getConfig();
        List regions = (List)cfgData.get("regions");

        // Every region with a matching id is searched, and the first device in it whose id matches
        // is returned; a null deviceId makes equals throw and the catch returns null at once.
        for (int i = 0;i < regions.size();i++){
            Map region = (Map)regions.get(i);
            if (regionId.equals(region.get("id"))){
                List devices = (List)region.get("devices");
                for (int j = 0; j < devices.size(); j++){
                    Map device = (Map)devices.get(j);
                    try {
                        //可能出现为空的情况
                        if (deviceId.equals(device.get("id"))){
                            return device;
                        }
                    }catch (Exception e){
                        return null;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Map getDevice(String deviceId) {
        Map cfgData = this.getConfig();
        List regions = (List)cfgData.get("regions");

        // Searches the devices of all regions in order and returns the first whose indexCode
        // equals the argument, so the earlier region wins when an indexCode appears twice; every
        // region must carry a devices list.
        for (int i = 0;i < regions.size();i++){
            Map region = (Map)regions.get(i);
                List devices = (List)region.get("devices");
                for (int j = 0; j < devices.size(); j++){
                    Map device = (Map)devices.get(j);
                    try {
                        //可能出现为空的情况
                        if (deviceId.equals(device.get("indexCode"))){
                            return device;
                        }
                    }catch (Exception e){
                        return null;
                    }
                }
        }
        return null;
    }

    @Override
    public Map updateRegion(String regionId, String content) {
        Map newRegionData = JSON.parseObject(content,Map.class);
        // A missing or empty createAt is filled with the current time as yyyy-MM-dd HH:mm:ss; a
        // supplied value is kept.
        if (newRegionData.get("createAt") == null || newRegionData.get("createAt").equals("")){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            newRegionData.put("createAt",sdf.format(new Date()));
        }
        Map cfgData = this.getConfig();
        List regions = (List)cfgData.get("regions");
        List newDevices = new ArrayList();

        // i is declared outside the loop so that it ends as the matched region's position, or
        // regions.size() when no region matches.
        int i = 0;
        for (;i < regions.size();i++){
            Map region = (Map)regions.get(i);
            try {
                //可能出现为空的情况
                if (regionId.equals(region.get("id"))){
                    // The old region's device list is carried over, so any devices field in
                    // content is overwritten and devices change only through the device methods.
                    newDevices = (List)region.get("devices");
                    regions.remove(i);
                    break;
                }
            }catch (Exception e){
                return null;
            }

        }

        // Reinserting at i keeps the order: for regions [A, B, C], updating B removes it at index
        // 1 and inserts the new map at 1, giving [A, B', C]; an unknown id leaves i at 3 and
        // appends a new region with an empty device list.
        newRegionData.put("devices",newDevices);
        regions.add(i,newRegionData);

        cfgData.put("regions",regions);
        this.saveVideoCfg(cfgData);
        // Returns null even after a successful save.
        return null;
    }

    @Override
    public Map updateDevice(String deviceId, String regionId, String content) {
        Map newDeviceData = JSON.parseObject(content,Map.class);
        if (newDeviceData.get("createAt") == null || newDeviceData.get("createAt").equals("")){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            newDeviceData.put("createAt",sdf.format(new Date()));
        }
        Map cfgData = this.getConfig();
        List regions = (List)cfgData.get("regions");
        // Only the first region with a matching id is changed; if none matches, the unchanged
        // configuration is still written back.
        for (int i = 0;i < regions.size();i++){
            Map region = (Map)regions.get(i);
            if (regionId.equals(region.get("id"))){
                //修改摄像头
                List devices = (List)region.get("devices");
                // Same position technique as updateRegion: j ends at the matched device's index,
                // or at devices.size() when no id matches, in which case the new device is
                // appended.
                int j = 0;
                for (;j < devices.size();j++){
                    Map device = (Map)devices.get(j);
                    try {
                        //可能出现为空的情况
                        if (deviceId.equals(device.get("id"))){
                            devices.remove(j);
                            break;
                        }
                    }catch (Exception e){
                        return null;
                    }
                }
                devices.add(j,newDeviceData);
                region.put("devices",devices);
                break;
            }
        }

        cfgData.put("regions",regions);
        this.saveVideoCfg(cfgData);
        return null;
    }

    @Override
    public Map insertRegion(String content) {
        // newItem supplies a generated id and a creation time when content lacks them; an empty
        // devices list is added so that later device inserts and lookups can iterate it.
        Map newRegionData = newItem(content);
        if (newRegionData.get("devices") == null){
            newRegionData.put("devices",new ArrayList());
        }
        Map cfgData = this.getConfig();
        ((List)cfgData.get("regions")).add(newRegionData);
        this.saveVideoCfg(cfgData);
        // Returns the stored map, including any generated id, so the caller learns the new
        // region's id.
        return newRegionData;
    }

    @Override
    public Map insertDevice(String regionId, String content) {
        Map cfgData = this.getConfig();
        List regions = (List)cfgData.get("regions");
        // Adds to the first region whose id matches and saves; if no region matches, nothing is
        // saved and null is returned. The region must already have a devices list.
        for (int i = 0;i < regions.size();i++){
            Map region = (Map)regions.get(i);
            if (regionId.equals(region.get("id"))){
                Map newDeviceData = newItem(content);
                ((List)region.get("devices")).add(newDeviceData);
                this.saveVideoCfg(cfgData);
                return newDeviceData;
            }
        }
        return null;
    }

    //新增的区域或摄像头：没有id时生成id，没有创建时间时取当前时间
    private Map newItem(String content){
        Map item = JSON.parseObject(content,Map.class);
        // MapUtils.getString yields null for an absent key, which isBlank treats like an empty or
        // whitespace value, so both cases get a fresh UUID.
        if (StringUtils.isBlank(MapUtils.getString(item, "id"))){
            item.put("id", UUIDGenerator.generate());
        }
        if (StringUtils.isBlank(MapUtils.getString(item, "createAt"))){
            item.put("createAt", DateUtils.getCurrentTime(""));
        }
        return item;
    }

    @Override
    public void deleteRegion(String regionId) {
        Map cfgData = this.getConfig();
        List regions = (List)cfgData.get("regions");
        // Removes only the first region with a matching id. When no region matches, the unchanged
        // document is still written back, while a null regionId makes the catch return before any
        // save.
        int i = 0;
        for (;i < regions.size();i++){
            Map region = (Map)regions.get(i);
            try {
                //可能出现为空的情况
                if (regionId.equals(region.get("id"))){
                    regions.remove(i);
                    break;
                }
            }catch (Exception e){
                return;
            }

        }
        cfgData.put("regions",regions);
        this.saveVideoCfg(cfgData);
    }

    @Override
    public void deleteDevice(String deviceId, String regionId) {
        Map cfgData = this.getConfig();
        List regions = (List)cfgData.get("regions");
        // Only the first region with the given id is examined, and within it only the first device
        // with the given id is removed. The document is saved whether or not anything was removed,
        // unless the comparison throws and the method returns early.
        for (int i = 0;i < regions.size();i++){
            Map region = (Map)regions.get(i);
            if (regionId.equals(region.get("id"))){
                List devices = (List)region.get("devices");
                int j = 0;
                for (;j < devices.size();j++){
                    Map device = (Map)devices.get(j);
                    try {
                        if (deviceId.equals(device.get("id"))){
                            devices.remove(j);
                            region.put("devices",devices);
                            break;
                        }
                    }catch (Exception e){
                        return;
                    }
                }
                break;
            }
        }
        cfgData.put("regions",regions);
        this.saveVideoCfg(cfgData);
    }

    @Override
    public void importConfig(String queryUrl, String type) {
        try{
            // Fetches the feature list from queryUrl; a null or empty parsed result leaves the
            // stored configuration untouched.
            String sResult = HttpRequest.sendRequest2(queryUrl, null);
            Map resultObj = JSON.parseObject(sResult, Map.class);

            Map cfgConfig = null;
            List<Map> regions = null;
            if(resultObj != null && !resultObj.isEmpty()){
                cfgConfig = getConfig();
                regions = (List<Map>) cfgConfig.get("regions");

                // Each feature supplies geometry x and y plus an attributes map whose keys are
                // read in upper case (DEVICEID, NAME, VIEWRADIUS, DEVICEIP, DEVICEPORT), except
                // region, which is read in lower case.
                List<Map> features = (List<Map>) MapUtils.getObject(resultObj, "features");
                for(Map deviceMap : features){
                    Map deviceObj = new HashMap(),area;
                    Map geometry = (Map) deviceMap.get("geometry");
                    Map attributes = (Map) deviceMap.get("attributes");

                    // getArea returns the existing region with that name or appends a new one to
                    // regions, so a feature naming an unknown region creates it; a missing region
                    // attribute sends the device to the No Name region.
                    area = getArea(regions, attributes.get("region") != null ? attributes.get("region").toString() : "");
                    // DEVICEID becomes both id and indexCode, so getDevice(indexCode) can find
                    // imported cameras; without it one UUID is used for both.
                    String indexCode = attributes.get("deviceid".toUpperCase()) == null ? UUIDGenerator.generate() : attributes.get("deviceid".toUpperCase()).toString();
                    deviceObj.put("createAt",DateUtils.getCurrentTime(""));
                    deviceObj.put("enabled",1);
                    deviceObj.put("id",indexCode);
                    deviceObj.put("indexCode", indexCode);
                    deviceObj.put("name", attributes.get("name".toUpperCase()));
                    deviceObj.put("viewRadius", attributes.get("viewradius".toUpperCase()));
                    deviceObj.put("ip", attributes.get("deviceip".toUpperCase()));
                    deviceObj.put("port", attributes.get("deviceport".toUpperCase()));
                    deviceObj.put("x", geometry.get("x"));
                    deviceObj.put("y", geometry.get("y"));
                    deviceObj.put("username", "");
                    deviceObj.put("password", "");

                    ((List) area.get("devices")).add(deviceObj);
                }

                // Devices are appended to the regions already stored, with no check for existing
                // ids, so importing the same source twice adds the entries again.
                cfgConfig.put("regions", regions);


                saveVideoCfg(cfgConfig);
            }
        }catch (Exception e){
            throw new RuntimeException(e.getLocalizedMessage());
        }
    }

    @Override
    public void importConfigByFile(MultipartHttpServletRequest request) {
        Iterator<String> iterator = request.getFileNames();
        Map cfgConfig = getConfig();
        // regions starts empty rather than coming from the stored configuration, so the saved
        // document holds only the regions built from the uploaded sheets and the existing regions
        // are replaced.
        List<Map> regions = new ArrayList<>();

        // Each uploaded file is read in turn and the document is saved after each one; regions
        // accumulates across files, so later saves include the rows of earlier files too.
        while (iterator.hasNext()) {
            MultipartFile multipartFile = request.getFile(iterator.next());

            try (InputStream in = multipartFile.getInputStream(); Workbook wb = WorkbookFactory.create(in)) {
                // Only the first sheet is read, and row 0 is skipped as a header. Column layout: 0
                // region name, 1 name, 2 indexCode, 3 x, 4 y, 5 height, 6 viewRadius, 7 id, 8 ip,
                // 9 port.
                Sheet sheet = wb.getSheetAt(0);

                for (Row row : sheet) {
                    if (row.getRowNum() == 0) {
                        continue;
                    }
                    Map areaMap;
                    Map deviceMap = new HashMap();
                    areaMap = getArea(regions, String.valueOf(getCellValue(row.getCell(0))));
                    String indexCode = String.valueOf(getCellValue(row.getCell(7)));

                    deviceMap.put("createAt", DateUtils.getCurrentTime(""));
                    deviceMap.put("enabled", 1);
                    // An empty id cell comes back from getCellValue as an empty string, which is
                    // blank, so a UUID is generated.
                    deviceMap.put("id", StringUtils.isBlank(indexCode) ? UUIDGenerator.generate() : indexCode);
                    deviceMap.put("indexCode", String.valueOf(getCellValue(row.getCell(2))));
                    deviceMap.put("name", getCellValue(row.getCell(1)));
                    deviceMap.put("x", getCellValue(row.getCell(3)));
                    deviceMap.put("y", getCellValue(row.getCell(4)));
                    deviceMap.put("height", getCellValue(row.getCell(5)));
                    deviceMap.put("viewRadius", getCellValue(row.getCell(6)));
                    deviceMap.put("ip", String.valueOf(getCellValue(row.getCell(8))));
                    // Numeric cells come back as doubles, so a port entered as 8080 reads as
                    // 8080.0, and splitting on the dot keeps 8080.
                    deviceMap.put("port", String.valueOf(getCellValue(row.getCell(9))).split("\\.")[0]);
                    deviceMap.put("username", "");
                    deviceMap.put("password", "");

                    ((List) areaMap.get("devices")).add(deviceMap);
                }

                cfgConfig.put("regions", regions);
                saveVideoCfg(cfgConfig);

            } catch (Exception e) {
                // A failing file stops the import with an unchecked exception, and the files
                // processed before it have already been saved.
                throw new RuntimeException(e.getLocalizedMessage());
            }
        }

    }


    /**
     * Converts a cell to a plain Java value by its type: booleans as Boolean, numbers as doubles,
     * date-formatted numbers as Date, strings as they are, and formulas by their cached numeric or
     * string result. Anything else, including a cell flagged by isNull, becomes an empty string.
     */
    private Object getCellValue(Cell cell) {
        if (isNull(cell)) {
            return "";
        }
        switch (cell.getCellType()) {
            case Cell.CELL_TYPE_BOOLEAN:
                return cell.getBooleanCellValue();
            case Cell.CELL_TYPE_NUMERIC:
                if (DateUtil.isCellDateFormatted(cell)) {
                    return cell.getDateCellValue();
                }
                return cell.getNumericCellValue();
            case Cell.CELL_TYPE_STRING:
                return cell.getStringCellValue();
            case Cell.CELL_TYPE_FORMULA:
                return cell.getCachedFormulaResultType() == Cell.CELL_TYPE_NUMERIC ? cell.getNumericCellValue()
                        : cell.getCachedFormulaResultType() == Cell.CELL_TYPE_STRING ? cell.getStringCellValue() : "";
            default:
                return "";
        }
    }

    /**
     * 根据名字获取对象
     *
     * @param areaList
     * @param name
     * @return
     */
    private Map getArea(List<Map> areaList, String name) {
        // Regions are matched by name, and a blank name matches the region named No Name instead;
        // every region in the list needs a non-null name, since toString is called on it.
        Map areaMap = null;
        for (Map map : areaList) {
            if (!StringUtils.isBlank(name) && map.get("name").toString().equals(name)) {
                areaMap = map;
                break;
            } else if (StringUtils.isBlank(name) && map.get("name").toString().equals("No Name")) {
                areaMap = map;
                break;
            }
        }

        // When nothing matches, a region with a new UUID, enabled set to 1 and an empty devices
        // list is appended to the passed list, which is how the callers' region lists grow. For
        // example, a blank name on an empty list creates and returns a No Name region.
        if (areaMap == null) {
            List devices = new ArrayList();
            areaMap = new HashMap<>();

            areaMap.put("enabled", 1);
            areaMap.put("id", UUIDGenerator.generate());
            areaMap.put("name", StringUtils.isBlank(name) ? "No Name" : name);
            areaMap.put("devices", devices);
            areaList.add(areaMap);
        }
        return areaMap;
    }

    //向配置文件保存视频信息
    private void saveVideoCfg(Map cfgData){
        // Writes the whole document back pretty-printed and replaces the stored video.cfg; nothing
        // is merged, so the saved text is exactly cfgData.
        templateService.modify(VIDEO_CFG, JSON.toJSONString(cfgData, true));
    }
}
