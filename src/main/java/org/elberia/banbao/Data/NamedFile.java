package org.elberia.banbao.Data;

import java.io.File;

/**
 * Pairs a display name with a file. Both are fixed at construction.
 */
public class NamedFile {
    private String name;
    private File file;

    public NamedFile(String aName, File aFile) {
        name = aName;
        file = aFile;
    }

    public String getName() {
        return name;
    }
    
    public File getFile() {
    	return file;
    }
    
}
