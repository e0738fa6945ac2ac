/*
 * Contract for the analysis service: reads the loaded configuration (set, models, rule,
 * dictionaries), runs a named analysis on a query string, parses an uploaded geo file or an XML
 * string into maps, builds spreadsheet data for a node, and runs land-use, land-plan, land-farm,
 * custom and combined-report analyses from parameter strings.
 */
package cn.syvatec.onemap.analysis.service;

import cn.syvatec.onemap.analysis.model.AnalyzeDict;
import cn.syvatec.onemap.analysis.model.AnalyzeModel;
import cn.syvatec.onemap.analysis.model.AnalyzeRule;
import cn.syvatec.onemap.analysis.model.AnalyzeSet;

import java.util.List;
import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

public interface AnalyzeService {

    AnalyzeSet getAnalyzeSet();

    List<AnalyzeModel> getModels();

    AnalyzeRule getRule();

    List<AnalyzeDict> getDicts();

    Object analyze(String name, String queryStr);

    Map parseGeoFile(MultipartFile geoFile);

    Map parseBjXml(String bjXml);

    String generateXlsData(String nodeIndex, Object nodeData);

    Map landUseAnalyze(String params);

    Map landPlanAnalyze(String params);

    Map landFarmAnalyze(String params);

    Map customAnalyze(String params);

    Map reportAll(String params);
}
