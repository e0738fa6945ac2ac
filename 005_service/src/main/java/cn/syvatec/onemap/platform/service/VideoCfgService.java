/*
 * Declares the operations on a video configuration made of regions, each holding a list of camera
 * devices, all passed around as untyped maps. Callers read the whole configuration, look up a
 * region or a device, add, replace or remove them one at a time, or bulk-load devices from a URL
 * or from uploaded spreadsheet files.
 */
package cn.syvatec.onemap.platform.service;

import java.util.List;
import java.util.Map;

import org.springframework.web.multipart.MultipartHttpServletRequest;

public interface VideoCfgService {
    //获取配置信息
    public Map getConfig();

    //根据区域id，获取区域信息
    public Map getRegion(String regionId);

    //根据区域id，获取区域中的摄像头
    public List<Map> getDevicesByRegion(String regionId);

    //根据摄像头id，获取摄像头信息
    public Map getDevice(String id, String regionId);

    //根据摄像头indexCode，获取摄像头信息
    public Map getDevice(String id);

    //修改区域
    public Map updateRegion(String regionId, String content);

    //修改摄像头
    public Map updateDevice(String deviceId, String regionId, String content);

    //新增区域
    public Map insertRegion(String content);

    //新增摄像头
    public Map insertDevice(String regionId, String content);

    //删除区域
    public void deleteRegion(String regionId);

    //删除摄像头
    public void deleteDevice(String deviceId, String regionId);

    /**
     * 根据url导入设备信息
     *
     * @param queryUrl
     * @param type
     */
    void importConfig(String queryUrl, String type);

    /**
     * 导入视频配置文件
     *
     * @param request
     */
    void importConfigByFile(MultipartHttpServletRequest request);
}
