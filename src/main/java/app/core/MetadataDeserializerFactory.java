/*
 * Builds a MetadataDeserializer after null-checking all five inputs, then applies the metadata
 * version through a setter rather than through the constructor.
 */
package app.core;

public final class MetadataDeserializerFactory
{
    public static final
    MetadataDeserializer
    create(
        ModuleInfo
            module,
        NotFoundClassRegistry
            notFoundClasses,
        StorageService
            storageManager,
        ClassFinder
            kotlinClassFinder,
        MetadataVersionInfo
            metadataVersion
    )
    {
        // Checks run in parameter order, so when several arguments are null the thrown error names
        // the first one, for example module.
        Intrinsics
            .checkNotNullParameter(
                module,
                "module"
            );

        Intrinsics
            .checkNotNullParameter(
                notFoundClasses,
                "notFoundClasses"
            );

        Intrinsics
            .checkNotNullParameter(
                storageManager,
                "storageManager"
            );

        Intrinsics
            .checkNotNullParameter(
                kotlinClassFinder,
                "kotlinClassFinder"
            );

        Intrinsics
            .checkNotNullParameter(
                metadataVersion,
                "metadataVersion"
            );

        MetadataDeserializer
            deserializer =
                new
                    MetadataDeserializer
                    (
                    module,
                    notFoundClasses,
                    storageManager,
                    kotlinClassFinder
            );
        // The constructor takes only four values, so the version is set here, before the
        // deserializer is returned.
        deserializer
            .setMetadataVersion
            (
                metadataVersion
            );

        return deserializer;
    }
}
