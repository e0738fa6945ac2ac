/*
 * Persists either the whole analysis configuration set or one dictionary entry.
 */
package cn.syvatec.onemap.analysis.service;

import cn.syvatec.onemap.analysis.model.AnalyzeDict;
import cn.syvatec.onemap.analysis.model.AnalyzeSet;

public interface ConfigService {

    AnalyzeSet save(AnalyzeSet analyzeSet);

    AnalyzeDict saveDict(AnalyzeDict analyzeDict);
}
