/*
 * Immutable holder for one RequestContext, with a builder. Equality looks only at that context and
 * accepts any PrivacyContext, so it can equal another PrivacyContext kind that holds an equal
 * prequest.
 */
package app.core;

public final class ExternalPrivacyContext extends PrivacyContext {

    public final RequestContext prequest;

    public ExternalPrivacyContext(RequestContext prequest) {
        this.prequest = prequest;
    }

    @Override
    public RequestContext getPrequest() {
        return prequest;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any PrivacyContext subtype qualifies, and two null prequests count as equal.
        if (o instanceof PrivacyContext) {
            PrivacyContext that = (PrivacyContext) o;
            RequestContext other = that.getPrequest();
            if (prequest == null) {
                return other == null;
            }
            return prequest.equals(other);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null prequest contributes 0, so the hash is then the constant itself.
        return (prequest == null ? 0 : prequest.hashCode()) ^ 0xf4243;
    }

    @Override
    public String toString() {
        return "ExternalPrivacyContext{prequest=" + prequest + "}";
    }

    public static final class Builder extends PrivacyContext.Builder {
        public RequestContext prequest;

        @Override
        public PrivacyContext build() {
            return new ExternalPrivacyContext(prequest);
        }

        /**
         * Returns the builder for chaining; if prequest is never set, build yields a context
         * holding null.
         */
        @Override
        public PrivacyContext.Builder setPrequest(RequestContext prequest) {
            this.prequest = prequest;
            return this;
        }
    }
}
