/*
 * Plain data holder pairing a name string with an address string, both public mutable fields with
 * no validation.
 */
package com.lanbezo.dama.entity;

public class VideoList {
    public String name;
    public String address;
}
