package app.config;

import app.storage.ScreenUtils;

/**
 * Dimension management system - Centralized UI dimension constants and utilities
 */
public final class Dimens {
    
    private Dimens() {
        // Utility class - private constructor
    }
    
    // ==================================================================
    // Singleton Instance
    // ==================================================================
    
    /** Singleton instance */
    public static final Dimens instance = new Dimens();
    
    // ==================================================================
    // Public API - Core Dimension Getters
    // ==================================================================
    
    /**
     * Get default padding value
     * @return Default padding in pixels
     */
    public int getDefaultPadding() {
        // Computed once when the class loads, so a later change in screen density is not
        // reflected. ScreenUtils must be usable when Dimens is first touched. The int cast drops
        // any fraction, for example 31.5 becomes 31.
        return defaultPadding;
    }
    
    /**
     * Get zero size value
     * @return Zero size in pixels
     */
    public float getZeroSize() {
        // Whatever dpToPx returns for 0 dp, fixed when the class loads.
        return zeroSize;
    }
    
    // ==================================================================
    // Core Design Dimensions
    // ==================================================================
    
    /** Default padding value - 12dp */
    private static final int defaultPadding = (int) ScreenUtils.dpToPx(12.0F);
    
    /** Zero size constant - for consistent zero value handling */
    private static final float zeroSize = ScreenUtils.dpToPx(0.0F);

}
