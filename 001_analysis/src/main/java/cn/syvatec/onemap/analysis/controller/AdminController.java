/*
 * Exposes the analysis configuration held by AnalyzeService to an admin page and its REST calls,
 * and sends edits to ConfigService. Reads go to AnalyzeService and writes go to ConfigService.
 * Both write endpoints turn any failure into a JSONMessageException that carries only the
 * failure's message.
 */
package cn.syvatec.onemap.analysis.controller;

import cn.syvatec.onemap.analysis.core.BaseController;
import cn.syvatec.onemap.analysis.model.AnalyzeDict;
import cn.syvatec.onemap.analysis.model.AnalyzeModel;
import cn.syvatec.onemap.analysis.model.AnalyzeRule;
import cn.syvatec.onemap.analysis.model.AnalyzeSet;
import cn.syvatec.onemap.analysis.service.AnalyzeService;
import cn.syvatec.onemap.analysis.service.ConfigService;
import cn.syvatec.onemap.analysis.support.JSONMessageException;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 配置管理相关
 */
@Controller
@RequestMapping("/admin")
public class AdminController extends BaseController {

    /**
     * Source of the rule, the model list and the dictionaries that every read endpoint here
     * serves.
     */
    @Autowired
    private AnalyzeService analyzeService;
    @Autowired
    private ConfigService configService;

    @RequestMapping("")
    public String exe(Model model) {
        // The three configuration parts go into the view as JSON strings, not as objects, so the
        // admin template receives them as text.
        model.addAttribute("rule", JSON.toJSONString(analyzeService.getRule()));
        model.addAttribute("models", JSON.toJSONString(analyzeService.getModels()));
        model.addAttribute("dicts", JSON.toJSONString(analyzeService.getDicts()));
        return "admin";
    }

    @RequestMapping("/getModelList")
    @ResponseBody
    public Map getModelList(Model model) {
        List<AnalyzeModel> models = analyzeService.getModels();

        // Table-style envelope: count always equals the size of data, and code is a fixed 0.
        Map retMap = Maps.newHashMapWithExpectedSize(3);
        retMap.put("count", models.size());
        retMap.put("data", models);
        retMap.put("code", 0);

        return retMap;
    }

    @RequestMapping("/rest/models")
    @ResponseBody
    public List getModels() {
        return analyzeService.getModels();
    }

    @RequestMapping("/rest/rule")
    @ResponseBody
    public AnalyzeRule getRule() {
        return analyzeService.getRule();
    }

    @RequestMapping("/rest/dicts")
    @ResponseBody
    public List<AnalyzeDict> getDicts() {
        return analyzeService.getDicts();
    }

    @RequestMapping(value = "/rest/save", method = RequestMethod.POST)
    @ResponseBody
    public AnalyzeSet save(@RequestParam String analyzeSet) {
        try {
            Assert.notNull(analyzeSet);
            // The posted form field holds the whole set as JSON text. A parse failure or a null
            // value ends in the catch below and reaches the client as a JSONMessageException.
            return configService.save(JSON.parseObject(analyzeSet, AnalyzeSet.class));
        } catch (Exception e) {
            throw new JSONMessageException(e.getLocalizedMessage());
        }
    }

    @RequestMapping("/rest/saveDict")
    @ResponseBody
    public AnalyzeDict saveDict(AnalyzeDict dict) {
        try {
            Assert.notNull(dict);
            return configService.saveDict(dict);
        } catch (Exception e) {
            throw new JSONMessageException(e.getLocalizedMessage());
        }
    }
}
