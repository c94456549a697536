package com.dordalix.hbsdrone.ucenter

/** The user centre's presenter that the application holds for the shop and forum pages. */
class UcPreserter
