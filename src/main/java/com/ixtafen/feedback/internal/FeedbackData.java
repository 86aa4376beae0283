package com.ixtafen.feedback.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One node of the feedback type tree (feedback.json): a top-level reason with its categories, each
 * with its options. input means the user describes the problem in free text; locales maps a locale
 * tag to the shown name.
 */
public class FeedbackData {
    /** The in-app purchase problem, which has its own dialog (InAppFeedbackDialog). */
    static final String IN_APP_ID = "xd45kd8jfn661jqa";

    private final String id;
    private final boolean input;
    private final Map<String, String> locales = new HashMap<>();
    private final List<FeedbackCategory> children = new ArrayList<>();

    public FeedbackData(String id, boolean input) {
        this.id = id;
        this.input = input;
    }

    public String getId() {
        return id;
    }

    public boolean isInput() {
        return input;
    }

    public Map<String, String> getLocales() {
        return locales;
    }

    public List<FeedbackCategory> getChildren() {
        return children;
    }

    /** The purchase problem reason opens the in-app purchase dialog. */
    boolean opensDialog() {
        return IN_APP_ID.equals(id);
    }

    /** A reason with nothing to pick and nothing to write goes straight to sending. */
    boolean submitsDirectly() {
        return children.isEmpty() && !input;
    }

    public static class FeedbackCategory {
        private final String id;
        private final boolean input;
        private final Map<String, String> locales = new HashMap<>();
        private final List<FeedbackOption> options = new ArrayList<>();

        public FeedbackCategory(String id, boolean input) {
            this.id = id;
            this.input = input;
        }

        public String getId() {
            return id;
        }

        public boolean isInput() {
            return input;
        }

        public Map<String, String> getLocales() {
            return locales;
        }

        public List<FeedbackOption> getOptions() {
            return options;
        }
    }

    public static class FeedbackOption {
        private final String id;
        private final boolean input;
        private final Map<String, String> locales = new HashMap<>();

        public FeedbackOption(String id, boolean input) {
            this.id = id;
            this.input = input;
        }

        public String getId() {
            return id;
        }

        public boolean isInput() {
            return input;
        }

        public Map<String, String> getLocales() {
            return locales;
        }
    }
}
