package kotlin.jvm.internal

import kotlin.reflect.KDeclarationContainer

/**
 * A declaration container identified by the Java class that backs it.
 */
internal interface ClassBasedDeclarationContainer : KDeclarationContainer {
    /** The Java class backing this declaration container */
    val jClass: Class<*>
}
