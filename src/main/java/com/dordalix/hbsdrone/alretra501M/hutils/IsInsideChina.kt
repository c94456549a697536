/*
 * Declares an empty class with no members or behavior of its own.
 */
package com.dordalix.hbsdrone.alretra501M.hutils

class IsInsideChina
