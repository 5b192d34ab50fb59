/*
 * Response holder with a code, a message and a nested user category.
 */
package com.evrovex;

public class CategoryEntity {

    public int busCode;
    public String busMsg;
    public Data data;
    class Data {
        public int userCategory;
    }
}
