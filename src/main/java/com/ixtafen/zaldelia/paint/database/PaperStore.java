/*
 * Static wrappers around Paper key-value books that turn exceptions into plain results. Writes and
 * reads are tried twice before giving up with false or null, removal drops any error, and the key
 * check reports false on failure. The book name is passed on every call, so one helper serves
 * every book.
 */
package com.ixtafen.zaldelia.paint.database;

import io.paperdb.Paper;

public abstract class PaperStore {

    /**
     * Returns true as soon as either attempt succeeds; the first attempt's exception is discarded.
     */
    public static boolean writePaperValue(String bookName,String key,Object value){
        try {
            Paper.book(bookName).write(key,value);
            return true;
        } catch (Exception e) {
            try {
                Paper.book(bookName).write(key,value);
                return true;
            } catch (Exception e2) {
                return false;
            }
        }
    }

    /**
     * value is the default handed back for an absent key; null comes back only after both attempts
     * throw.
     */
    public static Object readPaperValue(String bookName,String key,Object value){
        try {
            return Paper.book(bookName).read(key, value);
        } catch (Exception e) {
            try {
                return Paper.book(bookName).read(key, value);
            } catch (Exception e2) {
                return null;
            }
        }
    }

    public static void removePaperValue(String bookName,String key){
        try {
            Paper.book(bookName).delete(key);
        } catch (Exception e) {
        }
    }

    public static Object getPaperValue(String bookName, String value) {
        return readPaperValue(bookName,value,null);
    }

    public static boolean containsPaperKey(String bookName, String key) {
        try {
            return Paper.book(bookName).contains(key);
        } catch (Exception e) {
            return false;
        }
    }

}
