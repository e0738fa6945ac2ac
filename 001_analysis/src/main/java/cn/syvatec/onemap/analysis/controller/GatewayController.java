/*
 * Entry point for a POST that carries a report string: AnalyzeService.parseBjXml turns it into a
 * map, which goes to the portal view as JSON together with the model list and a hideTopBar flag.
 */
package cn.syvatec.onemap.analysis.controller;

import cn.syvatec.onemap.analysis.core.BaseController;
import cn.syvatec.onemap.analysis.service.AnalyzeService;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/gateway")
public class GatewayController extends BaseController {

    private final AnalyzeService analyzeService;

    @Autowired
    public GatewayController(AnalyzeService analyzeService) {
        this.analyzeService = analyzeService;
    }

    @RequestMapping(value = "", method = RequestMethod.POST)
    public String exe(@RequestParam("report") String baseInfo, @RequestParam(value = "hideTopBar", defaultValue = "false") String hideTopBar, Model model) {
        Map bjMap = analyzeService.parseBjXml(baseInfo);

        model.addAttribute("data", JSON.toJSONString(bjMap));
        model.addAttribute("hideTopBar", hideTopBar);
        model.addAttribute("models", JSON.toJSONString(analyzeService.getModels()));

        return "portal";
    }
}
