/* Stand-in for the device command library (no registry serves it): executed by com.wd.jnilib.WDJniLib. */
package com.wd.jnibean.receivestruct.receivesecuritystruct;

import java.util.ArrayList;
import java.util.List;

public class AclDirList {
    private final List<AclPathInfo> listAclInfo = new ArrayList<>();

    public List<AclPathInfo> getListAclInfo() {
        return listAclInfo;
    }
}
