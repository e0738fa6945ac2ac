package cn.syvatec.onemap.analysis.model;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

/**
 * 分析规则 <br/>
 */
@Data
@ToString
public class AnalyzeRule implements Serializable {

    /**
     * 开启拓扑检查
     */
    private boolean checkTopoFirst;

    /**
     * 任何一个分析出错，终止其他分析
     */
    private boolean terminateWhenErr;

    /**
     * 线对象的误差换算为面对象容差因子
     */
    private double tolerance;

}
