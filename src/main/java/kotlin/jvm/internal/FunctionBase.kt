package kotlin.jvm.internal

/**
 * A function that reports its number of parameters.
 */
interface FunctionBase<out R> : Function<R> {
    /**
     * The number of parameters this function accepts.
     */
    val arity: Int
}
