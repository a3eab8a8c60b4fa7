/*
 * Mutable holder for a version requirement's five properties. kind, level and version must be set
 * before they are read: their getters call Intrinsics.throwUninitializedPropertyAccessException
 * while the field is null, and their setters reject null. errorCode and message are optional and
 * accept null. toString reads the three required values through their getters, so it fails the
 * same way if any of them is unset.
 */
package app.core;

/**
 * Holds a version requirement: its kind, level, version, error code and message.
 */
public final class VersionRequirement {

    public RequirementKind kind;
    public RequirementLevel level;
    public Version version;
    public Integer errorCode;
    public String message;

    /**
     * @return the kind of this version requirement.
     */
    public final RequirementKind getKind() {
        // Reads the field once into a local, so the null check and the return see the same value.
        RequirementKind kind = this.kind;
        if (kind != null) {
            return kind;
        }
        Intrinsics.throwUninitializedPropertyAccessException("kind");
        return null;
    }

    public final void setKind(RequirementKind kind) {
        // "<set-?>" is the parameter label passed to the null check.
        Intrinsics.checkNotNullParameter(kind, "<set-?>");
        this.kind = kind;
    }

    /**
     * @return the level of this version requirement.
     */
    public final RequirementLevel getLevel() {
        RequirementLevel level = this.level;
        if (level != null) {
            return level;
        }
        Intrinsics.throwUninitializedPropertyAccessException("level");
        return null;
    }

    public final void setLevel(RequirementLevel level) {
        Intrinsics.checkNotNullParameter(level, "<set-?>");
        this.level = level;
    }

    /**
     * @return the version that is being required.
     */
    public final Version getVersion() {
        Version version = this.version;
        if (version != null) {
            return version;
        }
        Intrinsics.throwUninitializedPropertyAccessException("version");
        return null;
    }

    public final void setVersion(Version version) {
        Intrinsics.checkNotNullParameter(version, "<set-?>");
        this.version = version;
    }

    public final void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // The text starts with "KmVersionRequirement", not this class's name, so searches of
        // logged output must use that label.
        return "KmVersionRequirement(kind=" +
                getKind() +
                ", level=" +
                getLevel() +
                ", version=" +
                getVersion() +
                ", errorCode=" +
                errorCode +
                ", message=" +
                message + ")";
    }
}
