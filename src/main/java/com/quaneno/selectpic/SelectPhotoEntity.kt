/*
 * Holds a photo path in a field that Java code sets directly, and compares and hashes by that path
 * alone.
 */
package com.quaneno.selectpic

/** One local photo offered for a new post: its file path. */
class SelectPhotoEntity {
    @JvmField var url: String = ""

    // A photo is the same entity as another with the same path, so a set of selections holds each once.
    override fun equals(other: Any?): Boolean = other is SelectPhotoEntity && other.url == url
    override fun hashCode(): Int = url?.hashCode() ?: 0
}
