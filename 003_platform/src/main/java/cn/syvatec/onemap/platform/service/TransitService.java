/*
 * Declares the video-platform operations: getting a CMS session id, fetching a camera's XML for
 * preview or playback, and listing regions, control units and cameras. It can also filter cameras
 * by region, type and coordinate, read a camera's view info and send PTZ commands.
 */
package cn.syvatec.onemap.platform.service;

import com.hikvision.cms.webservice.bo.xsd.ControlUnitDTO;
import com.hikvision.nms.webservice.omp.dto.xsd.CameraInfoDTO;
import com.hikvision.nms.webservice.omp.dto.xsd.RegionInfoDTO;

import java.util.List;
import java.util.Map;

public interface TransitService {
    enum CamType {
        fixed,
        dynamic,
    }

    /**
     * getXmlByCamId takes this value to select preview or playback.
     */
    enum OperaType {
        preview,
        playback
    }
    String getSessionIdFromCms(String serverIp, String port, String userId, int type,String usePortal);
    String getXmlByCamId(String sessionId, String videoMethodName, OperaType cameraType, String width);
    List<RegionInfoDTO> getAllRegionInfo();
    List<ControlUnitDTO> getAllControlUnit();
    List<CameraInfoDTO> getAllCameras(String siteId);
    List<CameraInfoDTO> getPOICameras(String regionIndexCode, String type, String coordinate);
    List<java.util.Map> getCameraViewInfo(String cameraId);
    void controlPTZ(String type, String cameraId, String commandId);
}
