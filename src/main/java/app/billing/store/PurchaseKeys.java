/*
 * Ten public static mutable strings; only codeOne starts with a value, "1", and the rest stay null
 * until assigned.
 */
package app.billing.store;

public abstract class PurchaseKeys {
    public static String codeIf;
    public static String codeElse;
    public static String codeCase;
    public static String codeOne = "1";
    public static String codeTry;
    public static String codeFor;
    public static String codeNew;
    public static String codeBreak;
    public static String codeThis;
    public static String codeGoto;
}
