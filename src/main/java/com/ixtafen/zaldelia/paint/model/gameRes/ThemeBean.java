/*
 * One theme: name, language field, showAt time and type.
 */
package com.ixtafen.zaldelia.paint.model.gameRes;

public class ThemeBean {

    public String name;
    public String nameLanguage;
    public long showAt;
    public int type;
}
