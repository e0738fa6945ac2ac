/*
 * Bridges the platform to a video management (CMS) SOAP web service and to map geometry. initCms
 * builds one SOAP port at startup from AppConfig settings, and every other method sends its
 * request through that port, so they depend on init having set it. Camera and PTZ calls convert
 * coordinates between a requested spatial reference and SR 4610 through GeometryService. POI
 * lookups reuse the camera list and keep cameras whose points fall inside a possibly buffered
 * geometry. Player XML from the service is parsed with dom4j and rewritten before it is returned,
 * and failed service results are raised as CmsException while remote faults become
 * RuntimeException.
 */
package cn.syvatec.onemap.platform.service.impl;

import cn.syvatec.onemap.platform.event.CmsException;
import cn.syvatec.onemap.platform.service.GeometryService;
import cn.syvatec.onemap.platform.service.TransitService;
import cn.syvatec.onemap.platform.utils.Dom4jUtils;
import cn.syvatec.onemap.platform.utils.GeometryUtils;

import com.alibaba.fastjson.JSONArray;
import com.gtis.config.AppConfig;
import com.hikvision.cms.webservice.bo.xsd.CameraViewDTO;
import com.hikvision.cms.webservice.bo.xsd.CameraViewResult;
import com.hikvision.cms.webservice.bo.xsd.ControlUnitDTO;
import com.hikvision.cms.webservice.bo.xsd.ControlUnitsResult;
import com.hikvision.ivms6.vms.ws.ThirdServiceLocator;
import com.hikvision.ivms6.vms.ws.ThirdServicePortType;
import com.hikvision.nms.webservice.omp.dto.xsd.CameraInfoDTO;
import com.hikvision.nms.webservice.omp.dto.xsd.CameraInfoResult;
import com.hikvision.nms.webservice.omp.dto.xsd.RegionInfoDTO;
import com.hikvision.nms.webservice.omp.dto.xsd.RegionInfoResult;
import com.hikvision.vms.remote.vo.xsd.VmsRemoteResult;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;

import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.crs.ProjectedCRS;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
@SuppressWarnings("rawtypes")
public class TransitServiceImpl extends BaseService implements TransitService {
    /**
     * Locator and port are built once by initCms. Both stay null when webservice.init is false,
     * the URL is blank or setup throws, and the port is shared by every remote call in this class.
     */
    private ThirdServiceLocator thirdService;
    private ThirdServicePortType thirdServicePort;

    @Autowired
    private GeometryService geometryService;

    /**
     * Port name passed to setEndpointAddress, so the locator binds the SOAP 1.2 endpoint to the
     * address derived from webservice.url.
     */
    private String ThirdServiceHttpSoap12EndpointWSDDServiceName = "ThirdServiceHttpSoap12Endpoint";

    /**
     * 初始化视频服务 webservice
     */
    @PostConstruct
    private void initCms() {
        // Any exception during setup is only logged, so the bean still starts and the port remains
        // unset.
        try {
            boolean needInit = AppConfig.getBooleanProperty("webservice.init");
            String wsdl = AppConfig.getProperty("webservice.url");
            if (!needInit) {
                return;
            }
            logger.info("webservice initing...");
            if (!StringUtils.isBlank(wsdl)) {
                thirdService = new ThirdServiceLocator(wsdl, new QName("http://ws.vms.ivms6.hikvision.com", "ThirdService"));
                // The endpoint is the configured URL with its query string dropped and the port
                // suffix appended, e.g. a?wsdl becomes a.ThirdServiceHttpSoap12Endpoint/.
                thirdService.setEndpointAddress(ThirdServiceHttpSoap12EndpointWSDDServiceName, wsdl.split("\\?")[0].concat(".ThirdServiceHttpSoap12Endpoint/"));
                thirdServicePort = thirdService.getThirdServiceHttpSoap12Endpoint();
                logger.info("webservice inited...");
            } else {
                logger.error("webservice.init.error:url is null!");
            }
        } catch (Exception e) {
            logger.error("webservice.init.error: " + e.getLocalizedMessage());
        }
    }


    @Override
    public String getSessionIdFromCms(String userName, String pwd, String clientIp, int clientPort, String cmsUrl) {
        return null;
    }

    @Override
    public String getXmlByCamId(String userName, String pwd, OperaType operaType, String cameraIndexCode) {
        // Checked before the try, so a null code fails with Assert's IllegalArgumentException
        // instead of the wrapped RuntimeException.
        Assert.notNull(cameraIndexCode);

        String result = "";
        SAXReader reader = new SAXReader();

        try {
            // 禁止解析外部实体
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // Any operation type other than preview and playback falls through and returns the
            // empty string.
            switch (operaType) {
                case preview:
                    // The null first argument and the numeric arguments are passed to the service
                    // as they stand, and the returned XML is then edited in place.
                    String previewXml = thirdServicePort.getStreamServiceByCameraIndexCodes(null, 0, cameraIndexCode, 100001L);
                    if (isNotNull(previewXml)) {
                        Document xmlDoc = reader.read(new StringReader(previewXml));
                        Element root = xmlDoc.getRootElement();
                        // Overwrites Priority and Code on the Privilege element and sets the Talk
                        // value under Option. These lookups assume the elements exist in the
                        // returned XML.
                        Dom4jUtils.setAttribute(((Element)root.selectSingleNode("Privilege")),"Priority","50");
                        Dom4jUtils.setAttribute(((Element)root.selectSingleNode("Privilege")),"Code","31");
                        Element option = ((Element)root.selectSingleNode("Option"));

                        Dom4jUtils.setElementValue(((Element)option.selectSingleNode("Talk")), "1");
                        result = xmlDoc.asXML();
                    } else {
                        // Thrown inside the try, so the catch below re-wraps it and the caller
                        // sees the "xml error:" message form.
                        throw new RuntimeException("get " + operaType.name() + " xml is null");
                    }
                    break;
                case playback:
                    String playbackXml = thirdServicePort.getVrmServiceByCameraIndexCodes(null, cameraIndexCode, 100001L, "23", 0);
                    if (isNotNull(playbackXml)) {
                        Document xmlDoc = reader.read(new StringReader(playbackXml));
                        Element root = xmlDoc.getRootElement();
                        // The Intelligence/Imp element receives the caller's user name and
                        // password as attributes, so the returned playback XML carries these
                        // credentials.
                        Element imp = (Element) root.selectSingleNode("Intelligence").selectSingleNode("Imp");

                        Dom4jUtils.addAttribute(imp, "userName", userName);
                        Dom4jUtils.addAttribute(imp, "password", pwd);
                        Dom4jUtils.setElementValue(((Element)root.selectSingleNode("Privilege")), "7");

                        // An AutoPlay element is appended to the root and then given the value 0.
                        Dom4jUtils.addElement(root,"AutoPlay");
                        Dom4jUtils.setElementValue(((Element)root.selectSingleNode("AutoPlay")), "0");
                        result = xmlDoc.asXML();
                    } else {
                        throw new RuntimeException("get " + operaType.name() + " xml is null");
                    }
                    break;
                default:
            }
            return result;
        } catch (Exception e) {
            // Every error raised in the try, including parse failures and the null-XML cases, ends
            // up as a RuntimeException carrying only its message.
            throw new RuntimeException("get " + operaType.name() + " xml error:" + e.getLocalizedMessage());
        }
    }


    /**
     * 获取服务器上定义的视讯信息区域
     */
    @Override
    public List<RegionInfoDTO> getAllRegionInfo() {
        RegionInfoResult regionInfoResult = null;
        try {
            regionInfoResult = thirdServicePort.getAllRegionInfo();
            // A null reply yields null rather than an empty list. A reply flagged unsuccessful
            // raises CmsException with the service error code; only RemoteException is wrapped by
            // the catch.
            if (!isNotNull(regionInfoResult))
                return null;
            if (!regionInfoResult.getResult()) {
                throw new CmsException(regionInfoResult.getErrorCode());
            }
            // Arrays.asList gives a fixed-size view of the returned array, so callers cannot add
            // or remove entries.
            return Arrays.asList(regionInfoResult.getRegionInfoDTOArray());
        } catch (RemoteException e) {
            throw new RuntimeException(e.getLocalizedMessage());
        }
    }

    /**
     * 获取所有控制中心
     */
    @Override
    public List<ControlUnitDTO> getAllControlUnit() {
        ControlUnitsResult controlUnitsResult = null;
        try {
            controlUnitsResult = thirdServicePort.getAllControlCenter();
            // Unlike getAllRegionInfo, an unsuccessful result is not raised: both a null and a
            // failed reply return null.
            if (isNotNull(controlUnitsResult) && controlUnitsResult.getResult()) {
                return Arrays.asList(controlUnitsResult.getControlUnitArray());
            } else {
                return null;
            }
        } catch (RemoteException e) {
            throw new RuntimeException(e.getLocalizedMessage());
        }
    }

    /**
     * 获取CMS上的所有视频
     *
     * @param outSR 设置返回信息中点的坐标系 默认(4610)
     * @return 视频信息对象列表
     */
    @Override
    public List<CameraInfoDTO> getAllCameras(String outSR) {
        List<CameraInfoDTO> list = new ArrayList<>();
        // Camera coordinates from the service are treated as SR 4610, and outSR is the requested
        // output reference.
        CoordinateReferenceSystem targetCrs = geometryService.parseUndefineSR(outSR),srcCrs = geometryService.parseUndefineSR("4610");
        try {
            // Requests a single page from offset 0 with size Integer.MAX_VALUE, so every camera
            // comes back in one call.
            CameraInfoResult cameraInfoResult = thirdServicePort.getCameraInfoPage(0, Integer.MAX_VALUE);
            if(isNotNull(cameraInfoResult)) {
                if (!cameraInfoResult.getResult()) {
                    throw new CmsException(cameraInfoResult.getErrorCode());
                }
                list = Arrays.asList(cameraInfoResult.getCameraInfoDTOs());
                // Only a projected target triggers conversion; otherwise longitude and latitude
                // are returned as the service gave them. Projected values are written back into
                // the DTOs themselves, and cameras missing either coordinate are left untouched.
                if (targetCrs instanceof ProjectedCRS) {
                    for (CameraInfoDTO cameraInfo : list) {
                        if (cameraInfo.getLongitude() != null && cameraInfo.getLatitude() != null) {
                            List point = new ArrayList();
                            point.add(cameraInfo.getLongitude());
                            point.add(cameraInfo.getLatitude());
                            Point targetPnt = ((Point) geometryService.project(GeometryUtils.createPoint(new JSONArray(point)), srcCrs, targetCrs));
                            cameraInfo.setLongitude(targetPnt.getX());
                            cameraInfo.setLatitude(targetPnt.getY());
                        }
                    }
                }
            }
            // A null reply returns the empty list created at the start.
            return list;
        } catch (RemoteException e) {
            throw new RuntimeException(e.getLocalizedMessage());
        }
    }

    /**
     * 根据poi的geometry获取对应的视频
     *
     * @param geometry   poi的GeoJSON（几何或要素）
     * @param inSR       请求信息中点的坐标系
     * @param bufferSize 缓冲距离，可为空
     * @return 视频信息对象列表
     */
    @Override
    public List<CameraInfoDTO> getPOICameras(String geometry, String inSR, String bufferSize) {
        // The GeoJSON may be a bare geometry or a feature; for a feature its default geometry is
        // used, and any other parsed type is rejected.
        Object geo = geometryService.readUnTypeGeoJSON(geometry);
        Geometry poiGeo=null;
        List<CameraInfoDTO> result = new ArrayList<>();
        if(geo instanceof Geometry){
            poiGeo = (Geometry)geo;
        }else if(geo instanceof SimpleFeature){
            poiGeo = ((Geometry)((SimpleFeature)geo).getDefaultGeometry());
        }else{
            throw new RuntimeException("undefined type!");
        }
        if(isNotNull(poiGeo)) {
            // Cameras are fetched in inSR, so their points share the POI geometry's reference
            // before the intersects test.
            List<CameraInfoDTO> allCameraInfoDTOs = getAllCameras(inSR);
            // A blank or null bufferSize means no buffer. Otherwise the value is parsed with
            // Double.valueOf, so a non-numeric string throws NumberFormatException, and the
            // geometry is grown through GeometryService.buffer.
            if(StringUtils.isNotBlank(bufferSize))
                poiGeo = geometryService.buffer(poiGeo,Double.valueOf(bufferSize));
            for (CameraInfoDTO cameraInfo : allCameraInfoDTOs) {
                List coordinates = new ArrayList();
                coordinates.add(cameraInfo.getLongitude());
                coordinates.add(cameraInfo.getLatitude());
                Point point = GeometryUtils.createPoint(new JSONArray(coordinates));
                // A camera is kept when its point touches or lies inside the possibly buffered
                // geometry.
                if (poiGeo.intersects(point))
                    result.add(cameraInfo);
            }
        }
        return result;
    }

    @Override
    public List<Map> getCameraViewInfo(String indexCode) {

        List<Map> result = new ArrayList<>();
        try {
            CameraViewResult cameraViewResult = thirdServicePort.getCameraViewedByIndexCodes(indexCode);
            // A null reply gives an empty list, and an unsuccessful one raises CmsException. Each
            // view becomes a map with the keys indexCode and viewString.
            if (cameraViewResult != null) {
                if (!cameraViewResult.getResult()) {
                    throw new CmsException(cameraViewResult.getErrorCode());
                }
                List<CameraViewDTO> cameraViews = Arrays.asList(cameraViewResult.getCameraViewDTOArray());
                for (CameraViewDTO cameraView : cameraViews) {
                    Map map = new HashMap();
                    map.put("indexCode", cameraView.getCameraIndexCode());
                    map.put("viewString", cameraView.getViewString());
                    result.add(map);
                }
            }
            return result;
        } catch (RemoteException e) {
            throw new RuntimeException(e.getLocalizedMessage());
        }
    }


    /**
     * 控制PTZ方向并且通知cms告诉前端对应的视频
     *
     * @param indexCode 视频编码
     * @param wkt       {Point}
     * @param inSR      wkt的坐标系，投影坐标系时转换为4610
     */
    @Override
    public void controlPTZ(String indexCode, String wkt,String inSR) {
        Assert.notNull(wkt);
        Assert.notNull(indexCode);
        try {
            Geometry target = geometryService.readWKT(wkt);
            CoordinateReferenceSystem crs = geometryService.parseUndefineSR(inSR);
            // WKT in a projected reference is converted to SR 4610 before the call; any other
            // reference is sent as given.
            if(isNotNull(crs) && crs instanceof ProjectedCRS){
                target = geometryService.project(target,crs,geometryService.parseUndefineSR("4610"));
            }
            // The geometry is cast to Point, so WKT of another type fails with ClassCastException.
            // X and Y go to the service as strings, along with two true flags and 10000.
            VmsRemoteResult vmsRemoteResult = thirdServicePort.callCameraViewed(indexCode, String.valueOf(((Point)target).getX()), String.valueOf(((Point)target).getY()), true, true, 10000);
            if (!vmsRemoteResult.getSuccess()) {
                // The result code is parsed with Integer.valueOf, so a non-numeric code throws
                // NumberFormatException instead of CmsException.
                throw new CmsException(Integer.valueOf(vmsRemoteResult.getResultCode()), vmsRemoteResult.getMessage());
            }
        } catch (RemoteException e) {
            throw new RuntimeException("control PTZ error: " + e.getLocalizedMessage());
        }
    }


}
