package com.dordalix.hbsdrone.ucenter

/** The user centre's settings object that the application holds; its callers read nothing from it yet. */
class Config
