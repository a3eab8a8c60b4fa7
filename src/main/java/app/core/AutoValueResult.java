/*
 * Immutable holder of one PrivacyRequest. AutoValue generates AutoValue_AutoValueResult and its
 * Builder; builder() returns a new Builder to fill with setValue before build.
 */
package app.core;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class AutoValueResult
{
    public static Builder builder()
    {
        return
            new
                AutoValue_AutoValueResult.Builder();
    }

    public abstract PrivacyRequest getValue();
  
    @AutoValue.Builder
    public abstract static class Builder
    {
        public abstract Builder setValue(PrivacyRequest credential);
        public abstract AutoValueResult build();
    }
}
