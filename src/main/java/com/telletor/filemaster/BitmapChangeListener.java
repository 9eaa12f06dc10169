/*
 * Interface with no methods. ZoomImageView keeps a field of this type.
 */
package com.telletor.filemaster;

public interface BitmapChangeListener
{
}
