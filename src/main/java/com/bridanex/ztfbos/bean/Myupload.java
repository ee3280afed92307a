/*
 * Holds six String values behind setters and getters, with the setters listed first; none of them
 * checks or changes what it stores.
 */
package com.bridanex.ztfbos.bean;

public class Myupload {

    private String Type;
    private String Num;
    private String Previous;
    private String Number;
    private String Next;
    private String Line;

    /**
     * Parameter names match field names, so each setter relies on this. to write the field rather
     * than the parameter.
     */
    public void setType(String Type) {
        this.Type = Type;
    }

    /**
     * Num and Number are separate fields with separate accessors; setting one leaves the other
     * untouched.
     */
    public void setNum(String Num) {
        this.Num = Num;
    }

    public void setNumber(String Number) {
        this.Number = Number;
    }

    public void setPrevious(String Previous) {
        this.Previous = Previous;
    }

    public void setNext(String Next) {
        this.Next = Next;
    }

    public void setLine(String Line) {
        this.Line = Line;
    }

    public String getType() {
        return Type;
    }

    public String getNum() {
        return Num;
    }

    public String getPrevious() {
        return Previous;
    }

    public String getNumber() {
        return Number;
    }

    public String getNext() {
        return Next;
    }

    public String getLine() {
        return Line;
    }
}
