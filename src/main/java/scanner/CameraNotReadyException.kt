/*
 * An Exception subclass with no message or cause of its own.
 */
package scanner

class CameraNotReadyException : Exception()
