/*
 * Models a mutable type node: flags, a classifier, type arguments, annotations, and optional
 * abbreviation, outer-type and flexible-bound links to other nodes, compared by value over all of
 * them.
 */
package app.core

class KmTypeNode(var flags: Int) {
    lateinit var classifier: KmClassifier
    val arguments: MutableList<KmTypeArgument> = ArrayList(0)
    /**
     * Filled once at construction by mapping every entry of KmAnnotationSource.all() through
     * createAnnotation.
     */
    val annotations: List<TypeAnnotation> = KmAnnotationSource.all().map { it.createAnnotation() }

    var abbreviation: KmTypeNode? = null
    var outerType: KmTypeNode? = null
    var flexibleBound: KmFlexibleBound? = null

    constructor() : this(0)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as KmTypeNode

        if (flags != other.flags) return false
        if (classifier != other.classifier) return false
        if (arguments != other.arguments) return false
        if (outerType != other.outerType) return false
        if (abbreviation != other.abbreviation) return false
        if (flexibleBound != other.flexibleBound) return false
        if (annotations != other.annotations) return false

        return true
    }

    /**
     * Hashes only flags, classifier and arguments, a subset of the fields equals compares, so
     * equal nodes still hash alike; like equals, it throws if classifier was never assigned.
     */
    override fun hashCode(): Int {
        var result = flags
        result = 31 * result + classifier.hashCode()
        result = 31 * result + arguments.hashCode()
        return result
    }
}
