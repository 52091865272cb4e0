/*
 * Stand-in for the face and ID-card SDK: the ID card's attributes (here only its side).
 */
package com.megvii.idcardquality.bean;

public class IDCardAttr {
    public enum IDCardSide { IDCARD_SIDE_FRONT, IDCARD_SIDE_BACK }
}
