/*
 * Groups a version with resource extras and theme topics.
 */
package com.ixtafen.zaldelia.paint.model.gameRes;

import java.util.List;

public class ResConfigBean {

    public int version;
    public List<ResBean> extras;
    public List<ThemeBean> topics;

}
