/*
 * Name and phone, empty by default, with a chosen flag starting false.
 */
package com.beltador.carcarnet.data;

public class PhoneNumberItem {
    public String name = "";
    public String phone = "";
    public boolean chosen = false;
}
