/*
 * Two lookups ask a BinaryClassFinder for a result for a given metadata version, one by class
 * identifier and one by Java class info, and convert any result found to a BinaryClass. Every
 * argument is checked for null first. A lookup that finds nothing returns null rather than
 * throwing.
 */
package app.core;

public final class ClassLookupKt {
    public static final BinaryClass findDescriptorByClassId(BinaryClassFinder finder, ClassIdentifier classId, BinaryMetadataVersion metadataVersion) {
        Intrinsics.checkNotNullParameter(finder, "<this>");
        Intrinsics.checkNotNullParameter(classId, "classId");
        Intrinsics.checkNotNullParameter(metadataVersion, "metadataVersion");
        BinaryClassFinder.Result result = finder.findByClassId(classId, metadataVersion);
        if (result != null) {
            return result.toBinaryClass();
        }
        return null;
    }

    public static final BinaryClass findDescriptorByJavaClass(BinaryClassFinder finder, JavaClassInfo javaClass, BinaryMetadataVersion metadataVersion) {
        Intrinsics.checkNotNullParameter(finder, "<this>");
        Intrinsics.checkNotNullParameter(javaClass, "javaClass");
        Intrinsics.checkNotNullParameter(metadataVersion, "metadataVersion");
        BinaryClassFinder.Result result = finder.findByJavaClass(javaClass, metadataVersion);
        if (result != null) {
            return result.toBinaryClass();
        }
        return null;
    }
}
