// Stand-in written for this project for the Alibaba UTDID SDK (com.ta.utdid2; not to be had): a
// directory holding preference files (one "<name>.xml" file each) that DualPreferences keeps on
// external storage.
package com.ta.utdid2.prefs;

import java.io.File;

public class PreferenceDirectory {

    private final File dir;

    public PreferenceDirectory(String path) {
        dir = new File(path);
    }

    public ExternalPreferences openPreferences(String name, int mode) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new ExternalPreferences(new File(dir, name + ".xml"));
    }
}
