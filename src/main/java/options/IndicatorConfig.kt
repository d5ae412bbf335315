package options

/**
 * How the gallery's page indicator looks.
 */
class IndicatorConfig
