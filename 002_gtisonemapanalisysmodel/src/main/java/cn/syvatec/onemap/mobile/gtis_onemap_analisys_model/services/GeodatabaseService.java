package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.services;

import com.esri.core.table.FeatureTable;

import java.util.Map;

/**
 * Geodatabase root interface
 */
public interface GeodatabaseService {

    /**
     * Initialize geodatabase and all related resource.
     */
    public void initializeGeodatabase();

    /**
     * Get a feature table according to the table name.
     *
     * @param tableName name of the table.
     * @return feature table with that name.
     */
    public FeatureTable getFeatureTableByName(String tableName);

    /**
     * Update an existing feature in geodatabase.
     *
     * @param tableName  name of the table contain the data.
     * @param featureId  id of the feature to be updated.
     * @param attributes attributes that need to be updated in the feature.
     * @param geometry   geometry that the feature needs to be updated with.
     * @throws Exception if the update fails.
     */
    public void updateFeature(String tableName, long featureId, Map<String, Object> attributes, String geometry) throws Exception;

    /**
     * Destroy geodatabase and all related resource.
     */
    public void destroyGeodatabase();


}
