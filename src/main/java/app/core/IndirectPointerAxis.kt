package app.core

/**
 * [IndirectPointerAxis] describes the primary directional motion axis of an indirect pointer event.
 */
@kotlin.jvm.JvmInline
value class IndirectPointerAxis constructor(
    val value: Int
    ) {
        /**
         * Equality compares value only, so IndirectPointerAxis(1) equals Secondary. toString uses
         * the longer primary-directional-motion-axis name.
         */
        override fun toString(): String = "IndirectPointerEventPrimaryDirectionalMotionAxis(value=$value)"

        companion object {
            /**
             * [IndirectPointerAxis] with value 0.
             */
            public val Primary: IndirectPointerAxis = IndirectPointerAxis(0)

            /**
             * [IndirectPointerAxis] with value 1.
             */
            public val Secondary: IndirectPointerAxis = IndirectPointerAxis(1)

            /**
             * [IndirectPointerAxis] with value 2.
             */
            public val Tertiary: IndirectPointerAxis = IndirectPointerAxis(2)
        }
    }
