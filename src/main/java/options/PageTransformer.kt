package options

/**
 * An animation of the gallery's pages while they are swiped.
 */
interface PageTransformer
