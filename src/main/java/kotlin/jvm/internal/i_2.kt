package kotlin.jvm.internal

internal class i_2(
    override val jClass: Class<*>,
    private val moduleName: String
) : ClassBasedDeclarationContainer {
    /**
     * Equality and hashing use only jClass; moduleName is ignored.
     */
    override fun equals(other: Any?): Boolean =
        other is i_2 && jClass == other.jClass

    override fun hashCode(): Int =
        jClass.hashCode()

    override fun toString(): String =
        "$jClass (Kotlin reflection is not available)"
}
