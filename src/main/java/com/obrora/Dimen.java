/*
 * Holds one nullable Float width with a getter and setter.
 */
package com.obrora;

public class Dimen
{
    Float width;
    public Float getWidth()
    {
        return width;
    }

    public void setWidth(Float width)
    {
        this.width = width;
    }
}
