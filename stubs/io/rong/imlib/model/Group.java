// Stand-in written for this project: RongCloud IM SDK (io.rong.imlib), which no registry serves.
// A group's id, name and portrait.
package io.rong.imlib.model;

import android.net.Uri;

public class Group {
    private final String id;
    private final String name;
    private final Uri portraitUri;

    public Group(String id, String name, Uri portraitUri) {
        this.id = id;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }
}
