/*
 * Declares the calls for getting a session id from a CMS server and then, with a session id,
 * listing its regions, control units and cameras, or getting a camera's XML for preview or
 * playback.
 */
package cn.syvatec.onemap.platform.service;

import cn.syvatec.onemap.platform.entity.video.Camera;

import com.hikvision.cms.webservice.bo.xsd.ControlUnitDTO;
import com.hikvision.cms.webservice.bo.xsd.RegionInfoDTO;

import java.util.List;

public interface TransitService {

    String getSessionIdFromCms(String serverUrl, String sysUserId, String secretKey, int operatorType, String ip);

    String getXmlByCamId(OperaType operatoType, String camId, String sessionId);

    List<RegionInfoDTO> getAllRegionInfo(String sessionId);

    List<ControlUnitDTO> getAllControlUnit(String sessionId);

    List<Camera> getAllCameras(String sessionId);

    String getCameraViewInfo(String camId);

    enum CamType {
        fixed, dynamic
    }
    /**
     * Passed to getXmlByCamId to choose between preview and playback.
     */
    enum OperaType {
        preview, playback
    }
}
