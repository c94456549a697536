/*
 * Holds two string prefix constants for record tags.
 */
package com.elnotix.util

object RecordCommon {
    const val INPUT_TAG= "input-"
    const val UNCODE_TAG= "uncode-"
}
