/*
 * Plain serializable bean for one configured analysis; Lombok generates accessors, equals and
 * hashCode over all five fields, and its id is what analysis requests name.
 */
package cn.syvatec.onemap.analysis.model;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

/**
 * 分析模型：一个图层上按分类字段统计压占面积
 */
@Data
@ToString
public class AnalyzeModel implements Serializable {

    private String id;

    private String name;

    /**
     * 图层数据文件（类路径），制表符分隔，首行为字段名，SHAPE 列为 WKT 图形
     */
    private String layer;

    /**
     * 分类字段
     */
    private String field;

    /**
     * 分类名称所用的数据字典
     */
    private String dict;
}
