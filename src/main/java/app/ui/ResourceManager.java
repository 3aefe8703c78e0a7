package app.ui;

import java.io.File;

/**
 * Prepares the folder that holds the material resources.
 */
public class ResourceManager {
    public static void init() {
        // Creates missing parents too. The mkdirs result is not checked.
        new File(StorageUtils.getBaseDirectory()).mkdirs();
    }
}
