/*
 * Spring application event whose source is the saved AnalyzeSet, published by
 * ConfigServiceImpl.save after writing.
 */
package cn.syvatec.onemap.analysis.support;

import cn.syvatec.onemap.analysis.model.AnalyzeSet;

import org.springframework.context.ApplicationEvent;

public class ConfigUpdateEvent extends ApplicationEvent {

    public ConfigUpdateEvent(AnalyzeSet analyzeSet) {
        super(analyzeSet);
    }
}
