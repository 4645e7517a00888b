package org.elberia.banbao.Data;

import java.io.File;

/**
 * Pairs a picture URL with the directory it is downloaded into. Both are fixed at construction.
 */
public class NamedFile {
    private String url;
    private File dir;

    public NamedFile(String aUrl, File aDir) {
        url = aUrl;
        dir = aDir;
    }

    public String getUrl() {
        return url;
    }
    
    public File getDir() {
    	return dir;
    }
    
}
