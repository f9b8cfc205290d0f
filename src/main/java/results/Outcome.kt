/*
 * Wraps a single value of any type, null allowed.
 */
package results

class Outcome(val value: Any?)
