/*
 * Writes the analysis configuration to a YAML file and announces each write. init builds a
 * block-style YAML dumper, and setConfigFile fixes the target file. save overwrites that file with
 * the given set, then publishes a ConfigUpdateEvent through the static ApplicationContextHelper
 * context. saveDict merges one dictionary into the list from AnalyzeService.getDicts and then
 * saves the set returned by getAnalyzeSet. Both save paths therefore need init and setConfigFile
 * to have run first.
 */
package cn.syvatec.onemap.analysis.service.impl;

import cn.syvatec.onemap.analysis.model.AnalyzeDict;
import cn.syvatec.onemap.analysis.model.AnalyzeSet;
import cn.syvatec.onemap.analysis.service.AnalyzeService;
import cn.syvatec.onemap.analysis.service.ConfigService;
import cn.syvatec.onemap.analysis.support.ApplicationContextHelper;
import cn.syvatec.onemap.analysis.support.ConfigUpdateEvent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class ConfigServiceImpl implements ConfigService {

    private Yaml yaml;
    private File configFile;
    private final AnalyzeService analyzeService;

    @Autowired
    public ConfigServiceImpl(AnalyzeService analyzeService) {
        this.analyzeService = analyzeService;
    }

    @PostConstruct
    public void init() {
        DumperOptions option = new DumperOptions();
        option.setPrettyFlow(true);
        option.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        yaml = new Yaml(option);
    }

    /**
     * Resource.getFile works only for resources that resolve to a file system path; otherwise the
     * IOException is rethrown unchecked with just its message.
     */
    public void setConfigFile(Resource file) {
        try {
            configFile = file.getFile();
        } catch (IOException e) {
            throw new RuntimeException(e.getLocalizedMessage());
        }
    }

    @Override
    public AnalyzeSet save(AnalyzeSet analyzeSet) {
        // The writer replaces the file's whole contents, and the event is published only after the
        // complete set has been dumped; an IOException becomes a RuntimeException carrying only
        // its message.
        try (FileWriter writer = new FileWriter(configFile, StandardCharsets.UTF_8)) {
            yaml.dump(analyzeSet, writer);
            ApplicationContextHelper.getContext().publishEvent(new ConfigUpdateEvent(analyzeSet));
            return analyzeSet;
        } catch (IOException e) {
            throw new RuntimeException(e.getLocalizedMessage());
        }
    }

    @Override
    public AnalyzeDict saveDict(AnalyzeDict analyzeDict) {
        List<AnalyzeDict> dictList = analyzeService.getDicts();
        boolean insert = true;
        for (Iterator<AnalyzeDict> iterator = dictList.iterator(); iterator.hasNext(); ) {
            AnalyzeDict dict = iterator.next();
            // Matching depends on AnalyzeDict.equals; on a match only the items are copied into
            // the existing entry, which keeps its place in the list.
            if (dict.equals(analyzeDict)) {
                dict.setItems(analyzeDict.getItems());
                insert = false;
                break;
            }
        }

        if (insert) {
            dictList.add(analyzeDict);
        }

        // The merge changed the list that getDicts returned, while the object written here is
        // whatever getAnalyzeSet returns.
        save(analyzeService.getAnalyzeSet());
        return analyzeDict;
    }
}
