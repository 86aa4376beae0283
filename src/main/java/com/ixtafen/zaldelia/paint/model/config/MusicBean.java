/*
 * Music entries as their own type, adding nothing to ResInfoBean.
 */
package com.ixtafen.zaldelia.paint.model.config;

public final class MusicBean extends ResInfoBean {
}
