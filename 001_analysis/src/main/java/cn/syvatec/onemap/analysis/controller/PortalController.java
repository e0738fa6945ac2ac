/*
 * Serves the portal map pages and the calls they make: topology checks through GeoService,
 * geometry file uploads, and analysis runs through AnalyzeService. analysis first checks the type
 * against multi, custom and the configured model ids. It then runs the analysis, splits off the
 * per-polygon results and fills the view model in one of three ways, depending on the type. The
 * view name follows the id of the configured model that matches the type.
 */
package cn.syvatec.onemap.analysis.controller;

import cn.syvatec.onemap.analysis.core.BaseController;
import cn.syvatec.onemap.analysis.model.AnalyzeModel;
import cn.syvatec.onemap.analysis.service.AnalyzeService;
import cn.syvatec.onemap.analysis.support.JSONMessageException;
import cn.syvatec.onemap.service.GeoService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/portal")
public class PortalController extends BaseController {

    @Autowired
    private final AnalyzeService analyzeService;
    @Autowired
    private final GeoService geoService;

    @Autowired
    public PortalController(AnalyzeService analyzeService, GeoService geoService) {
        this.analyzeService = analyzeService;
        this.geoService = geoService;
    }

    @RequestMapping("")
    public String exe(Model model) {
        model.addAttribute("models", JSON.toJSONString(analyzeService.getModels()));

        return "portal";
    }

    @RequestMapping(value = "/topo", method = RequestMethod.POST)
    @ResponseBody
    public String geoTopoCheck(@RequestParam("geometry") String geometry) {
        try {
            // The result of GeoService.findTopoError is returned unchanged as the response body.
            // Any exception becomes a JSONMessageException with its message.
            return geoService.findTopoError(geometry);
        } catch (Exception e) {
            throw new JSONMessageException(e.getLocalizedMessage());
        }
    }

    @RequestMapping("/upload")
    @ResponseBody
    public String zipUpload(@RequestParam("file") MultipartFile file, HttpServletResponse response) {
        // The headers are set before the body is written, so the serialized parse result goes out
        // as UTF-8 JSON text.
        response.setContentType("text/json");
        response.setCharacterEncoding("UTF-8");

        try {
            return JSON.toJSONString(analyzeService.parseGeoFile(file));
        } catch (Exception e) {
            // The failure message is passed to getMessage with the file.upload.err key before the
            // exception is thrown.
            throw new JSONMessageException(getMessage("file.upload.err", e.getLocalizedMessage()));
        }
    }

    /**
     * 空间地图上绘制图形
     */
    @RequestMapping("/sketch")
    public String viewFeature() {
        return "sketch";
    }

    @RequestMapping("/analysis")
    public String analysis(@RequestParam("geometry") String geometry, @RequestParam("type") String type, @RequestParam(value = "reportInfo", required = false) String reportInfo, Model model) {
        try {
            // Rejecting unknown types here means that, apart from multi and custom, analyze and
            // the view lookup below only ever receive a type that has a configured model.
            if (!isAnalysisType(type)) {
                throw new JSONMessageException("analysis type not supported");
            }
            Map result = (Map) analyzeService.analyze(type, geometry);
            // The analysis returns one map. Its results entry holds the result for each polygon of
            // a multi-part geometry. That entry is copied into mapLone and then removed, so the
            // remaining entries can be read according to the type.
            Map results = (Map) result.get("results");
            Map<String, Map> mapLone = Maps.newHashMap();//单个宗地的分析结果
            if (isNotNull(results)) {
                //因上传的图形对象可能是Multiple Polygon,所以当把图形对象拆分为多个Polygon进行分析时分析结果中需要加上每个Polygon的分析结果
                mapLone.putAll(results);
            }
            result.remove("results");
            if ("multi".equalsIgnoreCase(type)) {
                try {
                    // The model keeps a reference to this same map, so the removals of ogArea and
                    // diffShpId below also change what the view sees.
                    model.addAttribute("result", result);
                    model.addAttribute("geometry", geometry);
                    // ogArea falls back to 0 when it is missing or not numeric.
                    model.addAttribute("ogArea", MapUtils.getDoubleValue(result, "ogArea", 0));
                    result.remove("ogArea");
                    Map shpRet = new HashMap();
                    boolean exportDiffShp = false;

                    if (result.containsKey("diffShpId")) {
                        model.addAttribute("diffShpId", result.get("diffShpId"));
                        result.remove("diffShpId");
                    }

                    // After those removals, every remaining entry is treated as one model's result
                    // map. For a key A whose value is {result: {shpId: s1, diffShpId: d1}}, shpRet
                    // gets A=s1 and A_diff=d1, and exportDiffShp becomes true. A top-level shpId
                    // or diffShpId in the entry takes precedence over the nested one.
                    for (Object key : result.keySet()) {
                        Map modelResult = (Map) result.get(key);
                        if (modelResult.containsKey("iframeData")) {
                            // For key A this adds a view attribute named AiframeData.
                            model.addAttribute(String.valueOf(key).concat("iframeData"), modelResult.get("iframeData"));
                        }
                        if (modelResult.containsKey("shpId")) {
                            shpRet.put(key, MapUtils.getString(modelResult, "shpId"));
                        } else {
                            if (modelResult.get("result") instanceof Map) {
                                Map r = (Map) modelResult.get("result");
                                if (r != null && !r.isEmpty() && r.containsKey("shpId")) {
                                    shpRet.put(key, MapUtils.getString(r, "shpId"));
                                }
                            }
                        }

                        if (modelResult.containsKey("diffShpId")) {
                            shpRet.put(String.valueOf(key).concat("_diff"), MapUtils.getString(modelResult, "diffShpId"));
                            exportDiffShp = true;
                        } else {
                            if (modelResult.get("result") instanceof Map) {
                                Map r = (Map) modelResult.get("result");
                                if (r != null && !r.isEmpty() && r.containsKey("diffShpId")) {
                                    shpRet.put(String.valueOf(key).concat("_diff"), MapUtils.getString(r, "diffShpId"));
                                    exportDiffShp = true;
                                }
                            }
                        }
                    }

                    model.addAttribute("shp", JSON.toJSONString(shpRet));
                    model.addAttribute("exportDiffShp", exportDiffShp);

                    // summaryData maps each model key to that entry's summary value, which is null
                    // when the entry has none.
                    Set<Map.Entry<String, Object>> entries = result.entrySet();
                    Map<String, Object> summaryData = new HashMap<String, Object>();
                    for (Map.Entry<String, Object> entry : entries) {
                        Map value = (Map) entry.getValue();
                        summaryData.put(String.valueOf(entry.getKey()), value.get("summary"));
                    }
                    model.addAttribute("summaryData", JSON.toJSONString(summaryData));
                } catch (Exception e) {
                    // Any failure in the multi branch, including a cast of an entry that is not a
                    // map, is logged and rethrown as a JSONMessageException with the same message.
                    logger.error(e.getLocalizedMessage());
                    throw new JSONMessageException(e.getLocalizedMessage());
                }
            } else if ("custom".equalsIgnoreCase(type)) {
                // The custom result is split into four separate view attributes instead of being
                // passed whole.
                model.addAttribute("info", result.get("info"));
                model.addAttribute("general", result.get("general"));
                model.addAttribute("excelData", result.get("excelData"));
                model.addAttribute("excelList", result.get("excelList"));
            } else {
                model.addAttribute("data", result);
                model.addAttribute("jsData", JSON.toJSONString(result));
                model.addAttribute("xlsData", analyzeService.generateXlsData(type, result));
                model.addAttribute("geo", geometry);
                // A non-empty JSON array of report info is resolved through reportAll from the raw
                // text. Any other parsed value goes into the view as it is.
                if (JSON.parse(reportInfo) instanceof JSONArray && ((JSONArray) JSON.parse(reportInfo)).size() > 0) {
                    model.addAttribute("reportInfo", analyzeService.reportAll(reportInfo));
                } else {
                    model.addAttribute("reportInfo", JSON.parse(reportInfo));
                }
                model.addAttribute("dataLone", mapLone);
                // With circular reference detection disabled, fastjson writes shared objects out
                // in full instead of as $ref markers, so the page script gets plain JSON.
                model.addAttribute("dataDk", JSON.toJSONString(mapLone, SerializerFeature.DisableCircularReferenceDetect));
            }
        } catch (JSONMessageException e) {
            // Only JSONMessageException is caught here and rebuilt with the same message. Other
            // exceptions leave the method unchanged.
            throw new JSONMessageException(e.getLocalizedMessage());
        }
        // The view name is "analysis/" followed by the validated type as the set spells it, for
        // example "analysis/multi" for "MULTI" or "analysis/landUse" for "LANDUSE".
        AnalyzeModel m = analyzeService.getAnalyzeSet().getModel(type);
        return "analysis/".concat(m != null ? m.getId() : type.toLowerCase());
    }

    private boolean isAnalysisType(String type) {
        // multi and custom are accepted without a configured model. Any other type must match a
        // model id, ignoring case, and models without an id are skipped.
        if ("multi".equalsIgnoreCase(type) || "custom".equalsIgnoreCase(type)) {
            return true;
        }
        for (AnalyzeModel m : analyzeService.getModels()) {
            if (m.getId() != null && m.getId().equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }

}
