/*
 * Counts every instance it creates in the static num, which both constructors increment. The
 * two-argument constructor also points p at itself, stores the name in testString[2], and fills
 * its list with itself plus a fresh default Person.
 */
package com.dordalix.hbsdrone.newcut.utils;

import java.util.ArrayList;
import java.util.List;

class Person  {
    String[] testString;
    private String name;
    private int age;
    Person p;
    final List<Person> list = new ArrayList<>();
    static int num;
    public Person(){
        testString = new String[3];
        num++;
    }
    public  Person(String name, int age) {
        testString = new String[3];
        this.age = age;
        this.name = name;
        p = this;
        testString[2] = name;
        list.add(this);
        // The extra default instance increments num on its own, so each two-argument construction
        // raises num by two.
        list.add(new Person());
        num++;
    }
    public String getName(){
        return this.name;
    }
    public int getAge(){
        return this.age;
    }

    @Override
    public String toString() {
        // A default-constructed Person prints as "[null  0]".
        return "[" + name + "  " + age + "]";
    }
}
