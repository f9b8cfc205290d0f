/*
 * Holds an integer result code that ResultListener receives as its result.
 */
package requests

class RequestResult(val code: Int)
