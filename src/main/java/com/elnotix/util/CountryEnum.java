/*
 * Declares ten country codes as plain enum constants with no fields or behaviour.
 */
package com.elnotix.util;

/**
 * 功能描述:国家枚举<br>
 */
public enum CountryEnum {
    CHN, USA, JPN, KOR, RUS, GER, GBR, FRA, CAN, AUS
}
