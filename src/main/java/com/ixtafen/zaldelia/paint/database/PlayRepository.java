/*
 * Reads and saves a play's coloring state across two stores, the Paper book db_play_data2 and the
 * SQLite table behind PlaySQLHelper, looking in the Paper book first.
 */
package com.ixtafen.zaldelia.paint.database;

import com.ixtafen.zaldelia.paint.model.gameData.SvgPlayBean;

public abstract class PlayRepository {

    public static boolean hasPlay(String playKey){
        // True if either store holds the key.
        if (PaperStore.containsPaperKey("db_play_data2", playKey)){
            return true;
        }

        return PlaySQLHelper.getInstance().hasPlayKey(playKey);
    }

    public static SvgPlayBean getPlayBean(String playKey){
        // Falls back to SQLite when Paper has no value or both reads failed.
        SvgPlayBean svgPlayBean = (SvgPlayBean) PaperStore.getPaperValue("db_play_data2", playKey);
        if (svgPlayBean==null){
            svgPlayBean = PlaySQLHelper.getInstance().querySvgPlayBean(playKey);
        }
        return svgPlayBean;
    }

    public static void removeLegacyPlay(String playKey){
        // Uses the book db_play_data, not the db_play_data2 book read and written above.
        PaperStore.removePaperValue("db_play_data",playKey);
    }

    public static boolean savePlayBean(String playKey,SvgPlayBean svgPlayBean){
        boolean contains = PaperStore.containsPaperKey("db_play_data2", playKey);
        boolean hasPlay = PlaySQLHelper.getInstance().hasPlayKey(playKey);
        // A play found only in SQLite keeps being saved there first; otherwise Paper goes first.
        // The || short-circuits, so the second store is written only when the first write reports
        // failure.
        if (!contains && hasPlay){
            return PlaySQLHelper.getInstance().saveSvgPlayBean(playKey,svgPlayBean)||PaperStore.writePaperValue("db_play_data2", playKey, svgPlayBean);
        }else{
            return PaperStore.writePaperValue("db_play_data2", playKey, svgPlayBean)||PlaySQLHelper.getInstance().saveSvgPlayBean(playKey,svgPlayBean);
        }
    }
}
