/*
 * Immutable pair of a privacy context and a product origin, either of which may be null, with a
 * mutable Builder that collects both values before creating an instance. Equality and hashing use
 * the two values with null-tolerant comparison, and toString prints both.
 */
package app.core;

public final class ComplianceData extends ComplianceInfo {
    public final PrivacyContext privacyContext;
    public final ComplianceInfo.ProductOrigin productIdOrigin;

    public ComplianceData(PrivacyContext privacyContext, ComplianceInfo.ProductOrigin productOrigin) {
        this.privacyContext = privacyContext;
        this.productIdOrigin = productOrigin;
    }

    @Override
    public final PrivacyContext getPrivacyContext() {
        return this.privacyContext;
    }

    @Override
    public final ComplianceInfo.ProductOrigin getProductIdOrigin() {
        return this.productIdOrigin;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Any ComplianceInfo can match, not only ComplianceData, because the other side is read
        // through its getters; a value of another subclass with equal values counts as equal.
        if (obj instanceof ComplianceInfo) {
            ComplianceInfo complianceInfo = (ComplianceInfo) obj;
            PrivacyContext privacyContext = this.privacyContext;
            // A null field matches only a null getter result; otherwise the field's own equals
            // decides.
            if (privacyContext == null ? complianceInfo.getPrivacyContext() == null : privacyContext.equals(complianceInfo.getPrivacyContext())) {
                ComplianceInfo.ProductOrigin productOrigin = this.productIdOrigin;
                if (productOrigin == null ? complianceInfo.getProductIdOrigin() == null : productOrigin.equals(complianceInfo.getProductIdOrigin())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        PrivacyContext privacyContext = this.privacyContext;
        // A null field contributes 0. The first term is XORed with 1000003, then multiplied by
        // 1000003 with int overflow wrapping, and the second term is XORed in, so swapping the two
        // values usually changes the hash.
        int hashCode = (privacyContext == null ? 0 : privacyContext.hashCode()) ^ 1000003;
        ComplianceInfo.ProductOrigin productOrigin = this.productIdOrigin;
        return (hashCode * 1000003) ^ (productOrigin != null ? productOrigin.hashCode() : 0);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "ComplianceData{privacyContext=" + this.privacyContext + ", productIdOrigin=" + this.productIdOrigin + "}";
    }

    /**
     * Both fields start null, so build can run with either one unset and then produces null
     * values. Each build call creates a new instance, so later setter calls do not change objects
     * that were already built.
     */
    public static final class Builder extends ComplianceInfo.ComplianceInfoBuilder {
        public PrivacyContext privacyContext;
        public ComplianceInfo.ProductOrigin productIdOrigin;

        @Override
        public final ComplianceInfo build() {
            return new ComplianceData(this.privacyContext, this.productIdOrigin);
        }

        @Override
        public final ComplianceInfo.ComplianceInfoBuilder setPrivacyContext(PrivacyContext privacyContext) {
            this.privacyContext = privacyContext;
            return this;
        }

        @Override
        public final ComplianceInfo.ComplianceInfoBuilder setProductIdOrigin(ComplianceInfo.ProductOrigin productOrigin) {
            this.productIdOrigin = productOrigin;
            return this;
        }
    }
}
