/*
 * Declares an empty class; Callback.getChunk returns instances of it.
 */
package app.manifest

class SegmentRef
