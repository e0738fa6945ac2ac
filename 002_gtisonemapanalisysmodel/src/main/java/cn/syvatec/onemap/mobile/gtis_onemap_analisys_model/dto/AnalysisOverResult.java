/*
 * Carries the outcome of one analysis or query run: the rows found as a list of string-keyed maps,
 * the ANALYSIS_TYPE that produced them, the layer involved, and either an error text or an id and
 * label. The two constructors fill different subsets of fields, so which optional fields are set
 * depends on the constructor used. Type and row list have no setters and keep their constructed
 * values. The other fields, including zhAnalysisResult, which no constructor sets, can be changed
 * afterwards.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AnalysisOverResult implements Serializable {

    private String analysisId;
    private List<Map<String, Object>> analysisResult;
    /**
     * Nested maps keyed by name with raw Map values, null until setZhAnalysisResult is called.
     */
    private Map<String, Map> zhAnalysisResult;
    private ANALYSIS_TYPE analysisType;
    private String analysisLayer;
    private String analysisLabel;
    private String analysisError;
    public enum ANALYSIS_TYPE{
        TDLYXZ_ANALYSIS, TDLYGH_ANALYSIS, BP_ANALYSIS, GD_ANALYSIS, JSYDBP_ANALYSIS,JBNTYF_ANALYSIS,SPATIAL_QUERY,
        ATTRIBUTE_QUERY, ZH_ANALYSIS, JCTB_ANALYSIS,TDZH_ANALYSIS,CUSTOM_ANALYSIS;
    }

    /**
     * Sets the error text but leaves analysisId and analysisLabel null.
     */
    public AnalysisOverResult(List<Map<String, Object>> analysisResult, ANALYSIS_TYPE analysisType,String analysisLayer,String analysisError) {
        this.analysisResult = analysisResult;
        this.analysisType = analysisType;
        this.analysisLayer = analysisLayer;
        this.analysisError = analysisError;
    }

    /**
     * Takes the type first, unlike the other constructor, and sets id and label while
     * analysisError stays null.
     */
    public AnalysisOverResult(ANALYSIS_TYPE analysisType, List<Map<String, Object>> analysisResult, String analysisLayer, String analysisId, String analysisLabel) {
        this.analysisResult = analysisResult;
        this.analysisType = analysisType;
        this.analysisLayer = analysisLayer;
        this.analysisId = analysisId;
        this.analysisLabel = analysisLabel;
    }

    public String getAnalysisId() {
        return analysisId;
    }

    public void setAnalysisId(String analysisId) {
        this.analysisId = analysisId;
    }

    public List<Map<String, Object>> getAnalysisResult() {
        return analysisResult;
    }

    public Map<String, Map> getZhAnalysisResult() {
        return zhAnalysisResult;
    }

    public void setZhAnalysisResult(Map<String, Map> zhAnalysisResult) {
        this.zhAnalysisResult = zhAnalysisResult;
    }

    public ANALYSIS_TYPE getAnalysisType() {
        return analysisType;
    }

    public String getAnalysisLayer() {
        return analysisLayer;
    }

    public void setAnalysisLayer(String analysisLayer) {
        this.analysisLayer = analysisLayer;
    }

    public String getAnalysisLabel() {
        return analysisLabel;
    }

    public void setAnalysisLabel(String analysisLabel) {
        this.analysisLabel = analysisLabel;
    }

    public String getAnalysisError() {
        return analysisError;
    }

    public void setAnalysisError(String analysisError) {
        this.analysisError = analysisError;
    }
}
