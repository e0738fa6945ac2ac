/*
 * Accepts a file only when its name ends with the given suffix, compared case-sensitively, so
 * ".shp" does not match "A.SHP".
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util;

import java.io.File;
import java.io.FilenameFilter;

public class CustomFilenameFilter implements FilenameFilter {
    private String fileType;

    public CustomFilenameFilter(String fileType){
        this.fileType = fileType;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return filename.endsWith(fileType);
    }
}
