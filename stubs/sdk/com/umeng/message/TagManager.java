// Stand-in for Umeng push's tags.
package com.umeng.message;

import java.util.ArrayList;
import java.util.List;

public class TagManager {
    public final List<String> tags = new ArrayList<String>();

    public void reset() {
        tags.clear();
    }

    /**
     * Only stores the tag in memory; Umeng's TagManager sends tags to its server.
     */
    public void add(String tag) {
        tags.add(tag);
    }
}
