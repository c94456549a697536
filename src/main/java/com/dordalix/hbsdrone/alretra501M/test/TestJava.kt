/*
 * Console test scaffold whose main only runs ktest.
 */
package com.dordalix.hbsdrone.alretra501M.test

object TestJava {
    val tt = 0

    fun String.setCity(city:Int): String {
        val maps = mapOf(1 to "A" , 2 to "B" , 3 to "C")
        return plus(city)
    }


    @JvmStatic
    fun main(args: Array<String>) {
        ktest()
    }

    /**
     * Prints 0 to 3 once: the return at j == 4 exits ktest entirely, not only the inner loop.
     */
    fun ktest(){
        for (i in 0 .. 12 ){
            for ( j in 0 .. 10) {
                if (j == 4){
                    return
                }
                println(j)
            }
        }
    }

    fun StringtoString(args: Array<String>) {
    }
}
