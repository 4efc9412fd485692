// Stand-in for the Matisse picker's capture settings (see Matisse): the system picker takes none.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
