package com.braravex.detector.util;

import android.content.Context;

public class ResourceIdHelper {

    /**
     * @return the id of the mipmap of that name in this package, 0 when there is none
     */
    public static int getMipMapId(Context context, String name) {
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }
}
