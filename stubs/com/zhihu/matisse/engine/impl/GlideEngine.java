// Stand-in for the Matisse picker's Glide thumbnail loader (see Matisse): the system picker draws
// its own thumbnails, so it has nothing to do.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
