/*
 * Enumerates two ring kinds, one for pills and one for diet.
 */
package cn.oblemex.Utils;

public class Constant {
    public  enum RING_TYPE {
        RING_PILLS,
        RING_DIET;
       }
}
