/*
 * Adapts a MapDataRetriever to the UnifiedMediationParams interface. Each typed getter passes this
 * object and the key to the matching MediationParamHelper method, so reading and converting values
 * happens in that helper rather than here.
 */
package io.bidmachine.unified;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.bidmachine.utils.data.MapDataRetriever;

import mediation.MediationParamHelper;

public class AdObjectMediationParams extends MapDataRetriever implements UnifiedMediationParams {

    // === Getter Methods
    @Override
    public boolean getBoolean(@NonNull Object key) {
        // Primitive getters return a plain value, while the OrNull getters return a boxed value
        // that may be null. What a missing or mistyped key yields is decided by
        // MediationParamHelper.
        return MediationParamHelper.getBoolean(this, key);
    }

    @Override
    @Nullable
    public Boolean getBooleanOrNull(@NonNull Object key) {
        return MediationParamHelper.getBooleanOrNull(this, key);
    }

    @Override
    public double getDouble(@NonNull Object key) {
        return MediationParamHelper.getDouble(this, key);
    }

    @Override
    @Nullable
    public Double getDoubleOrNull(@NonNull Object key) {
        return MediationParamHelper.getDoubleOrNull(this, key);
    }

    @Override
    public float getFloat(@NonNull Object key) {
        return MediationParamHelper.getFloat(this, key);
    }

    @Override
    @Nullable
    public Float getFloatOrNull(@NonNull Object key) {
        return MediationParamHelper.getFloatOrNull(this, key);
    }

    @Override
    public int getInteger(@NonNull Object key) {
        return MediationParamHelper.getInteger(this, key);
    }

    @Override
    @Nullable
    public Integer getIntegerOrNull(@NonNull Object key) {
        return MediationParamHelper.getIntegerOrNull(this, key);
    }

    @Override
    @Nullable
    public Object getObjectOrNull(@NonNull Object key) {
        // Returns the stored value without converting it to a particular type.
        return MediationParamHelper.getObjectOrNull(this, key);
    }

    @Nullable
    @Override
    public Object getOrNull(@NonNull Object key) throws Exception {
        // Unlike the other getters, this one declares a checked Exception, so callers must handle
        // any failure the helper raises.
        return MediationParamHelper.getOrNull(this, key);
    }

    @Override
    @Nullable
    public String getStringOrNull(@NonNull Object key) {
        return MediationParamHelper.getStringOrNull(this, key);
    }
}
