package app.listener;

/**
 * Visitor-style callbacks. Every method is abstract, so each implementation must provide all of
 * them, even ones it ignores.
 */
public interface EventListener {
    void visitIdentifier(String name, int kind);

    void finish2();

    void visitLiteral(String value, int kind);

    void visitIndent(int indent);

    void visitDepth(int depth);

    void visitKeyword(String keyword, int kind);

    void visitTable(String catalog, String schema, String name, String alias, int[] keys, int[] values);

    void flush2();

    void visitReference(String name, String tag, String superName);

    void reset2();

    void endBlock();

    void visitRecord(String name, boolean isStatic, String envelope, String signature, String extra, boolean hasParcelableOpt, String asset, int[] labels, int[] extras);

    void startBlock();

    void visitField(String text, String em, int italic, boolean underlined);

    void visitMethod(String tag, String text, int depth);

    void begin();
}
