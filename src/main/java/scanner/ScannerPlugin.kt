/*
 * Holds the ScannerController it works on, which may be null.
 */
package scanner

class ScannerPlugin(var scanner: ScannerController?)
